package unnamed;

/** Characters of the Base64 encoding alphabet */
public class Base64Alphabet {
	/** One-to-one character to value mapping. */
	static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
}
