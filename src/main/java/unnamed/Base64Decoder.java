package unnamed;

/**
 * Decode binary data from Base64 encoded text.
 */
public final class Base64Decoder extends Base64Alphabet
{
	/** @return next data char index, -1 if end of data or invalid data */
	private static int findNextDataChar(String encodedStr, int index)
	{
		// Scan forward to the next Base64 character, skipping whitespace;
		// return its index, or -1 if no more Base64 characters are available
		for (; index < encodedStr.length(); index++) {
			char ch = encodedStr.charAt(index);
			if (ch >= 'A' && ch <= 'Z')
				return index;
			if (ch >= 'a' && ch <= 'z')
				return index;
			if (ch >= '0' && ch <= '9')
				return index;
			if (ch == '+' || ch == '/')
				return index;
			if (ch == '=') // No data left, remainder are pad characters
				return -1;
			if (!Character.isWhitespace(ch)) // Any other character ends the data
				return -1;
		}
		// No more base64 chars left
		return -1;
	}

	/**
	 * Linear search over the 64 characters. Callers pass only characters that findNextDataChar
	 * accepted.
	 */
	private static int indexInAlphabet(char ch)
	{
		for (int i = 0; i < 64; i++)
			if (ALPHABET[i] == ch)
				return i;
		return -1; // Only reached for characters outside the alphabet
	}

	/** @return the decoded bytes, or null if a group ends after a single character. */
	public final byte[] decode(String encodedStr)
	{
		// Upper bound of 6 bits per input character, rounded up to whole bytes. Four characters
		// give (24 + 7) / 8 = 3. Whitespace and padding also count, so the buffer is trimmed at
		// the end.
		int maxOutputBytes = (6 * encodedStr.length() + 7) / 8;
		byte[] data = new byte[maxOutputBytes];
		int outByteCount = 0;
		int encodedCharPos = 0;
		boolean thereAreMoreEncodedChars = true;
		char by0 = 0;
		char by1 = 0;
		char by2 = 0;
		char by3 = 0;
		while (thereAreMoreEncodedChars) {
			// Get up to 4 Base64 characters, which is 24 bits of data
			int remainingEncodedChars = 0;
			int stillExpectedMoreEncodedChars = 0;
			// Nested reads fetch up to four data characters. Each level that succeeds adds one on
			// the way out, so the count is 0 to 4. encodedCharPos ends just past the last
			// character read.
			if ((stillExpectedMoreEncodedChars = findNextDataChar(encodedStr, encodedCharPos)) >= 0) {
				by0 = encodedStr.charAt(encodedCharPos =
						stillExpectedMoreEncodedChars);
				if ((stillExpectedMoreEncodedChars = findNextDataChar(
						encodedStr, ++encodedCharPos)) >= 0) {
					by1 = encodedStr.charAt(encodedCharPos =
							stillExpectedMoreEncodedChars);
					if ((stillExpectedMoreEncodedChars =
							findNextDataChar(encodedStr,
									++encodedCharPos)) >= 0) {
						by2 = encodedStr.charAt(encodedCharPos =
								stillExpectedMoreEncodedChars);
						if ((stillExpectedMoreEncodedChars = findNextDataChar(
								encodedStr, ++encodedCharPos)) >= 0) {
							by3 = encodedStr.charAt(encodedCharPos =
									stillExpectedMoreEncodedChars);
							encodedCharPos++;
							remainingEncodedChars++;
						}
						remainingEncodedChars++;
					}
					remainingEncodedChars++;
				}
				remainingEncodedChars++;
			}
			// We now have read up to 4 Base64 characters; fewer than 4
			// terminates the encoding
			switch (remainingEncodedChars) {
			case 0: // No more data; encoding is properly terminated
				thereAreMoreEncodedChars = false;
				break;
			// Two characters carry 12 bits, and only the top 8 make a byte. With both characters
			// at index 16: 16 << 2 plus 16 >> 4 is 64 + 1 = 65.
			case 2: // 2 characters of encoded data were read
				data[outByteCount++] = (byte)((indexInAlphabet(by0) << 2)
						+ (indexInAlphabet(by1) >> 4));
				break;
			// Three characters carry 18 bits, enough for two bytes; the low 2 bits of by2 are
			// dropped.
			case 3: // 3 characters of encoded data were read
				data[outByteCount++] = (byte)((indexInAlphabet(by0) << 2)
						+ (indexInAlphabet(by1) >> 4));
				data[outByteCount++] = (byte)((indexInAlphabet(by1) << 4)
						+ (indexInAlphabet(by2) >> 2));
				break;
			case 4: // 4 characters of encoded data were read (ready for next
				// quanta)
				data[outByteCount++] = (byte)((indexInAlphabet(by0) << 2)
						+ (indexInAlphabet(by1) >> 4));
				data[outByteCount++] = (byte)((indexInAlphabet(by1) << 4)
						+ (indexInAlphabet(by2) >> 2));
				// The byte cast keeps the low 8 bits, discarding by2's bits shifted above them.
				data[outByteCount++] = (byte)((indexInAlphabet(by2) << 6)
						+ (indexInAlphabet(by3)));
				break;
			// One character holds only 6 bits, less than a byte. A short group ends decoding,
			// because the next pass finds no data at the same stop position.
			default: // a single character cannot be decoded
				return null;
			}
		}
		// Copy the decoded bytes into an array of the exact size required
		byte[] returnData = new byte[outByteCount];
		System.arraycopy(data, 0, returnData, 0, outByteCount);
		return returnData;
	}
}
