/*
 * Reads the fields of a BitPacker that has already been decoded and unshuffled, and checks the
 * owner name against the CRC stored in the key. The constructor reads every field in layout order,
 * keeping product, version, owner CRC and expiry date and discarding the rest. It then folds the
 * name into a fixed form and compares that form's CRC. Callers read the results through the
 * getters and isVerified.
 */
package unnamed;

import com.lorrerel.CharSequences;
import com.lorrerel.DiacriticFolder;

/**
 * Values read from a decoded license key.
 */
public class LicenseInfo
{
  private boolean activated = false;
  private boolean verified = false;
  private short ownerCrc;
  private byte productId;
  private byte version;
  private byte expiryDay;
  private byte expiryMonth;
  private short expiryYear;
  
  private LicenseInfo() {}
  
  LicenseInfo(BitPacker packer, String name, boolean allowUnicode)
  {
    this();
    
    this.productId = packer.getByte(LicenseField.kProductIDBits);
    this.version = packer.getByte(LicenseField.kVersionBits);
    // Read as a signed short; checkNameCrc masks it with 0xFFFF before comparing.
    this.ownerCrc = packer.getShort(LicenseField.kOwnerCRCBits);
    
    packer.getInt(LicenseField.kSerialNumberBits);
    this.expiryDay = packer.getByte(LicenseField.kExpiryDayBits);
    this.expiryMonth = packer.getByte(LicenseField.kExpiryMonthBits);
    // The 7-bit year is an offset from 1999, so stored values 0 to 127 give the years 1999 to
    // 2126.
    this.expiryYear = ((short)(packer.getShort(LicenseField.kExpiryYearBits) + 1999));
    
    packer.getByte(LicenseField.kSourceIDBits);
    packer.getShort(LicenseField.kAppDefinedBits);
    
    String trimmedName;
    // The two forms can differ for the same name, and only the one chosen here is checked against
    // ownerCrc.
    if (allowUnicode) {
      trimmedName = makeName7Bit(name);
    } else {
      trimmedName = makeNameLatin1(name);
    }
    this.verified = LicenseKey.checkNameCrc(trimmedName, this.ownerCrc);
  }
  
  public final boolean isVerified()
  {
    return this.verified;
  }
  
  public final byte getProductId()
  {
    return this.productId;
  }
  
  public final byte getVersion()
  {
    return this.version;
  }
  
  public final byte getExpiryDay()
  {
    return this.expiryDay;
  }
  
  public final byte getExpiryMonth()
  {
    return this.expiryMonth;
  }
  
  public final short getExpiryYear()
  {
    return this.expiryYear;
  }
  
  final void activate(boolean storeKey)
  {
    this.activated = true;
  }
  
  /**
   * Drops spaces, lowercases printable ASCII and replaces any other character with '?', so "Ann
   * Lee" becomes "annlee".
   */
  private static String makeName7Bit(String name)
  {
    StringBuilder buffer = new StringBuilder(name.length());
    for (Character ch : CharSequences.chars(name)) {
      if (ch.charValue() != ' ') {
        if ((ch.charValue() < ' ') || (ch.charValue() > '~')) {
          buffer.append('?');
        } else {
          buffer.append(Character.toLowerCase(ch.charValue()));
        }
      }
    }
    return buffer.toString();
  }
  
  /**
   * Drops all whitespace, lowercases letters and passes them through DiacriticFolder.foldChar, and
   * replaces every non-letter, digits included, with '?', so "Jo 2" becomes "jo?".
   */
  private static String makeNameLatin1(String name)
  {
    StringBuilder buffer = new StringBuilder(name.length());
    for (Character ch : CharSequences.chars(name)) {
      if (!Character.isWhitespace(ch.charValue())) {
        if (Character.isLetter(ch.charValue()))
        {
          char low = Character.toLowerCase(ch.charValue());
          buffer.append(DiacriticFolder.foldChar(low));
        }
        else
        {
          buffer.append('?');
        }
      }
    }
    return buffer.toString();
  }
}
