/*
 * Drives the Settings panel by button text and by labelled spinner, saves, and then loads a second
 * Config of the same name to see what was stored. It then builds a MinView from the saved element
 * list and waits for its values to arrive. A separate test checks that switching the proxy off
 * clears the http proxy system properties.
 */
package views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import general.Config;

import java.awt.Container;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JSpinner;

import org.junit.Rule;
import org.junit.Test;

import views.elements.GUIElements;
import yacy.Peer;
import yacy.StandIn;

public class SettingsTest {

	@Rule
	public final StandIn standIn = new StandIn();

	/**
	 * Clicks the first button whose text matches exactly, and fails the test when none does.
	 */
	static void click(Container c, String text) {
		for (AbstractButton b : StandIn.find(c, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				b.doClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Finds a spinner through the label that names it with setLabelFor.
	 */
	private static JSpinner spinner(Container c, String label) {
		for (JLabel l : StandIn.find(c, JLabel.class)) {
			if (label.equals(l.getText())) return (JSpinner) l.getLabelFor();
		}
		throw new AssertionError("no field " + label);
	}

	@Test
	public void changesAreSavedAndTheSmallViewShowsTheChosenElements() throws Exception {
		final Config cfg = new Config("test", false);
		cfg.load();
		final Config.ConnectInfo ci = standIn.info("secret");
		cfg.putConnect(ci);

		final Settings settings = new Settings(cfg);
		click(settings, "Always show the log");
		// After this click the reloaded config reports the small view as off.
		click(settings, "Iconifying shows the small view");
		spinner(settings, "Connection timeout (ms):").setValue(4321);
		click(settings, "PEER");
		click(settings, "VERSION");
		// The button labelled with the connect entry's text marks that entry for connecting on
		// startup, as the reloaded getConnectsOnStartup shows.
		click(settings, ci.toString());
		click(settings, "Save");

		final Config loaded = new Config("test", false);
		loaded.load();
		assertTrue(loaded.isLogShowAlways());
		assertFalse(loaded.isUseMinview());
		assertEquals(4321, loaded.getTimeout());
		assertEquals(EnumSet.of(GUIElements.PEER, GUIElements.VERSION), new HashSet<GUIElements>(loaded.getMinViewProps()));
		assertArrayEquals(new Config.ConnectInfo[] {ci}, loaded.getConnectsOnStartup());

		final Peer peer = standIn.connect(loaded);
		final MinView view = new MinView(peer, loaded.getMinViewProps());
		final List<String> labels = new ArrayList<String>();
		for (JLabel l : StandIn.find(view, JLabel.class)) labels.add(l.getText());
		assertTrue(labels.toString(), labels.contains("Peer:") && labels.contains("Version:"));
		// Integer division by 2 gives 2 for four or five components, one label and one value per
		// chosen element.
		assertEquals(2, view.getComponentCount() / 2);
		// the values arrive through the peer's update thread
		final long end = System.currentTimeMillis() + 10000;
		// Polls for up to ten seconds, re-reading every label each round; "3500/0.55" joins the
		// peer's revision and release version.
		while (!labels.contains("3500/0.55") && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			labels.clear();
			for (JLabel l : StandIn.find(view, JLabel.class)) labels.add(l.getText());
		}
		assertTrue(labels.toString(), labels.contains("3500/0.55") && labels.contains("standin (sTaNdInPeEr1)"));
		view.unload();
	}

	@Test
	public void aProxySwitchedOffIsNotHandedToTheJvm() {
		final Config cfg = new Config("test", false);
		cfg.setProxy("proxy.local", 3128);
		cfg.setProxyEnabled(true);
		assertEquals("proxy.local", System.getProperty("http.proxyHost"));
		// Switching the proxy off must remove both host and port instead of leaving the last
		// values set.
		cfg.setProxyEnabled(false);
		assertEquals(null, System.getProperty("http.proxyHost"));
		assertEquals(null, System.getProperty("http.proxyPort"));
	}
}
