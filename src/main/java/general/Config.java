/*
 * Holds the program-wide settings, console and dialog logging, and the main frame, and persists
 * them with java.util.prefs under one root node. load() reads settings, saved peer connections and
 * minimized-view choices into fields and applies the proxy system properties. save() writes them
 * back, clearing the connects, minview and panel-plugin nodes first so that removed entries
 * vanish. The nested locales class looks up per-class properties files and falls back to caller
 * defaults. The nested ConnectInfo class parses and formats user:pwd@host:port strings, keeping
 * the value from Codings.encodeMD5Hex of user:pwd as the stored password.
 */
package general;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Properties;
import java.util.TreeSet;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JFrame;

import views.ExceptionBox;
import views.elements.GUIElements;

import yacy.PeerManager;
import yacy.tools.Codings;

/**
 * Configuration, logging, parent frame handler.
 */
public class Config {
	
	/**
	 * Levels are compared by value: plain log output needs anything above LOG_QUIET, while
	 * debug-only output needs exactly LOG_DEBUG.
	 */
	public static final int LOG_QUIET = 0;
	public static final int LOG_NORMAL = 1;
	public static final int LOG_DEBUG = 2;
	
	//The minimal svn revision required for running the program
	public static int neededSVNRevision = 2942;

	/**
	 * setCurrentWindow uses the current state to decide which geometry fields a move or resize
	 * updates.
	 */
	public static enum windowStates {
		OPEN, MINVIEW, TRAY
	};

	public final String version;

	/**
	 * Comes from the constructor's clientConfigExists argument; while it is false,
	 * isUseGZipEncoding, isUseHTTP11 and isUseChunkedTransfer report false whatever the stored
	 * preference says.
	 */
	public final boolean extendedAxisFkts;

	/**
	 * load, save and getUsage all build their Preferences paths from these node names, so renaming
	 * one leaves previously stored data unreachable.
	 */
	private static final String ROOT = "yacy-admin";

	private static final String CONNECTS = "connects";
	private static final String SETTINGS = "settings";
	private static final String PANEL_PLUGINS = "panelPlugins";
	private static final String MINVIEW = "minview";

	private boolean useGZipEncoding = true;

	private boolean useHTTP11 = true;

	private boolean useChunkedTransfer = true;

	private boolean logShowAlways = false;

	private int logHideDelay = 5000; // 5 sec

	private boolean useGlobalUpdateDelay = false;

	private int globalUpdateDelay = 3000; // 3 sec

	private boolean noVersionCheck = false;

	private boolean useHTTPS = false;

	private int timeout = 10000; // 10 sec

	/**
	 * Membership follows ConnectInfo.equals and hashCode, so entries with the same user, host and
	 * port but different encoded passwords are both kept.
	 */
	private HashSet<ConnectInfo> connects = new HashSet<ConnectInfo>();

	private int WindowWidth = 700;

	private int WindowHeight = 520;

	/**
	 * These start at -1 and only setCurrentWindow changes them; load and save do not read or write
	 * them.
	 */
	private int WindowX = -1;

	private int WindowY = -1;

	/**
	 * getMinViewProps hands out a HashSet copy, so callers cannot change this set directly.
	 */
	private TreeSet<GUIElements> minViewProps = new TreeSet<GUIElements>();

	private int minimizedWidth = -1;

	private int minimizedHeight = -1;

	private int minimizedX = -1;

	private int minimizedY = -1;

	private boolean useMinview = true;
	
	private boolean useTray = true;

	private boolean reconnectOnError = true;

	private int logLevel = LOG_NORMAL;

	private boolean loadPlugins = true;

	private JComponent busyAnimator = null;

	private Log log = null;

	private JFrame parent = null;

	private String proxyHost = null;

	private int proxyPort = 0;

	private boolean proxyEnabled = false;
	
	private windowStates windowState = windowStates.OPEN;

	/**
	 * Field initializers run before the constructor body, so log is still null while PeerManager
	 * is being built.
	 */
	private final PeerManager peerManager = new PeerManager(this);

