/*
 * Decodes and checks a license key whose bits are laid out as the LicenseField fields in one
 * BitPacker. decode has ShortIdCodec fill the packer from the text and undoes a key-dependent bit
 * shuffle in two passes. It then compares the stored 16-bit CRC with a CRC of the data bits and
 * builds a LicenseInfo, which checks the owner name. One shared Crc16 serves the shuffle, the data
 * check and the name check. The packer is reused between decode calls.
 */
package unnamed;

import java.util.BitSet;

import org.jetbrains.annotations.Nullable;

import com.lorrerel.CharSequences;

public class LicenseKey
{
  private int groupSize = 4;
  /**
   * Static fields are set when the class is initialised, before any instance exists, so these
   * initialisers see the final encodedLength.
   */
  private int groupCount = (encodedLength + this.groupSize - 1) / this.groupSize;
  /**
   * Allows one extra character between each pair of adjacent groups.
   */
  private int limit = encodedLength + (this.groupCount - 1);
  private short offset = 0;
  private static int dataBitCount;
  private static int totalBitCount;
  private static int encodedLength;
  private static Crc16 crc;
  private BitPacker packer = new BitPacker();
  
  static
  {
    dataBitCount = LicenseField.kProductIDBits.getBits() + LicenseField.kVersionBits.getBits() + LicenseField.kOwnerCRCBits.getBits() + LicenseField.kSerialNumberBits.getBits() + LicenseField.kExpiryDayBits.getBits() + LicenseField.kExpiryMonthBits.getBits() + LicenseField.kExpiryYearBits.getBits() + LicenseField.kSourceIDBits.getBits() + LicenseField.kAppDefinedBits.getBits();
    
    totalBitCount = dataBitCount + LicenseField.kCRCBits.getBits();
    // Rounds up to whole characters of ShortIdCodec.bitsPerChar bits each.
    encodedLength = (totalBitCount + (ShortIdCodec.bitsPerChar - 1)) / ShortIdCodec.bitsPerChar;
    
    crc = new Crc16(16, 4129L);
  }
  
  public LicenseKey()
  {
    this.packer.addField(new EnumBitField(this, LicenseField.kProductIDBits));
    this.packer.addField(new EnumBitField(this, LicenseField.kVersionBits));
    this.packer.addField(new EnumBitField(this, LicenseField.kOwnerCRCBits));
    this.packer.addField(new EnumBitField(this, LicenseField.kSerialNumberBits));
    this.packer.addField(new EnumBitField(this, LicenseField.kExpiryDayBits));
    this.packer.addField(new EnumBitField(this, LicenseField.kExpiryMonthBits));
    this.packer.addField(new EnumBitField(this, LicenseField.kExpiryYearBits));
    this.packer.addField(new EnumBitField(this, LicenseField.kSourceIDBits));
    this.packer.addField(new EnumBitField(this, LicenseField.kAppDefinedBits));
    
    // The CRC field is added last, so it takes bits 84 to 99, above all the data bits.
    assert (this.packer.getLength() == dataBitCount);
    
    this.packer.addField(new EnumBitField(this, LicenseField.kCRCBits));
    
    assert (this.packer.getLength() == totalBitCount);
  }
  
  @Nullable
  public final LicenseInfo decode(String name, String licenseKey)
  {
    String licenseKey2 = licenseKey;
    String name2 = name;
    if (!ShortIdCodec.decode(licenseKey2, this.packer, this.limit, this.groupSize))
    {

      return null;
    }
    // This pass, keyed by 0, covers all 100 bits and must come first, since only after it does the
    // CRC field hold its stored value.
    shuffleBits((short)0, totalBitCount);
    
    short crcBits = (short)this.packer.getInt(LicenseField.kCRCBits);
    // The second pass uses that CRC as its key and leaves the CRC field itself untouched.
    shuffleBits(crcBits, dataBitCount);
    
    long keyCrc = crcBits & 0xFFFF;
    BitSet keyBits = this.packer.getLowBits(0, dataBitCount);
    // The 84 data bits are packed into 13 bytes, with the bits past 83 reading as zero, and their
    // CRC must match the stored one exactly.
    if (keyCrc != crc.checksum(BitPacker.toBytes(keyBits, totalBitCount)))
    {
      return null;
    }
    LicenseInfo info = new LicenseInfo(this.packer, name2, false);
    info.activate(true);
    return info;
  }
  
  public static boolean checkNameCrc(String name, short checkedValue)
  {
    Crc16 crc16Calculator = crc;
    String name2 = name;
    long calculatedCrc = crc16Calculator.checksum(CharSequences.encode(name2));
    // Both sides are compared as unsigned 16-bit values.
    if (calculatedCrc == (checkedValue & 0xFFFF)) {
      return true;
    }
    return false;
  }
  
  // Swaps each bit with an earlier one chosen by the CRC of key + index, inverting both when that CRC is odd.
  private void shuffleBits(short key, int packerLength)
  {
    // Runs from the top bit down to bit 1; bit 0 is only ever touched as a swap partner.
    for (int i = packerLength - 1; i != 0; i--)
    {
      long calculatedCrcResult = crc.checksumShort((short)(key + i));
      // The CRC is masked to 16 bits, so offset lies in 0..i. When offset equals i, the bit is
      // simply inverted if the CRC is odd and left alone otherwise.
      int offset = (int)(calculatedCrcResult % (i + 1));
      boolean firstValue = this.packer.getBit(i);
      boolean secondValue = this.packer.getBit(offset);
      if (calculatedCrcResult % 2L > 0L)
      {
        firstValue = !firstValue;
        secondValue = !secondValue;
      }
      this.packer.setBit(i, secondValue);
      this.packer.setBit(offset, firstValue);
    }
  }
}
