/*
 * Lays fields end to end in one BitSet, in the order addField is called, and reads or writes each
 * field by key as a range of bits. Values become binary strings, most significant bit first, which
 * are parsed back into int, short or byte, so bit offset + k of a field holds bit k of its value.
 * The static helpers toInt and toBytes also work on any plain BitSet.
 */
package unnamed;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Packs named bit fields into a single bit set.
 */
public class BitPacker 
{
  private BitSet bits = new BitSet();
  /**
   * Maps each field key to its BitField; looking up a key that was never added fails with a
   * NullPointerException.
   */
  private Map fields = new HashMap();
  private int length = 0;
  
  public final void clear() 
  {
    // Clears only the bit values; the fields and length stay as they are.
    this.bits.clear();
  }
  
  public final void addField(BitField field) 
  {
    // Each new field starts where the previous one ended. Adding a key twice replaces its map
    // entry but still grows length.
    field.setOffset(this.length);
    this.length += field.getSize();
    this.fields.put(field.getKey(), field);
  }
  
  private BitSet getFieldBits(Object key)
  {
    BitField field = (BitField)this.fields.get(key);
    return this.bits.get(field.getOffset(), field.getEnd());
  }
  
  private void setFieldBits(Object key, BitSet set)
  {
    int index = 0;
    BitField field = (BitField)this.fields.get(key);
    // Copies exactly the field's width from set, starting at bit 0 of set, so any higher bits of
    // the value are dropped.
    for (int i = field.getOffset(); i < field.getEnd();) {
      this.bits.set(i, set.get(index++));
      i++;
    }
  }
  
  public final void setBits(int offset, int count, int value)
  {
    for (int i = offset; i < count; i++)
    {
      this.bits.set(i, value % 2 == 1);
      value >>= 1;
    }
  }
  
  public final void setFieldValue(Object key, long value)
  {
    long original = value;
    boolean negative = false;
    if (value < 0L)
    {
      negative = true;
      // The sign bit is cleared so the loop ends, then restored below as bit 63, which gives the
      // same 64-bit pattern as the input.
      value &= 0x7FFFFFFFFFFFFFFFL;
    }
    BitSet set = new BitSet();
    int bit = 0;
    for (; value != 0L;)
    {
      // For value 5, this sets bits 0 and 2.
      if (value % 2L == 1L) {
        set.set(bit);
      }
      bit++;
      value >>= 1;
    }
    if (negative) {
      set.set(63);
    }
    assert (Long.toBinaryString(original).equals(toBinaryString(set))) : ("\ninput = " + Long.toBinaryString(original) + "\n Bset = " + toBinaryString(set));
    
    setFieldBits(key, set);
  }
  
  public final int getInt(Object key)
  {
    return toInt(getFieldBits(key));
  }
  
  public final short getShort(Object key)
  {
    BitSet set = getFieldBits(key);
    String binaryString = toBinaryString(set);
    assert (binaryString.length() <= 16) : "Too many bits (" + binaryString.length() + ") in BitSet " + set;
    if (binaryString.length() <= 15) {
      return Short.parseShort(binaryString, 2);
    }
    // In a 16-digit string the top bit is the sign: the low 15 bits are parsed and 0x8000 is ORed
    // in, so the cast gives a negative short.
    return (short)(Short.parseShort(binaryString.substring(1), 2) | 0x8000);
  }
  
  public final byte getByte(Object key)
  {
    return toByte(getFieldBits(key));
  }
  
  public static int toInt(BitSet set)
  {
    String binaryString = toBinaryString(set);
    assert (binaryString.length() <= 32) : "Too many bits (" + binaryString.length() + ") in BitSet " + set;
    // Up to 31 digits fit a positive int. A 32-digit string is parsed without its leading 1 and
    // the sign bit ORed back in, because parseInt rejects values above Integer.MAX_VALUE.
    if (binaryString.length() <= 31) {
      return Integer.parseInt(binaryString, 2);
    }
    return Integer.parseInt(binaryString.substring(1), 2) | 0x80000000;
  }
  
  private static byte toByte(BitSet set)
  {
    String binaryString = toBinaryString(set);
    // Only the low 8 bits are kept: "11111111" parses to 255 and casts to -1.
    return (byte)Integer.parseInt(binaryString, 2);
  }
  
  private static String toBinaryString(BitSet set)
  {
    // Walks down from the highest set bit, so the set {0, 2} gives "101". An empty set gives "0",
    // so the parse calls never get an empty string.
    int i = set.length();
    StringBuilder sb = new StringBuilder(i);
    while (i > 0)
    {
      if (set.get(--i)) {
        sb.append('1');
      } else {
        sb.append('0');
      }
    }
    if (sb.length() == 0) {
      sb.append('0');
    }
    return sb.toString();
  }
  
  public final int getLength()
  {
    return this.length;
  }
  
  public static byte[] toBytes(BitSet bits, int bitCount)
  {
    // Rounds up to whole bytes: 100 bits give 13 bytes, and bits past the end of the set read as
    // zero.
    int byteCount = bitCount + 7 >> 3;
    byte[] data = new byte[byteCount];
    for (int i = 0; i < byteCount; i++) {
      // Byte i takes bits 8i to 8i+7, with bit 8i as its least significant bit.
      data[i] = toByte(bits.get(i << 3, (i << 3) + 8));
    }
    return data;
  }
  
  public final boolean getBit(int index)
  {
    return this.bits.get(index);
  }
  
  public final BitSet getLowBits(int firstIndex, int lastIndex)
  {
    BitSet newBits = this.bits.get(0, lastIndex);
    return newBits;
  }
  
  public final void setBit(int index, boolean value)
  {
    this.bits.set(index, value);
  }
  
  public final BitSet getSlice(int index, int size)
  {
    // Slices are numbered in units of size: index 2 with size 8 returns bits 16 to 23.
    int offset = index * size;
  
    BitSet slice = this.bits.get(offset, offset + size);
    return slice;
  }
}
