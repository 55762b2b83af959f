/*
 * Exercises the main window, the small-view window and the connect dialog through their Swing
 * components, using peers from the StandIn rule. Components are found by type or tooltip with
 * StandIn.find. They are driven with doClick, setSelectedIndex or dispatched window events.
 * Private fields of MainView are read by reflection where no getter exposes the state. Each test
 * disposes of the windows it opens and disconnects its remaining peers.
 */
package views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import general.Config;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;

import views.elements.GUIElements;
import yacy.Peer;
import yacy.StandIn;

public class MainViewTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void iconifyingShowsTheSmallViewOnlyWhenChosen() throws Exception {
		final Config cfg = new Config("test", false);
		cfg.setUseTray(false);
		cfg.setMinViewProps(Arrays.asList(GUIElements.PEER));
		final MainView view = new MainView(cfg);
		final Peer peer = standIn.connect(cfg);
		view.setActivePeer(peer);

		cfg.setUseMinview(false);
		// dispatchEvent hands the event straight to the window's listeners on this thread, so the
		// outcome can be asserted right away; with the small view switched off the window state
		// must stay OPEN.
		view.dispatchEvent(new WindowEvent(view, WindowEvent.WINDOW_ICONIFIED));
		assertFalse(view.getContentPane() instanceof MinView);
		assertEquals(Config.windowStates.OPEN, cfg.getWindowState());

		cfg.setUseMinview(true);
		view.dispatchEvent(new WindowEvent(view, WindowEvent.WINDOW_ICONIFIED));
		// With the small view on, the content pane is replaced by a MinView bound to the active
		// peer, and the state becomes MINVIEW.
		assertTrue(view.getContentPane() instanceof MinView);
		assertEquals(peer, ((MinView) view.getContentPane()).getYacyPeer());
		assertEquals(Config.windowStates.MINVIEW, cfg.getWindowState());
		view.dispose();
		peer.disconnect();
	}

	@Test
	public void smallWindowWithoutSavedSizeIsSizedToItsContent() {
		final MinViewContainer window = new MinViewContainer(new Config("test", false));
		final Container content = window.getContentPane();
		// A fresh Config holds no saved size, so the window must be at least as large as its
		// content's preferred size.
		assertTrue(content.getWidth() >= content.getPreferredSize().width);
		assertTrue(content.getHeight() >= content.getPreferredSize().height);
		window.dispose();
	}

	@Test
	public void connectDialogFillsAndRemovesTheSelectedSavedEntry() {
		final Config cfg = new Config("test", false);
		final Config.ConnectInfo first = new Config.ConnectInfo("first.example", 8090, "admin", "a", true);
		final Config.ConnectInfo second = new Config.ConnectInfo("second.example", 8091, "admin", "b", true);
		cfg.putConnect(first);
		cfg.putConnect(second);
		final ConnectDialog dialog = new ConnectDialog(null, cfg);
		final JComboBox saved = StandIn.find(dialog.getContentPane(), JComboBox.class).get(0);
		// Only the entry at index 0 is kept; whichever entry sits at index 1 is the one selected
		// and later removed.
		final String kept = saved.getItemAt(0).toString();
		saved.setSelectedIndex(1);
		final String removed = saved.getItemAt(1).toString();
		// Selecting an entry fills the first text field with its host, cut from the entry's text
		// between the '@' and the first ':'.
		assertEquals(removed.substring(removed.indexOf('@') + 1, removed.indexOf(':')),
				StandIn.find(dialog.getContentPane(), JTextField.class).get(0).getText());

		for (JButton b : StandIn.find(dialog.getContentPane(), JButton.class)) {
			if ("Remove entry".equals(b.getToolTipText())) b.doClick();
		}
		assertEquals(1, cfg.getConnects().length);
		assertEquals(kept, cfg.getConnects()[0].toString());
		dialog.dispose();
	}

	@Test
	public void connectUsesTheSavedPasswordOfAnEntryChosenAfterTyping() {
		final Config cfg = new Config("test", false);
		final Config.ConnectInfo saved = new Config.ConnectInfo("saved.example", 8090, "admin", "a", true);
		cfg.putConnect(saved);
		final ConnectDialog dialog = new ConnectDialog(null, cfg);
		final JPasswordField pwd = StandIn.find(dialog.getContentPane(), JPasswordField.class).get(0);
		pwd.setText("typed");
		// Sending a key release to the password field's own listeners marks the password as typed
		// by hand.
		for (KeyListener l : pwd.getKeyListeners()) l.keyReleased(new KeyEvent(pwd, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_D, 'd'));
		final JComboBox entries = StandIn.find(dialog.getContentPane(), JComboBox.class).get(0);
		// Passing through -1 first makes selecting index 0 a real change, since JComboBox fires no
		// selection event when the selected item stays the same.
		entries.setSelectedIndex(-1);
		entries.setSelectedIndex(0);
		for (JButton b : StandIn.find(dialog.getContentPane(), JButton.class)) {
			if ("Connect...".equals(b.getText())) b.doClick();
		}
		// The resulting connect info must carry the saved entry's encoded password, not the typed
		// text.
		assertEquals(saved.pwdEnc, dialog.getConnectInfo().pwdEnc);
		dialog.dispose();
	}

	@Test
	public void anotherPeersDisconnectLeavesTheActivePeerAndTheTrayMenu() throws Exception {
		final Config cfg = new Config("test", false);
		cfg.setUseTray(true);
		final MainView view = new MainView(cfg);
		final Peer first = standIn.connect(cfg), second = standIn.connect(cfg);
		view.addPeer(first);
		view.addPeer(second);
		view.setActivePeer(second);
		// Killing the inactive first peer must leave the active second peer in place.
		view.killActiveConnection(first);

		final Field trayMenu = MainView.class.getDeclaredField("trayMenu");
		trayMenu.setAccessible(true);
		// show, the second peer's menu, the divider, Quit
		assertEquals(4, ((JPopupMenu) trayMenu.get(view)).getComponentCount());
		final Field disconnect = MainView.class.getDeclaredField("btnDisconnect");
		disconnect.setAccessible(true);
		// The disconnect button stays enabled while the active second peer is still connected.
		assertTrue(((JButton) disconnect.get(view)).isEnabled());
		view.dispose();
		second.disconnect();
	}
}
