/*
 * Checks two animations. AnimatedNetworkPicture must report each peer it rotates to through its
 * listener. AnimatedLabel must keep its animator thread running only while the label sits in a
 * window. Thread state is read by scanning all live threads for the expected name.
 */
package tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import org.junit.Test;

import yacy.datatypes.PeerInfo;

public class AnimatedNetworkPictureTest {

	/**
	 * Builds a PeerInfo holding just a hash and a full name.
	 */
	private static PeerInfo peer(String hash, String name) {
		final Map<String, String> m = new HashMap<String, String>();
		m.put(PeerInfo.HASH, hash);
		m.put(PeerInfo.FULLNAME, name);
		return new PeerInfo(m);
	}

	@Test
	public void rotatesFromPeerToPeerInDhtOrder() {
		final PeerInfo a = peer("AAAAAAAAAAAA", "a"), m = peer("mAAAAAAAAAAA", "m"), z = peer("_AAAAAAAAAAA", "z");
		final AnimatedNetworkPicture anp = new AnimatedNetworkPicture(peer("cEnTeRpEeR00", "center"), 2, 480, 360, true, 90);
		final List<String> reached = new ArrayList<String>();
		anp.registerEventListener(new AnimatedNetworkPicture.AnimatedNetworkEventListener() {
			public void reachedPeer(PeerInfo p) {
				reached.add(p.getName());
			}
		});
		// The list is given as z, a, m, yet update reports a at once, so the visiting order comes
		// from the hashes and not from the list.
		anp.update(Arrays.asList(z, a, m));
		assertEquals(Arrays.asList("a"), reached);
		assertEquals(480, anp.getIconWidth());
		assertEquals(360, anp.getIconHeight());

		final double before = anp.getCurrentAngle();
		anp.animate();
		assertNotEquals(before, anp.getCurrentAngle(), 1e-9);
		// After five animate calls in all, m and then z have been reached; two more wrap round to
		// a again.
		for (int i = 0; i < 4; i++) anp.animate();
		assertEquals(Arrays.asList("a", "m", "z"), reached);
		for (int i = 0; i < 2; i++) anp.animate();
		assertEquals(Arrays.asList("a", "m", "z", "a"), reached);
	}

	/**
	 * True when a live, non-interrupted thread carries exactly this name.
	 */
	private static boolean animating(String name) {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals(name) && t.isAlive() && !t.isInterrupted()) return true;
		}
		return false;
	}

	@Test
	public void aLabelAnimatesOnlyWhileItIsInAWindow() throws Exception {
		final ImageSectionIcon icon = new ImageSectionIcon(new ImageIcon(), 22, 22, 1, 32);
		// The expected thread name repeats the 40 passed to the label below, followed by the
		// icon's name.
		final String thread = "AnimatorThread_40_" + icon.getName();
		final AnimatedLabel label = new AnimatedLabel(icon, 40L);
		final JFrame frame = new JFrame();
		frame.add(label);
		frame.pack();
		assertTrue(animating(thread));
		frame.remove(label);
		// Gives the animator thread time to stop after the label leaves the frame.
		Thread.sleep(200);
		assertFalse(animating(thread));
		frame.add(label);
		assertTrue(animating(thread));
		frame.dispose();
	}
}
