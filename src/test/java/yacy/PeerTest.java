/*
 * Tests the Peer class against the PeerServer the StandIn rule provides, each test starting from a
 * peer connected in setUp with a fresh Config. The tests cover the values read at connect time and
 * the exception type raised for each connect failure. They also cover config properties, crawl
 * pausing and queues, profiles, the server log, transfer records, pictures, raw service calls and
 * shutdown.
 */
package yacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import general.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ImageIcon;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import peerserver.PeerServer;
import yacy.datatypes.LogEntry;
import yacy.datatypes.QueueEntry;
import yacy.datatypes.QueueStates;
import yacy.datatypes.TransferAction;
import yacy.exceptions.PConnectionRefusedEx;
import yacy.exceptions.PLoginWrongEx;
import yacy.exceptions.PSVNRevisionTooLowEx;
import yacy.exceptions.PeerOfflineException;

public class PeerTest {

	@Rule
	public final StandIn standIn = new StandIn();
	private Config cfg;
	private Peer peer;

	@Before
	public void setUp() throws Exception {
		cfg = new Config("test", false);
		peer = standIn.connect(cfg);
	}

	@Test
	public void connectReadsThePeersValues() {
		// These values are read on connect from the served data; the all-peers count is 4, not the
		// sum of active and passive.
		assertTrue(peer.isConnected());
		assertEquals("sTaNdInPeEr1", peer.getHash());
		assertEquals("standin", peer.getName());
		assertEquals("0.55", peer.getReleaseVersion());
		assertEquals(3500, peer.getSVNVersion());
		assertEquals(2, peer.getPeerCount(Peer.PEERS_ACTIVE));
		assertEquals(1, peer.getPeerCount(Peer.PEERS_PASSIVE));
		assertEquals(4, peer.getPeerCount(Peer.PEERS_ALL));
		assertEquals(13700L, peer.getLinks(Peer.PEERS_ALL));
		assertEquals(1234L, peer.getLinks());
		assertEquals("senior", peer.getType());
		assertEquals(2, peer.getPeerStatus());
	}

	@Test
	public void connectErrorsAreReportedByType() throws Exception {
		try {
			// A wrong password is reported as PLoginWrongEx.
			new Peer(standIn.info("wrong"), cfg);
			fail();
		} catch (PLoginWrongEx e) {
			// expected
		}
		// Binding port 0 yields a free port, and closing the socket leaves nothing listening
		// there, so the connect is refused.
		final ServerSocket closed = new ServerSocket(0);
		closed.close();
		try {
			new Peer(new Config.ConnectInfo("localhost", closed.getLocalPort(), "admin", "secret", true), cfg);
			fail();
		} catch (PConnectionRefusedEx e) {
			// expected
		}

		final File old = File.createTempFile("old-peer", ".xml");
		// Only the svnRevision property is set to 2000, in a copy of the served data.
		Files.write(old.toPath(), new String(Files.readAllBytes(new File(StandIn.DATA).toPath()), "UTF-8")
				.replace("<property name=\"svnRevision\">3500</property>", "<property name=\"svnRevision\">2000</property>").getBytes("UTF-8"));
		final PeerServer oldServer = new PeerServer(0, old);
		// Connecting a separately built Peer lets the test check isConnected after the refused
		// connect.
		final Peer tooOld = new Peer(cfg);
		try {
			tooOld.connect(StandIn.info(oldServer, "secret"));
			fail();
		} catch (PSVNRevisionTooLowEx e) {
			// The exception carries the peer's revision, 2000.
			assertEquals(2000, e.getPeerRevision());
		}
		assertFalse(tooOld.isConnected());
		// With the version check off, the same old peer connects.
		cfg.setNoVersionCheck(true);
		assertEquals(2000, new Peer(StandIn.info(oldServer, "secret"), cfg).getSVNVersion());
		oldServer.stop();
	}

	@Test
	public void configPropertyIsWrittenAndReadBack() throws Exception {
		peer.setConfigProperty("indexer.slots", "42");
		assertEquals("42", peer.getConfigProperty("indexer.slots"));
		// The indexer.slots value becomes the maximum of the indexer queue.
		assertEquals(42L, peer.getQueueSizes()[Peer.QUEUE_INDEXER].getMax());
		// setName shows up as the peerName property.
		peer.setName("renamed");
		assertEquals("renamed", peer.getConfigProperty("peerName"));
	}

	@Test
	public void crawlersArePausedAndResumed() throws Exception {
		peer.setCrawlStateAll(true);
		assertTrue(peer.isCrawlingPausedAll(true));
		// The three flags are local, remote and global in that order, as the assertions below read
		// them.
		peer.setCrawlState(new QueueStates(false, true, false));
		final QueueStates s = peer.isCrawlingPaused();
		assertFalse(s.isLocalQueuePaused());
		assertTrue(s.isRemoteQueuePaused());
		assertFalse(s.isGlobalQueuePaused());
		peer.setCrawlStateAll(false);
		assertFalse(peer.isCrawlingPausedAll(false));
	}

