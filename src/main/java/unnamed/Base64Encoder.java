package unnamed;

/**
 * Encode arbitrary binary data in printable ASCII per the Base64 encoding.
 */
public final class Base64Encoder extends Base64Alphabet {
	/**
	 * Encode an arbitrary set of bytes to base64 ASCII encoding, indenting
	 * each line by five spaces and wrapping lines. The indent argument is not
	 * used.
	 * 
	 * @return ASCII Base64 encoded string, or null for empty input.
	 */
	public final String encode(byte[] bytes, int indent) {
		return encodeWithIndent(bytes, 5, true);
	}
	
	/**
	 * Encode an arbitrary set of bytes to base64 ASCII encoding (using no more
	 * than 7 bits per ASCII character).
	 * 
	 * @param indentDepth The number of spaces to indent rows for readability
	 * @param wrapLines Whether to indent rows and break them after every 52
	 *        characters
	 * 
	 * @return ASCII Base64 encoded string, or null for empty input.
	 */
	public static String encodeWithIndent(byte[] bytes, int indentDepth,
										  boolean wrapLines) {
		final int dataLength = bytes.length;
		if (dataLength == 0)
			return null;
		// Reserve string builder with initial size pre-calculated
		final int compactEncodedSize = (dataLength + 2) / 3 << 2;
		StringBuffer sb = new StringBuffer(compactEncodedSize);
		// Process data and encode using Base64 algorithm
		for (int currentDataPosition = 0, indentedCharCount =
				0; currentDataPosition < dataLength; currentDataPosition += 3) {
			final boolean complete = wrapLines;
			// Indents at the start of each 52-character row, which is every 13 groups. The count
			// excludes indent spaces.
			if (complete && indentedCharCount % 52 == 0) {
				for (int i = 0, done = indentDepth; i < done; i++)
					sb.append(' ');
			}
			// Missing trailing bytes read as 0. The masks keep every index within 0 to 63, so
			// ALPHABET lookups stay in range.
			final byte b0 = bytes[currentDataPosition],
			
			b1 =
					currentDataPosition + 1 < dataLength
							? bytes[currentDataPosition + 1] : 0,
							
							b2 =
									currentDataPosition + 2 < dataLength
											? bytes[currentDataPosition + 2]
											: 0,
							
							bt0 = (byte)((b0 & 0xFC) >> 2),
							
							bt1 = (byte)((b0 & 0x03) << 4 | (b1 & 0xF0) >> 4),
							
							bt2 = (byte)((b1 & 0x0F) << 2 | (b2 & 0xC0) >> 6),
							
							bt3 = (byte)(b2 & 0x3F);
			sb.append(ALPHABET[bt0]);
			sb.append(ALPHABET[bt1]);
			// One trailing byte ends the group with "==", two trailing bytes with a single "=".
			sb.append(
					currentDataPosition + 1 < dataLength
							? ALPHABET[bt2] : '=');
			sb.append(
					currentDataPosition + 2 < dataLength
							? ALPHABET[bt3] : '=');
			indentedCharCount += 4;
			if (complete && indentedCharCount % 52 == 0)
				sb.append('\n');
		}
		// The output always ends in a newline, even without wrapping. sb is never empty here
		// because empty input has already returned.
		if (sb.charAt(sb.length() - 1) != '\n')
			sb.append('\n');
		return sb.toString();
	}
}
