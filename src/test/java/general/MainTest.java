/*
 * End-to-end check of small-window startup. It saves a config with one connection marked for
 * startup and runs Main.main with --small and --no-tray. It then polls for the small window until
 * its peer combo box has a selection, and checks that the selected peer and the view's peer are
 * the saved peer.
 */
package general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Frame;

import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

import views.MinView;
import views.MinViewContainer;
import yacy.Peer;
import yacy.StandIn;

public class MainTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@After
	public void tearDown() {
		// Disposes every frame Main opened so later tests do not find leftover windows.
		for (Frame f : Frame.getFrames()) f.dispose();
	}

	@Test
	public void smallWindowModeConnectsTheSavedStartupConnection() throws Exception {
		final Config saved = new Config("test", false);
		final Config.ConnectInfo ci = standIn.info("secret");
		ci.isConnectOnStartup = true;
		saved.putConnect(ci);
		// The config is saved before main runs so that cfg.load() inside Main reads this startup
		// connection.
		saved.save();

		Main.main(new String[] {"--small", "--no-tray"});

		MinViewContainer window = null;
		JComboBox select = null;
		final long end = System.currentTimeMillis() + 15000;
		// The test polls every 100 ms for up to 15 s, because the connection may finish only after
		// main has returned.
		while ((select == null || select.getSelectedItem() == null) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames()) {
				if (f instanceof MinViewContainer && f.isVisible()) window = (MinViewContainer) f;
			}
			// The first JComboBox found in the window is taken to be the peer selector.
			if (window != null) select = StandIn.find(window, JComboBox.class).get(0);
		}
		assertNotNull("small window", window);
		final Peer peer = (Peer) select.getSelectedItem();
		assertNotNull("selected peer", peer);
		assertEquals("sTaNdInPeEr1", peer.getHash());
		assertEquals(peer, StandIn.find(window, MinView.class).get(0).getYacyPeer());
	}
}
