/*
 * Checks conversions in the program's data types: a connection's stored password, a peer's DHT
 * position from its hash, and its last-seen stamp as UTC.
 */
package yacy.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import general.Config;

import java.util.Collections;
import java.util.TimeZone;

import org.junit.Test;

import yacy.datatypes.PeerInfo;

public class CodingsTest {

	private static PeerInfo peer(String key, String value) {
		return new PeerInfo(Collections.singletonMap(key, value));
	}

	@Test
	public void storedPasswordIsMd5HexOfUserAndPassword() {
		// The field-wise constructor and the one that parses "user:password@host:port" must give
		// the same encoding.
		assertEquals("2d1e4f91dae49cd08eaba2293e422273",
				new Config.ConnectInfo("localhost", 8090, "admin", "secret", true).pwdEnc);
		assertEquals("2d1e4f91dae49cd08eaba2293e422273",
				new Config.ConnectInfo("admin:secret@localhost:8090", true).pwdEnc);
	}

	@Test
	public void dhtPositionFollowsTheHashAlphabetAsDHTVisDoes() {
		assertEquals(0L, peer(PeerInfo.HASH, "AAAAAAAAAAAA").dhtPosition());
		// 'B' has index 1 in the hash alphabet, so each step of the first character is worth 2^57.
		assertEquals(1L << 57, peer(PeerInfo.HASH, "BAAAAAAAAAAA").dhtPosition());
		// '0' comes after 'z' in the hash alphabet, unlike in ASCII
		assertTrue(peer(PeerInfo.HASH, "0AAAAAAAAAAA").dhtPosition() > peer(PeerInfo.HASH, "zAAAAAAAAAAA").dhtPosition());
		assertTrue(peer(PeerInfo.HASH, "_AAAAAAAAAAA").dhtPosition() > peer(PeerInfo.HASH, "-AAAAAAAAAAA").dhtPosition());
	}

	@Test
	public void lastSeenStampIsReadAsUtc() {
		final TimeZone old = TimeZone.getDefault();
		try {
			// Two default zones far apart must give the same milliseconds, so the stamp must be
			// read without the default zone.
			TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
			assertEquals(1767268800000L, peer(PeerInfo.LASTSEEN, "20260101120000").getLastSeenUTC());
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
			assertEquals(1767268800000L, peer(PeerInfo.LASTSEEN, "20260101120000").getLastSeenUTC());
		} finally {
			// The default zone is JVM-wide, so it is put back for later tests.
			TimeZone.setDefault(old);
		}
	}
}
