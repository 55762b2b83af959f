package yacy;

import general.Config;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.rules.ExternalResource;

import peerserver.PeerServer;

/**
 * Test helper: as a rule, the peer stand-in on a free loopback port for each test, with the
 * program's saved settings cleared; reached as the program reaches a peer.
 */
public class StandIn extends ExternalResource {

	public static final String DATA = "stubs/peer-data.xml";

	public PeerServer server;

	@Override
	protected void before() throws Exception {
		clearSettings();
		server = start();
	}

	@Override
	protected void after() {
		server.stop();
	}

	public Config.ConnectInfo info(String password) {
		return info(server, password);
	}

	public Peer connect(Config cfg) throws Exception {
		return connect(server, cfg);
	}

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
