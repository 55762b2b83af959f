package yacy;

import general.Config;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import peerserver.PeerServer;

/**
 * Test helper: the peer stand-in on a free loopback port, reached as the program reaches a peer.
 */
public final class StandIn {

	public static final String DATA = "stubs/peer-data.xml";

	private StandIn() {}

	public static PeerServer start() throws Exception {
		return new PeerServer(0, new File(DATA));
	}

	public static Config.ConnectInfo info(PeerServer s, String password) {
		return new Config.ConnectInfo("localhost", s.getPort(), "admin", password, true);
	}

	public static Peer connect(PeerServer s, Config cfg) throws Exception {
		return new Peer(info(s, "secret"), cfg);
	}

	/**
	 * Removes the program's saved settings and connections (kept under the tests' own prefs root).
	 */
	public static void clearSettings() throws Exception {
		Preferences.userRoot().node("yacy-admin").removeNode();
	}

	/**
	 * @return all components of that type inside c, in layout order
	 */
	public static <T extends Component> List<T> find(Container c, Class<T> type) {
		final List<T> r = new ArrayList<T>();
		for (Component x : c.getComponents()) {
			if (type.isInstance(x)) r.add(type.cast(x));
			if (x instanceof Container) r.addAll(find((Container) x, type));
		}
		return r;
	}
}
