/*
 * Starts the program. It builds a Config, passing along whether client-config.wsdd exists in the
 * working directory, and sets options from the command-line flags. Then it loads the saved
 * settings, loads plugins unless they are turned off, and shows either the small window or the
 * main window. Once the window is showing, it opens each connection marked to connect on startup.
 */
package general;

import java.io.File;
import java.net.URISyntaxException;

import views.MainView;
import views.MinViewContainer;

/**
 * The program's start: reads the settings, loads the plugins, opens the main window (or the small
 * window) and connects the connections saved with "connect on startup".
 */
public final class Main {

	public static final String VERSION = "0.1";

	private static final String USAGE = "Usage: java general.Main [options]\n"
			+ "  --quiet             log nothing to the console\n"
			+ "  --debug             log everything, with stack traces\n"
			+ "  --no-version-check  connect to peers of a too low revision, too\n"
			+ "  --no-plugins        load no plugins\n"
			+ "  --no-tray           show no tray icon\n"
			+ "  --no-reconnect      do not reconnect after a connection error\n"
			+ "  --small             open the small window instead of the main window";

	private Main() {}

	public static void main(String[] args) throws Exception {
		final Config cfg = new Config(VERSION, new File("client-config.wsdd").exists());
		boolean small = false;
		for (String arg : args) {
			// Each flag must match exactly, in any order; if both --quiet and --debug are given,
			// the later one sets the log level.
			if (arg.equals("--quiet")) cfg.setLogLevel(Config.LOG_QUIET);
			else if (arg.equals("--debug")) cfg.setLogLevel(Config.LOG_DEBUG);
			else if (arg.equals("--no-version-check")) cfg.setNoVersionCheck(true);
			else if (arg.equals("--no-plugins")) cfg.setLoadPlugins(false);
			else if (arg.equals("--no-tray")) cfg.setUseTray(false);
			else if (arg.equals("--no-reconnect")) cfg.setReconnectOnError(false);
			else if (arg.equals("--small")) small = true;
			else {
				System.err.println(USAGE);
				// The first unknown argument prints the usage text and ends the process with
				// status 2, before anything is loaded or shown.
				System.exit(2);
			}
		}
		// Loading happens only after every flag has been applied to cfg.
		cfg.load();
		if (cfg.isLoadPlugins()) {
			Plugins.loadPlugins(pluginsDirectory(), cfg);
		}
		final Viewable view = small ? new MinViewContainer(cfg) : new MainView(cfg);
		view.show();
		// These connections are opened only after view.show(), so the chosen window already exists
		// when they start.
		for (Config.ConnectInfo ci : cfg.getConnectsOnStartup()) {
			cfg.getPeerManager().connect(ci, false);
		}
	}

	/**
	 * @return the directory of the compiled plugins package on the class path
	 */
	static File pluginsDirectory() throws URISyntaxException {
		// Needs "plugins" on the class path as a directory on disk: new File(URI) accepts only
		// file: URIs, and getSystemResource returns null when nothing is found.
		return new File(ClassLoader.getSystemResource("plugins").toURI());
	}
}
