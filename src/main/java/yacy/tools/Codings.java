package yacy.tools;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encodings shared with the peer: password digests and DHT positions of peer hashes.
 */
public final class Codings {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * Alphabet of peer hashes; a character's index is its 6-bit value.
	 */
	private static final char[] ALPHA_ENHANCED = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toCharArray();
	private static final byte[] AHPLA_ENHANCED = new byte[128];
	static {
		for (int i = 0; i < 128; i++) AHPLA_ENHANCED[i] = -1;
		for (int i = 0; i < ALPHA_ENHANCED.length; i++) AHPLA_ENHANCED[ALPHA_ENHANCED[i]] = (byte) i;
	}

	private Codings() {}

	public static byte[] encodeString(final String s) {
		return s.getBytes(UTF8);
	}

	/**
	 * @return the MD5 digest of b as 32 lower-case hex digits
	 */
	public static String encodeMD5Hex(final byte[] b) {
		final byte[] d;
		try {
			d = MessageDigest.getInstance("MD5").digest(b);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		final StringBuilder sb = new StringBuilder(32);
		for (final byte x : d) {
			sb.append(HEX[(x >> 4) & 0xf]).append(HEX[x & 0xf]);
		}
		return sb.toString();
	}

	/**
	 * The DHT position of a peer hash: its first 10 characters, 6 bits each, shifted left by 3, as
	 * DHTVis computes it for its coordinates.
	 */
	public static long cardinalI(final byte[] key) {
		int p = 0;
		long c = 0;
		while (p < 10 && p < key.length) {
			c = (c << 6) | AHPLA_ENHANCED[key[p++]];
		}
		while (p++ < 10) {
			c <<= 6;
		}
		return c << 3;
	}
}
