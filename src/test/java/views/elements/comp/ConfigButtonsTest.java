/*
 * Tests two controls against a peer from the StandIn rule. ChangeConfigProperty reads and writes
 * one peer setting through a format. QueuesListener flips the pause state of one crawl queue.
 */
package views.elements.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import general.Config;

import javax.swing.JButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import yacy.Peer;
import yacy.StandIn;
import yacy.datatypes.QueueStates;

public class ConfigButtonsTest {

	@Rule
	public final StandIn standIn = new StandIn();
	private Peer peer;

	@Before
	public void setUp() throws Exception {
		peer = standIn.connect(new Config("test", false));
	}

	@Test
	public void settingIsShownCutAndWrittenThroughItsFormat() throws Exception {
		final ChangeConfigProperty xmx = new ChangeConfigProperty(peer, "javastart_Xmx", "RAM", "Xmx%sm", 3, 1);
		assertEquals("600", xmx.getConfig());
		// Writing "800" stores "Xmx800m"; the 3 and 1 given above match the lengths of the "Xmx"
		// and "m" cut off again on reading, which is why "600" was shown.
		xmx.setConfig("800");
		assertEquals("Xmx800m", peer.getConfigProperty("javastart_Xmx"));
		assertEquals(800, peer.getMemoryMaxMB());

		// With no format and nothing to cut, the value is read and written as it stands.
		final ChangeConfigProperty name = new ChangeConfigProperty(peer, "peerName", "Name", null, 0, 0);
		assertEquals("standin", name.getConfig());
		name.setConfig("renamed");
		assertEquals("renamed", peer.getConfigProperty("peerName"));
	}

	@Test
	public void queueButtonFlipsOnlyItsOwnQueue() throws Exception {
		final JButton local = new JButton(), remote = new JButton();
		new QueuesListener(QueuesListener.LOCAL, local, peer).actionPerformed(null);
		QueueStates s = peer.isCrawlingPaused();
		assertTrue(s.isLocalQueuePaused());
		assertFalse(s.isRemoteQueuePaused());

		// Each listener flips the current state of its own queue: remote goes to paused, local
		// goes back to running, and global is untouched.
		new QueuesListener(QueuesListener.REMOTE, remote, peer).actionPerformed(null);
		new QueuesListener(QueuesListener.LOCAL, local, peer).actionPerformed(null);
		s = peer.isCrawlingPaused();
		assertFalse(s.isLocalQueuePaused());
		assertTrue(s.isRemoteQueuePaused());
		assertFalse(s.isGlobalQueuePaused());
	}
}