	/**
	 * Log receives this Config, so it can read the log settings held here.
	 */
	public Config(String version, boolean clientConfigExists) {
		this.version = version;
		this.extendedAxisFkts = clientConfigExists;
		this.log = new Log(this);
	}

	public void setParent(JFrame parent) {
		this.parent = parent;
	}

	public JComponent getBusyAnimator() {
		return busyAnimator;
	}

	public void setBusyAnimator(JComponent busyAnimator) {
		this.busyAnimator = busyAnimator;
	}

	public int getGlobalUpdateDelay() {
		return globalUpdateDelay;
	}

	public void setGlobalUpdateDelay(int globalUpdateDelay) {
		this.globalUpdateDelay = globalUpdateDelay;
	}

	public boolean isLoadPlugins() {
		return loadPlugins;
	}

	public void setLoadPlugins(boolean loadPlugins) {
		this.loadPlugins = loadPlugins;
	}

	public Log getLog() {
		return log;
	}

	public void setLog(Log log) {
		this.log = log;
	}

	public int getLogHideDelay() {
		return logHideDelay;
	}

	public void setLogHideDelay(int logHideDelay) {
		this.logHideDelay = logHideDelay;
	}

	public int getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	public boolean isLogShowAlways() {
		return logShowAlways;
	}

	public void setLogShowAlways(boolean logShowAlways) {
		this.logShowAlways = logShowAlways;
	}

	public int getMinimizedHeight() {
		return minimizedHeight;
	}

	public int getMinimizedWidth() {
		return minimizedWidth;
	}

	public int getMinimizedX() {
		return minimizedX;
	}

	public int getMinimizedY() {
		return minimizedY;
	}

	/**
	 * Returns a copy; changes to it are not seen here until they are passed back through
	 * setMinViewProps.
	 */
	public Collection<? extends GUIElements> getMinViewProps() {
		return new HashSet<GUIElements>(minViewProps);
	}

	public void setMinViewProps(Collection<? extends GUIElements> minViewProps) {
		this.minViewProps = new TreeSet<GUIElements>(minViewProps);
	}

	public boolean isNoVersionCheck() {
		return noVersionCheck;
	}

	public void setNoVersionCheck(boolean noVersionCheck) {
		this.noVersionCheck = noVersionCheck;
	}

	public PeerManager getPeerManager() {
		return peerManager;
	}

	public boolean isReconnectOnError() {
		return reconnectOnError;
	}

