/*
 * Lists the fields of a license key with their widths. Together they take 100 bits, 84 of data and
 * 16 of CRC, laid out in the order LicenseKey adds them.
 */
package unnamed;

/**
 * Fields of a license key and their widths in bits.
 */
enum LicenseField
{
  kProductIDBits(7), 
  kVersionBits(5), 
  kOwnerCRCBits(16), 
  kSerialNumberBits(20), 
  kExpiryDayBits(5), 
  kExpiryMonthBits(4), 
  kExpiryYearBits(7), 
  kSourceIDBits(4), 
  kAppDefinedBits(16), 
  kCRCBits(16);
  
  private int bits;
  
  private LicenseField(int value)
  {
    this.bits = value;
  }
  
  public final int getBits()
  {
    return this.bits;
  }
}
