/*
 * Drives two panel plugins against a peer from the StandIn rule and reads what their Swing
 * components show. Each test builds a Config, connects, calls init and then run, and inspects the
 * components StandIn.find collects from the panel. Results of run are read only after
 * drainEventQueue has let the Swing event thread catch up. The first test loads the plugin
 * registry first, because the usage count it checks is bumped through PeerHome's registry entry.
 */
package general;

import static org.junit.Assert.assertEquals;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

import plugins.PeerHome;
import plugins.RotatingNetwork;
import tools.AnimatedLabel;
import yacy.Peer;
import yacy.StandIn;

public class PanelPluginsTest {

	@Rule
	public final StandIn standIn = new StandIn();

	/**
	 * Blocks until the Swing event thread has handled everything queued so far; the second empty
	 * task also waits out events posted while the first batch ran.
	 */
	private static void drainEventQueue() throws Exception {
		for (int i = 0; i < 2; i++) SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
	}

	/**
	 * Returns the text of the first text field ending in "| " plus the description, and fails the
	 * test if no field matches.
	 */
	private static String usageOf(PeerHome home, String description) {
		for (JTextField f : StandIn.find(home, JTextField.class)) {
			if (f.getText().endsWith("| " + description)) return f.getText();
		}
		throw new AssertionError("no usage line for " + description);
	}

	@Test
	public void overviewShowsCurrentUsageAndPausesTheLocalCrawl() throws Exception {
		final Config cfg = new Config("test", false);
		Plugins.loadPlugins(Main.pluginsDirectory(), cfg);
		final Peer peer = standIn.connect(cfg);
		final PeerHome home = new PeerHome();
		home.init(peer, cfg);
		final JButton pauseLocal = StandIn.find(home, JButton.class).stream()
				.filter(b -> "Pause / Resume Crawl".equals(b.getToolTipText())).findFirst().get();
		// The local pause state is captured so the test works whichever state the peer starts in.
		final boolean paused = peer.isCrawlingPaused().isLocalQueuePaused();

		// before the first refresh the crawl states are unknown: the click changes nothing
		pauseLocal.doClick();
		assertEquals(paused, peer.isCrawlingPaused().isLocalQueuePaused());

		home.run();
		drainEventQueue();
		final String before = usageOf(home, "Presents an overview of your Peer's Status ");
		// Bumping PeerHome's registry entry must show on the next run; the count is read as the
		// second space-separated word, so 3 before must become 4 after.
		for (Plugins.PanelPluginEntry e : Plugins.getPanelPluginEntries()) {
			if (e.theClass == PeerHome.class) e.incUsage();
		}
		home.run();
		drainEventQueue();
		final String after = usageOf(home, "Presents an overview of your Peer's Status ");
		assertEquals(Integer.parseInt(before.split(" ")[1]) + 1, Integer.parseInt(after.split(" ")[1]));

		// Only now, after run has filled in the crawl states, does the button flip the local
		// queue.
		pauseLocal.doClick();
		assertEquals(!paused, peer.isCrawlingPaused().isLocalQueuePaused());
		peer.disconnect();
	}

	@Test
	public void aniNetworkShowsOnePictureAndOutlivesLosingItsPeer() throws Exception {
		final Config cfg = new Config("test", false);
		final Peer peer = standIn.connect(cfg);
		final RotatingNetwork net = new RotatingNetwork();
		net.init(peer, cfg);
		// A second init must not add a second picture, and init with a null peer followed by run
		// must not throw.
		net.init(peer, cfg);
		final List<AnimatedLabel> pictures = StandIn.find(net, AnimatedLabel.class);
		assertEquals(1, pictures.size());
		net.init(null, cfg);
		net.run();
		peer.disconnect();
	}
}
