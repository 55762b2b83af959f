/*
 * Checks the PeerManager a Config hands out. connectWait with saving on must store only
 * connections that succeed. Too old a peer revision must be refused. A connection lost by error
 * must be restored once the server returns. A listener registered in setUp records every connect
 * and disconnect as a string, and waitFor polls that list because the events arrive from other
 * threads.
 */
package yacy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import general.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import peerserver.PeerServer;
import yacy.event.PeerConnectionEvent;
import yacy.event.PeerConnectionListener;

public class PeerManagerTest {

	@Rule
	public final StandIn standIn = new StandIn();
	private Config cfg;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		cfg = new Config("test", false);
		cfg.getPeerManager().registerListener(new PeerConnectionListener() {
			public void peerConnected(PeerConnectionEvent e) {
				// Listener callbacks and the test thread share the list, so adds are synchronized
				// on it.
				synchronized (events) {
					events.add("connected " + e.getPeer().getName());
				}
			}

			public void peerDisconnected(PeerConnectionEvent e) {
				synchronized (events) {
					// A clean disconnect records "disconnected " with a trailing space, and one
					// carrying an exception records "disconnected by error".
					events.add("disconnected " + (e.getException() == null ? "" : "by error"));
				}
			}
		});
	}

	private void waitFor(int count) throws InterruptedException {
		// Gives up after 20 seconds and leaves the following assertion to report the shortfall.
		final long end = System.currentTimeMillis() + 20000;
		while (events.size() < count && System.currentTimeMillis() < end) Thread.sleep(100);
	}

	@Test
	public void goodConnectionIsSavedAndDisconnectIsReported() throws Exception {
		final Config.ConnectInfo ci = standIn.info("secret");
		cfg.getPeerManager().connectWait(ci, true);
		assertArrayEquals(new Config.ConnectInfo[] {ci}, cfg.getConnects());
		final Peer peer = cfg.getPeerManager().getConnectedPeer("standin");
		peer.disconnect();
		assertEquals(0, cfg.getPeerManager().getPeers().length);
		assertEquals("[connected standin, disconnected ]", events.toString());

		// A login with the wrong password must not add a second saved entry, even with saving on.
		cfg.getPeerManager().connectWait(standIn.info("wrong"), true);
		assertEquals(1, cfg.getConnects().length);
	}

	@Test
	public void tooLowRevisionIsReportedWithBothRevisions() throws Exception {
		final File old = File.createTempFile("old-peer", ".xml");
		// Copies the served peer data with every property value of 3500 set to 2000, and serves
		// the copy from a second PeerServer.
		Files.write(old.toPath(), new String(Files.readAllBytes(new File(StandIn.DATA).toPath()), "UTF-8")
				.replace(">3500</property>", ">2000</property>").getBytes("UTF-8"));
		final PeerServer oldServer = new PeerServer(0, old);
		final PrintStream out = System.out;
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The refusal is only printed, so standard output is captured and is restored in finally
		// even if connectWait throws.
		System.setOut(new PrintStream(buf, true));
		try {
			cfg.getPeerManager().connectWait(StandIn.info(oldServer, "secret"), true);
		} finally {
			System.setOut(out);
			oldServer.stop();
		}
		assertTrue(buf.toString(), buf.toString().contains("(2000 < 2942)"));
		assertEquals(0, cfg.getConnects().length);
	}

	@Test
	public void reconnectsAfterAConnectionError() throws Exception {
		final int port = standIn.server.getPort();
		cfg.getPeerManager().connectWait(standIn.info("secret"), false);
		final Peer peer = cfg.getPeerManager().getPeers()[0];
		peer.setUpdateProperties(null, 100);
		// Stopping the server makes the connected peer fail, and the failure is recorded as the
		// second event, a disconnect by error.
		standIn.server.stop();
		waitFor(2);
		assertEquals("disconnected by error", events.get(1));
		// A new server on the same port lets the manager reconnect; afterwards one peer is
		// connected and none is left in the disconnected list.
		standIn.server = new PeerServer(port, new File(StandIn.DATA));
		waitFor(3);
		assertEquals("connected standin", events.get(2));
		assertEquals(1, cfg.getPeerManager().getPeers().length);
		assertEquals(0, cfg.getPeerManager().getDisconnectedPeers().length);
	}
}
