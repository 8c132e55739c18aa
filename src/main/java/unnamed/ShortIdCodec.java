/*
 * Converts between packed bits and a short text id written in a 32-character alphabet of capital
 * letters and the digits 1 to 9, each character carrying bitsPerChar (5) bits; decode also accepts
 * lower case.
 */
package unnamed;

import java.util.Locale;

public final class ShortIdCodec {
	static int bitsPerChar = 5;
	private static int alphabetSize = 1 << bitsPerChar;
	private static char[] alphabet = {
			'A','B','C','D','E','F','G','H',
			'J','K','L','M','N','P',
			'R','S','T','U','V','W','X','Y','Z',
			'1','2','3','4','5','6','7','8','9'};

	public static String encode(BitPacker data, int minByteCount, int maxByteCount) {
		StringBuilder sb = new StringBuilder();
		int bitCountdown = 8;
		// Always writes seven characters; bitCountdown starts at 8 and stays at zero or above
		// within seven steps, so no '-' is written.
		for(int i = 0; i < 7; i++) {
			if(--bitCountdown < 0) {
				sb.append('-');
				bitCountdown = 7;
			}
			int v = BitPacker.toInt(data.getSlice(i, bitsPerChar));
			sb.append(alphabet[v]);
		}
		return sb.toString();
	}
	public static boolean decode(String shortId, BitPacker data, int minByteCount, int maxByteCount) {
		data.clear();
		if(shortId.length() != minByteCount) {
			return false;
		}
		shortId = shortId.toUpperCase(Locale.US);
		boolean result = true;
		// Code units outside the alphabet map to 0xFF; the 32 alphabet characters map to their
		// index, 0 to 31.
		char[] lookup = new char[256];
		for(int i0 = 0; i0 < 256; i0++) {
			lookup[i0] = '\u00ff';
		}
		for(char i = '\0'; i < alphabetSize; i++) {
			lookup[alphabet[i]] = i;
		}
		// a separator is expected after every group of maxByteCount characters
		int countdown = maxByteCount;
		int bitOffset = 0;
		for(short i1 = 0; i1 < shortId.length(); i1++) {
			char ch = shortId.charAt(i1);
			// Example with maxByteCount 4: characters 0 to 3 carry data, character 4 must be '-',
			// characters 5 to 8 carry data and character 9 must be '-'; separators add no bits.
			if(--countdown < 0) {
				countdown = maxByteCount;
				if(ch != '-') {
					return false;
				}
			} else {
				if(ch >= lookup.length) {
					return false;
				}
				char value = lookup[ch];
				if(value == '\u00ff') {
					return false;
				}
				data.setBits(bitOffset, bitOffset + bitsPerChar, value);
				bitOffset += bitsPerChar;
			}
		}
		return result;
	}

}