	@Test
	public void crawlFillsTheLocalCrawlerQueue() throws Exception {
		// One single URL plus one crawl with depth 2 leave two entries in the local queue and none
		// in the remote one.
		assertTrue(peer.crawlSingle(new URL("http://www.example.org/a.html")));
		assertTrue(peer.crawl(new URL("http://www.example.org/b/"), 2, false, false));
		assertEquals(2L, peer.getQueueSizes()[Peer.QUEUE_LOCAL].getSize());
		assertEquals(0L, peer.getQueueSizes()[Peer.QUEUE_REMOTE].getSize());
		// Asking for 1 entry returns just the first, the single URL; the second entry has depth 2,
		// the depth the crawl was given.
		final ArrayList<QueueEntry> entries = peer.getQueue(Peer.QUEUE_LOCAL, 1);
		assertEquals(1, entries.size());
		assertEquals("http://www.example.org/a.html", entries.get(0).getURL());
		assertEquals(2, peer.getQueue(Peer.QUEUE_LOCAL, 10).get(1).getDepth());
	}

	@Test
	public void profilesOfKnownAndUnknownPeers() throws Exception {
		assertEquals("Stand-in Peer", peer.getPeerProfile().getName());
		assertEquals("Peer One", peer.getPeerProfile("aPeerOne0001").getName());
		try {
			// kPeerTwo0002 is reported offline through PeerOfflineException, which carries the
			// hash.
			peer.getPeerProfile("kPeerTwo0002");
			fail();
		} catch (PeerOfflineException e) {
			assertEquals("kPeerTwo0002", e.getHash());
		}
	}

	@Test
	public void serverLogAndTransferActions() throws Exception {
		// Asking from 2 yields three entries, the first in the set having sequence 3 and level
		// INFO.
		final TreeSet<LogEntry> log = peer.getLog(2);
		assertEquals(3, log.size());
		assertEquals(3, log.first().getSequence());
		assertEquals(LogEntry.Level.INFO, log.first().getLogLevel());

		// There are two records: one incoming from aPeerOne0001 with duration 270, and one
		// outgoing to kPeerTwo0002 of 20480 bytes.
		final ArrayList<TransferAction> actions = peer.getTransferActionsTillNow();
		assertEquals(2, actions.size());
		assertTrue(actions.get(0).incoming());
		assertEquals("aPeerOne0001", actions.get(0).getRemoteHash());
		assertEquals(270L, actions.get(0).getDuration());
		assertFalse(actions.get(1).incoming());
		assertEquals("kPeerTwo0002", actions.get(1).getRemoteHash());
		assertEquals(20480, actions.get(1).getBytes());
		// only new records count next time
		assertEquals(0, peer.getTransferActionsTillNow().size());
		// Writing a property makes the log asked from 5 hold exactly one entry.
		peer.setConfigProperty("x", "y");
		assertEquals(1, peer.getLog(5).size());
	}

	@Test
	public void picturesOfTheAskedSize() {
		// Both pictures come back in the width and height asked for.
		final ImageIcon network = new ImageIcon(peer.getNetworkPicture(320, 200));
		assertEquals(320, network.getIconWidth());
		assertEquals(200, network.getIconHeight());
		assertEquals(150, new ImageIcon(peer.getPeerLoadPicture(150, 100)).getIconWidth());
	}

	@Test
	public void rawServiceCalls() throws Exception {
		// getRaw calls a service method by name with its arguments; here the admin service's
		// getConfigProperty returns the peer name.
		assertEquals("standin", peer.getRaw(Peer.ADMIN, "getConfigProperty", "peerName"));
		final Set<String> names = new HashSet<String>();
		// The status service's method list includes getQueueStatus and getPeerHash but not
		// setHeader.
		for (Method m : peer.getRawMethods(Peer.STATUS)) names.add(m.getName());
		assertTrue(names.toString(), names.contains("getQueueStatus") && names.contains("getPeerHash"));
		assertFalse(names.contains("setHeader"));
	}

	@Test
	public void shutdownStopsThePeer() throws Exception {
		// After shutdown the peer reports itself disconnected, and half a second later a new
		// connect is refused.
		peer.shutdownPeer();
		assertFalse(peer.isConnected());
		Thread.sleep(500);
		try {
			standIn.connect(cfg);
			fail();
		} catch (PConnectionRefusedEx e) {
			// the stand-in has stopped
		}
	}
}
