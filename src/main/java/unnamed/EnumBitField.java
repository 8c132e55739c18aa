/*
 * Lets a LicenseField constant act as both the key and the width of a bit field.
 */
package unnamed;

/**
 * A bit field keyed and sized by a {@link LicenseField}.
 */
final class EnumBitField extends BitField
{
  EnumBitField(LicenseKey key, LicenseField field)
  {
    super(field, field.getBits());
  }
}
