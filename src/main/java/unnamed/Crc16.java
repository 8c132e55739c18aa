/*
 * Computes a 16-bit CRC one byte at a time, using a 256-entry table built by XOR-combining the
 * values for single bits.
 */
package unnamed;

/**
 * Table driven 16 bit CRC, starting from all ones.
 */
public final class Crc16 
{
  private final int mask = 65535;
  private final int shift = 8;
  private long[] table = new long[256];

  // The table is always built for the polynomial 0x1021; the arguments are not used.
  public Crc16(int width, long polynomial) 
  {
    long poly = 4129L;
    this.table[0] = 0L;
    
    // poly holds the table value for index 1 << i. Every index from j to 2j-1 is some index k plus
    // that bit, so table[1] = 0x1021, table[2] = 0x2042 and table[3] = 0x3063.
    for (int i = 0; i < this.shift; i++)
    {
      int j = 1 << i;
      for (int k = 0; k < j; k++) {
        this.table[(k + j)] = (this.table[k] ^ poly);
      }
      boolean highbit = (poly & 0x8000) != 0L;
      // Shifting left one bit, and reducing by 0x1021 when the top bit falls out, gives the value
      // for the next bit.
      poly = poly << 1 & this.mask;
      if (highbit) {
        poly ^= 0x1021L;
      }
    }
  }
  
  final long checksumShort(short v)
  {
    // The high byte is processed first.
    return checksum(new byte[] { (byte)(v >> 8), (byte)v });
  }
  
  final long checksum(byte[] iData)
  {
    // The result is masked to 16 bits after each byte; an empty array returns -1, unmasked.
    long cksum = -1L;
    byte[] arrayOfByte = iData;
    int j = iData.length;
    for (int i = 0; i < j; i++)
    {
      byte b = arrayOfByte[i];
      int index = (int)((cksum >> 8 ^ b) & 0xFF);
      cksum = (cksum << 8 ^ this.table[index]) & this.mask;
    }
    return cksum;
  }
}