	public void setReconnectOnError(boolean yes) {
		this.reconnectOnError = yes;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * The effective value is the stored preference AND extendedAxisFkts. The setter and save()
	 * touch only the stored half, so the user's choice survives sessions where the flag is false.
	 */
	public boolean isUseChunkedTransfer() {
		if (useChunkedTransfer && extendedAxisFkts) {
			return true;
		} else {
			return false;
		}
	}

	public void setUseChunkedTransfer(boolean useChunkedTransfer) {
		this.useChunkedTransfer = useChunkedTransfer;
	}

	public boolean isUseGlobalUpdateDelay() {
		return useGlobalUpdateDelay;
	}

	public void setUseGlobalUpdateDelay(boolean useGlobalUpdateDelay) {
		this.useGlobalUpdateDelay = useGlobalUpdateDelay;
	}

	/**
	 * Gated by extendedAxisFkts in the same way as isUseChunkedTransfer.
	 */
	public boolean isUseGZipEncoding() {
		if (useGZipEncoding && extendedAxisFkts) {
			return true;
		} else {
			return false;
		}
	}

	public void setUseGZipEncoding(boolean useGZipEncoding) {
		this.useGZipEncoding = useGZipEncoding;
	}

	/**
	 * Gated by extendedAxisFkts in the same way as isUseChunkedTransfer.
	 */
	public boolean isUseHTTP11() {
		if (useHTTP11 && extendedAxisFkts) {
			return true;
		} else {
			return false;
		}
	}

	public void setUseHTTP11(boolean useHTTP11) {
		this.useHTTP11 = useHTTP11;
	}

	public boolean isUseHTTPS() {
		return useHTTPS;
	}

	public void setUseHTTPS(boolean useHTTPS) {
		this.useHTTPS = useHTTPS;
	}

	public boolean isUseMinview() {
		return useMinview;
	}

	public void setUseMinview(boolean useMinview) {
		this.useMinview = useMinview;
	}
	
	public boolean isUseTray() {
		return useTray;
	}
	
	public void setUseTray(boolean useTray) {
		this.useTray = useTray;
	}

	public int getWindowHeight() {
		return WindowHeight;
	}

	public int getWindowWidth() {
		return WindowWidth;
	}

	public int getWindowX() {
		return WindowX;
	}

	public int getWindowY() {
		return WindowY;
	}
	
	public windowStates getWindowState(){
		return windowState;
	}
	
	/**
	 * Returns the previous state so the caller can restore it later.
	 */
	public windowStates setWindowState(windowStates state){
		windowStates old = this.windowState;
		this.windowState=state;
		return old;
	}
	
	public boolean isExtendedAxisFkts() {
		return extendedAxisFkts;
	}
	
	public JFrame getParent() {
		return parent;
	}
	
	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}
	
	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}
	
	public String getVersion() {
		return version;
	}
	
	public boolean isProxyEnabled() {
		return proxyEnabled;
	}
	
	public String getProxyHost() {
		return proxyHost;
	}
	
	public int getProxyPort() {
		return proxyPort;
	}
	
	/**
	 * Delegates to the frame, so setParent must have been called first or this throws a
	 * NullPointerException.
	 */
	public void setAlwaysOnTop (boolean yes) {
		parent.setAlwaysOnTop(yes);
	}
	
	public boolean isAlwaysOnTop() {
		return parent.isAlwaysOnTop();
	}
	
	/**
	 * For example, in MINVIEW, setCurrentWindow(300, 200, 10, 20) updates only the minimized
	 * fields. In TRAY the values are dropped.
	 */
	public void setCurrentWindow(int width, int height, int x, int y) {
		switch (windowState) {
			case OPEN: {
				WindowHeight = height;
				WindowWidth = width;
				WindowX = x;
				WindowY = y;
				break;
			}
			case MINVIEW: {
				minimizedHeight = height;
				minimizedWidth = width;
				minimizedX = x;
				minimizedY = y;
				break;
			}
			case TRAY: {
				break;
			}
		}
	}
	
	/**
	 * At LOG_NORMAL only the message goes to stderr, at LOG_DEBUG the full stack trace is printed,
	 * and at LOG_QUIET nothing is printed.
	 */
	public void logConsole(Throwable e) {
		if (logLevel == LOG_NORMAL) {
			System.err.println(e.getMessage());
		} else if (logLevel == LOG_DEBUG) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the console methods, this opens a dialog owned by parent regardless of logLevel.
	 */
	public void log(Throwable e) {
		new ExceptionBox(parent, e);
	}
	
	public void logConsole(String text, Throwable e) {
		if (logLevel == LOG_NORMAL) {
			System.err.println(text + e.getMessage());
		} else if (logLevel == LOG_DEBUG) {
			e.printStackTrace();
		}
	}
	
	public void log(String text, Throwable e) {
		new ExceptionBox(parent, text, e);
	}
	
	/**
	 * Prints without a newline; null text is skipped.
	 */
	public void log(String text) {
		if (logLevel > LOG_QUIET && text != null) {
			System.out.print(text);
		}
	}
	
	/**
	 * The newline is still printed when text is null, as long as the level is above LOG_QUIET.
	 */
	public void log(String text, boolean newLine) {
		log (text);
		if (logLevel > LOG_QUIET && newLine) {
			System.out.println();
		}
	}
	
	/**
	 * The normal text appears at LOG_NORMAL and LOG_DEBUG, and the debug text is appended only at
	 * LOG_DEBUG.
	 */
	public void logDebugAdditional(String normal, String debug) {
		if (logLevel > LOG_QUIET) {
			System.out.print(normal);
			if (logLevel == LOG_DEBUG) {
				System.out.print(debug);
			}
		}
	}
	
	/**
	 * The newline is printed whatever the log level, including LOG_QUIET.
	 */
	public void logDebugAdditional(String normal, String debug, boolean newLine) {
		logDebugAdditional(normal, debug);
		if (newLine) {
			System.out.println();
		}
	}
	
	public void logDebug(String text) {
		if (logLevel == LOG_DEBUG) {
			System.out.print(text);
		}
	}
	
	/**
	 * As with logDebugAdditional, the newline does not depend on the log level.
	 */
	public void logDebug(String text, boolean newLine) {
		logDebug(text);
		if (newLine) {
			System.out.println();
		}
	}
	
	public void logDebug( Throwable e) {
		if (logLevel == LOG_DEBUG) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes to stderr without a newline and prints only the message, not the trace.
	 */
	public void logDebug(String err, Throwable e) {
		if (logLevel == LOG_DEBUG) {
			System.err.print(err + e.getMessage());
		}
	}
	
	/**
	 * Changes only the fields; the JVM proxy properties are refreshed on the next setProxyEnabled
	 * call, which is why load calls this first.
	 */
	public void setProxy(String proxyHost, int proxyPort) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}
	
	public void setProxyEnabled(boolean yes) {
		this.proxyEnabled = yes;
		updateProxySettings();
	}
	
	/**
	 * Sets http.proxyHost/http.proxyPort only when the proxy is enabled and both a host and a
	 * nonzero port are known, and clears them otherwise. These properties apply to the whole JVM.
	 */
	private void updateProxySettings() {
		if (proxyEnabled && proxyHost != null && proxyPort != 0) {
			System.setProperty("http.proxyHost", proxyHost);
			System.setProperty("http.proxyPort", Integer.toString(proxyPort));
		} else {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}

	}
	
	/**
	 * An entry equal to one already stored is not added again.
	 */
	public void putConnect(ConnectInfo info) {
		if (!connects.contains(info)) {
			connects.add(info);
		}
	}
	
	/**
	 * Parses [user[:pwd]@]host[:port]. For "bob:secret@peer:8090", user is bob, pwd is secret,
	 * host is peer and port is 8090, giving a new plain-password ConnectInfo. For "bob@peer", the
	 * result is the stored entry for "bob@peer:8080". For "peer:8090", it is the stored entry for
	 * "admin@peer:8090". With no password, the result is null when nothing is stored. A
	 * non-numeric port throws NumberFormatException.
	 */
	public ConnectInfo getConnectInfo (String text) {
		int firstColon = text.indexOf(':');
		int lastColon = text.lastIndexOf(':');
		int at = text.indexOf('@');
		if (firstColon > at) {
			firstColon = -1; // don't set pwd if the : is after the @
		} else if (lastColon < at) {
			lastColon = -1; // don't set port if the : is before the @
		}
		
		int port = ConnectInfo.DEFAULT_PORT;
		String user = ConnectInfo.DEFAULT_USER;
		String pwd = null;
		String host = null;
		
		if (at > -1) {
			if (firstColon > 0) {
				user = text.substring(0, firstColon);
			}
			if (firstColon == -1) {
				user = text.substring(0, at);
			}
			if (firstColon > -1) {
				pwd = text.substring(firstColon + 1, at);
			}
		}
		
		if (lastColon > -1) {
			port = Integer.parseInt(text.substring(lastColon + 1));
			host = text.substring(at + 1, lastColon);
		} else {
			host = text.substring(at + 1);
		}
		return (pwd == null) ? getConnectPwd(host, port, user) : new ConnectInfo(host, port, user, pwd, true);
	}
	
	/**
	 * Builds the key in the same user@host:port form that ConnectInfo.toString() produces.
	 */
	public ConnectInfo getConnectPwd(String host, int port, String user) {
		return getConnectPwd(user + '@' + host + ':' + port);
	}
	
	/**
	 * Linear scan that returns the first matching entry; HashSet order is unspecified when several
	 * entries differ only in password.
	 */
	public ConnectInfo getConnectPwd(String userHostPort) {
		for (ConnectInfo ci : connects) {
			if (ci.toString().equals(userHostPort)) { return ci; }
		}
		return null;
	}
	
	public ConnectInfo[] getConnects() {
		return connects.toArray(new ConnectInfo[connects.size()]);
	}
	
	public ConnectInfo[] getConnectsOnStartup() {
		ArrayList<ConnectInfo> result = new ArrayList<ConnectInfo> ();
		for (ConnectInfo ci : connects) {
			if (ci.isConnectOnStartup) {
				result.add(ci);
			}
		}
		return result.toArray(new ConnectInfo[result.size()]);
	}
	
	public boolean removeConnect(ConnectInfo info) {
		return connects.remove(info);
	}
	
	/**
	 * Reads the usage count that save() writes for each panel plugin class name; the result is 0
	 * if the class was never stored.
	 */
	public int getUsage(Class<? extends PanelPlugin> theClass) {
		Preferences panelPrefs = Preferences.userRoot().node(ROOT).node(PANEL_PLUGINS);
		return panelPrefs.getInt(theClass.getName(), 0);
	}
	
	/**
	 * Adds to connects and minViewProps without clearing them, so repeated calls merge with what
	 * is already in memory. Absent keys take the defaults given here, which can differ from the
	 * field initializers; for example, useGZip defaults to false.
	 */
	public void load() {
		Preferences connectsPrefs = Preferences.userRoot().node(ROOT).node(CONNECTS);
		Preferences settingsPrefs = Preferences.userRoot().node(ROOT).node(SETTINGS);
		Preferences minviewPrefs = Preferences.userRoot().node(ROOT).node(MINVIEW);

		// settings
		useGZipEncoding = settingsPrefs.getBoolean("useGZip", false);
		useHTTP11 = settingsPrefs.getBoolean("http/1.1", true);
		useChunkedTransfer = settingsPrefs.getBoolean("use-chunked-transfer", true);
		logShowAlways = !settingsPrefs.getBoolean("loghide", true);
		logHideDelay = settingsPrefs.getInt("loghide-interval", 3000);
		useGlobalUpdateDelay = settingsPrefs.getBoolean("update-interval_enabled", false);
		globalUpdateDelay = settingsPrefs.getInt("update-interval", 3000);
		useHTTPS = settingsPrefs.get("connect-type", "http").equals("https") ? true : false;
		timeout = settingsPrefs.getInt("connection-timeout", 10000);
		// setProxy must come before setProxyEnabled so that updateProxySettings sees the loaded
		// host and port.
		setProxy(settingsPrefs.get("proxyHost", null), settingsPrefs.getInt("proxyPort", 0));
		setProxyEnabled(settingsPrefs.getBoolean("proxyEnabled", false));

		// connects
		try {
			// Each key is a user:pwdEnc@host:port string written by save(), and its value is the
			// connect-on-startup flag. A key that fails to parse throws IllegalArgumentException,
			// which also covers NumberFormatException from a bad port, and is deleted from the
			// store.
			String[] keys = connectsPrefs.keys();
			for (String key : keys) {
				try {
					// isPlain is false because the key already holds the encoded password, so it
					// must not be hashed again.
					ConnectInfo ci = new ConnectInfo(key, false); // the stored password is already encoded
					ci.isConnectOnStartup = connectsPrefs.getBoolean(key, false);
					connects.add(ci);
				} catch (IllegalArgumentException e) { // remove from the database
					connectsPrefs.remove(key);
				}
			}
		} catch (BackingStoreException e) {
			log(e);
		}

		// view
		WindowWidth = settingsPrefs.getInt("WindowWidth", 700);
		WindowHeight = settingsPrefs.getInt("WindowHeight", 520);
		minimizedWidth = settingsPrefs.getInt("minimizedWidth", -1);
		minimizedHeight = settingsPrefs.getInt("minimizedHeight", -1);
		minimizedX = settingsPrefs.getInt("minimizedX", -1);
		minimizedY = settingsPrefs.getInt("minimizedY", -1);
		useMinview = settingsPrefs.getBoolean("useMinimized", true);
		try {
			// Only key names matter here; each must be the name of a GUIElements constant for
			// valueOf to accept it.
			String[] keys = minviewPrefs.keys();
			for (String s : keys) {
				minViewProps.add(GUIElements.valueOf(s));
			}
		} catch (BackingStoreException e) {
			log(e);
		}
	}
	
	public void save() {
		Preferences connectsPrefs = Preferences.userRoot().node(ROOT).node(CONNECTS);
		Preferences settingsPrefs = Preferences.userRoot().node(ROOT).node(SETTINGS);
		Preferences panelPrefs = Preferences.userRoot().node(ROOT).node(PANEL_PLUGINS);
		Preferences minviewPrefs = Preferences.userRoot().node(ROOT).node(MINVIEW);

		// settings
		settingsPrefs.putBoolean("useGZip", useGZipEncoding);
		settingsPrefs.putBoolean("http/1.1", useHTTP11);
		settingsPrefs.putBoolean("use-chunked-transfer", useChunkedTransfer);
		settingsPrefs.putBoolean("loghide", !logShowAlways);
		settingsPrefs.putInt("loghide-interval", logHideDelay);
		settingsPrefs.putBoolean("update-interval_enabled", useGlobalUpdateDelay);
		settingsPrefs.putInt("update-interval", globalUpdateDelay);
		settingsPrefs.put("connect-type", useHTTPS ? "https" : "http");
		settingsPrefs.putInt("connection-timeout", timeout);
		settingsPrefs.put("proxyHost", proxyHost == null ? "" : proxyHost);
		settingsPrefs.putInt("proxyPort", proxyPort);
		settingsPrefs.putBoolean("proxyEnabled", proxyEnabled);

		// connects
		try {
			// Clearing first lets deleted connections disappear. If clearing fails, the current
			// entries are still written over the old ones.
			connectsPrefs.clear();
		} catch (BackingStoreException e) {
			log("Error on saving history.", e);
		}


		for (ConnectInfo ci : connects) {
			// The key includes the encoded password and the value is the startup flag; load parses
			// it back through ConnectInfo(String, false).
			connectsPrefs.putBoolean(ci.toString(true), ci.isConnectOnStartup);
		}
		
		
		// view
		settingsPrefs.putInt("WindowWidth", WindowWidth);
		settingsPrefs.putInt("WindowHeight", WindowHeight);
		settingsPrefs.putInt("minimizedWidth", minimizedWidth);
		settingsPrefs.putInt("minimizedHeight", minimizedHeight);
		settingsPrefs.putInt("minimizedX", minimizedX);
		settingsPrefs.putInt("minimizedY", minimizedY);
		settingsPrefs.putBoolean("useMinimized", useMinview);
		
		try {
			minviewPrefs.clear();
		} catch (BackingStoreException e) {
			log(e);
		}
		for (GUIElements g : minViewProps) {
			// The value is a placeholder; load reads only the key names.
			minviewPrefs.put(g.toString(), "set");
		}
		
		// panelPlugins
		if (loadPlugins) {
			try {
				panelPrefs.clear();
			} catch (BackingStoreException e) {
				log(e);
			}
			
			for (Plugins.PanelPluginEntry entry : Plugins.getPanelPluginEntries()) {
				panelPrefs.putInt(entry.theClass.getName(), entry.getUsage());
			}
		}
	}
	
	/**
	 * Resolves a properties file per class and returns caller-supplied fallbacks for anything
	 * missing, printing a note for each miss.
	 */
	public static class locales {
		public static final String DELIMITER = ".";
		public static final String EXTENSION = ".properties";

		/**
		 * Uses the default locale's language at class initialization and stays fixed for the JVM's
		 * lifetime.
		 */
		public static final File LOCATION = new File("locales", Locale.getDefault().getLanguage());
		public static final File PLUGINS_LOCATION = new File(LOCATION, "plugins");

		private final static boolean dumpMissing = true;

		private final Properties res;

		private final Class clazz;
		
		public locales(Class clazz) {
			this(clazz, null);
		}
		
		public locales(Class clazz, String additional) {
			this.clazz = clazz;
			res = load(getFile(clazz, additional));
		}
		
		/**
		 * For a class a.b.Foo with additional set to "menu", the name becomes Foo.menu.properties
		 * under LOCATION, or under PLUGINS_LOCATION for plugins. Nested classes keep the $ in
		 * their name, and default-package classes keep their full name.
		 */
		private static File getFile(Class clazz, String additional) {
			File dir;
			if (instanceOfAnyPlugin(clazz)) {
				dir = PLUGINS_LOCATION;
			} else {
				dir = LOCATION;
			}
			String name = clazz.getName();
			if (clazz.getPackage() != null) {
				name = name.substring(clazz.getPackage().getName().length() + 1);
			}
			if (additional == null) {
				return new File(dir, name + EXTENSION);
			}			
			return new File(dir, name + DELIMITER + additional + EXTENSION);
		}

		/**
		 * Checks only the interfaces the class itself declares, so a subclass that does not
		 * redeclare one of the four plugin interfaces resolves to LOCATION.
		 */
		private static boolean instanceOfAnyPlugin(Class clazz) {
			Class[] interfaces = clazz.getInterfaces();
			boolean found = false;

			for (int i = 0; !found && i < interfaces.length; i++) {
				found = found
						|| (interfaces[i] == Plugin.class || interfaces[i] == PanelPlugin.class
								|| interfaces[i] == TrayPlugin.class || interfaces[i] == ToolbarPlugin.class);
			}

			return found;
		}

		/**
		 * A missing file or a read error yields null, which get() reports as NO FILE and answers
		 * with the fallback.
		 */
		private static Properties load(File file) {
			Properties props = null;
			if (file.exists()) {
				try {
					props = new Properties();
					FileInputStream in = new FileInputStream(file);
					try {
						props.load (in);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					props = null;
				}
			}
			return props;
		}

		/**
		 * Checks run in order: null key, missing file, a key containing a space, then a missing
		 * value. Each miss returns the fallback and, since dumpMissing is true, prints a line to
		 * stdout.
		 */
		public String get(String resource, String fallback) {
			if (resource == null) {
				if (dumpMissing) System.out.println(clazz.getSimpleName() + ": NO KEY - " + fallback);
				return fallback;
			} else if (res == null) {
				if (dumpMissing) System.out.println(clazz.getSimpleName() + ": NO FILE - " + resource + " -> " + fallback);
				return fallback;
			} else if (resource.indexOf(' ') >= 0) {
				if (dumpMissing) System.out.println(clazz.getSimpleName() + ": KEY WRONG - " + resource);
				return fallback;
			} else {
				String r = res.getProperty(resource);
				if (r == null) {
					if (dumpMissing) System.out.println(clazz.getSimpleName() + ": NO VAL - " + resource + " -> " + fallback);
					return fallback;
				} else {
					return r;
				}
			}
		}
	}
	
	/**
	 * Represents a connection with a peer.
	 */
	public static class ConnectInfo {
		
		public static final String DEFAULT_USER = "admin";

		public static final int DEFAULT_PORT = 8080;

		private static final char delimUserHost = '@';

		private static final char delimHostPort = ':';

		public final String host;

		public final int port;

		public final String user;

		/**
		 * This holds either a value given already encoded or one computed from user:pwd when the
		 * constructor is told the password is plain.
		 */
		public final String pwdEnc;

		public boolean isConnectOnStartup = false; // default: don't connect on startup
		
		/**
		 * When isPlain is true, the stored value is encodeMD5Hex of user + ':' + pwd; otherwise
		 * pwd is kept as given.
		 */
		public ConnectInfo(String host, int port, String user, String pwd, boolean isPlain) {
			this.host = host;
			this.port = port;
			this.user = user;
			if (isPlain) {

				pwd = Codings.encodeMD5Hex(Codings.encodeString(user + ':' + pwd));
			}
			this.pwdEnc = pwd;
		}
		
		/**
		 * Create a ConnectInfo from user@host:port. The password field of this object will be set
		 * to pwdEnc.
		 * 
		 * @param userHostPort
		 *            user@host:port
		 * @param pwdEnc
		 *            md5-encoded user:pwd
		 */
		public ConnectInfo(String userHostPort, String pwdEnc) {
			// For "bob@peer:8090", user is bob, host is peer and port is 8090. For "peer", user is
			// admin, port is 8080 and host is "peer", because atIndex is -1 and the substring
			// starts at 0.
			int atIndex = userHostPort.indexOf(delimUserHost);
			int colonIndex = userHostPort.indexOf(delimHostPort);

			this.user = (atIndex < 0) ? DEFAULT_USER : userHostPort.substring(0, atIndex);
			if (colonIndex < 0) {
				port = DEFAULT_PORT;
				colonIndex = userHostPort.length();
			} else {
				port = Integer.parseInt(userHostPort.substring(colonIndex + 1));
			}
			host = userHostPort.substring(atIndex + 1, colonIndex);
			this.pwdEnc = pwdEnc;
		}
		
		/**
		 * Create a ConnectInfo from user:pwd@host:port.
		 * 
		 * @param userPwdHostPort
		 *            user:pwd@host:port
		 * @param isPlain
		 *            indicates if pwd is plain or is md5-ed
		 * @throws IllegalArgumentException
		 *             if the string doesn't contain an @ or a ":" before the @.
		 */
		public ConnectInfo(String userPwdHostPort, boolean isPlain) {
			// For "bob:pw@peer", firstColon equals lastColon, so lastColon becomes the length and
			// the port defaults to 8080. "bob:@peer" is accepted with an empty password.
			int firstColon = userPwdHostPort.indexOf(delimHostPort);
			int lastColon = userPwdHostPort.lastIndexOf(delimHostPort); // equals firstColon if no port is given
			int atIndex = userPwdHostPort.indexOf(delimUserHost);

			if (firstColon < 0) { throw new IllegalArgumentException("no password set: " + userPwdHostPort); }
			if (atIndex < 0) { throw new IllegalArgumentException("no user/password set: " + userPwdHostPort); }
			// An @ before the first colon, as in "bob@peer:8090", means no password was given, so
			// that form is rejected.
			if (atIndex < firstColon) { throw new IllegalArgumentException("wrong format: " + userPwdHostPort); }
			if (lastColon == firstColon) {
				lastColon = userPwdHostPort.length();
			}
			user = userPwdHostPort.substring(0, firstColon);
			String pwd = userPwdHostPort.substring(firstColon + 1, atIndex);
			if (isPlain) {
				pwd = Codings.encodeMD5Hex(Codings.encodeString(user + ':' + pwd));
			}
			pwdEnc = pwd;
			host = userPwdHostPort.substring(atIndex + 1, lastColon);
			port = (lastColon == userPwdHostPort.length()) ? DEFAULT_PORT
					: Integer.parseInt(userPwdHostPort.substring(lastColon + 1));
		}

		/**
		 * This format leaves out the password and is the lookup key used by getConnectPwd.
		 */
		@Override
		public String toString() {
			return user + delimUserHost + host + delimHostPort + port;
		}

		/**
		 * user:pwdEnc@host:port
		 */
		public String toString(boolean includePwd) {
			// The format matches what ConnectInfo(String, false) parses in load, so saved keys
			// round-trip.
			return user + ':' + pwdEnc + delimUserHost + host + delimHostPort + port;
		}
		
		/**
		 * Any object that is not a ConnectInfo falls back to identity equality, which is false for
		 * a different object.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof ConnectInfo) {
				ConnectInfo ci = (ConnectInfo) obj;
				if (!host.equals(ci.host)) return false;
				if (port != ci.port) return false;
				if (!pwdEnc.equals(ci.pwdEnc)) return false;
				if (!user.equals(ci.user)) return false;
				return true;
			}
			return super.equals(obj);
		}

		@Override
		public int hashCode() {
			// Leaving pwdEnc out still keeps this consistent with equals, because equal objects
			// share host, port and user.
			return Objects.hash(host, port, user);
		}
	}

}
