/*
 * Builds and runs the main Swing window: a tree on the left, a right panel showing the view picked
 * in it, a toolbar, a log list, a menubar and, if configured, a tray icon and a compact MinView
 * mode. The peer manager reports connections through peerConnected and peerDisconnected, which add
 * or remove a peer's subtree (built by createPluginTree) and its tray submenu. A tree selection
 * sets activePeer first, then builds a fresh panel through getView and initPanelPlugin, which
 * setRightPanel swaps in. The menu tree, activePeer, activeView, trayMenu and windowFormerState
 * are shared by these paths, while cfg tracks the window state across tray and MinView changes.
 */
package views;

import general.Config;
import general.Log;
import general.PanelPlugin;
import general.Plugins;
import general.ToolbarPlugin;
import general.TrayPlugin;
import general.Viewable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.tray.SystemTray;
import org.jdesktop.jdic.tray.TrayIcon;

import tools.AnimatedLabel;
import tools.ImageSectionIcon;
import tools.Util;

import yacy.Peer;
import yacy.event.PeerConnectionEvent;
import yacy.event.PeerConnectionListener;
import yacy.exceptions.PInterruptionEx;

/**
 * Registered with the peer manager in the constructor so connection events arrive here; as a
 * PPluginListener it lets a shown panel plugin ask for another plugin to replace it through
 * requestActivePlugin.
 */
public class MainView extends JFrame implements PeerConnectionListener, Viewable, PanelPlugin.PPluginListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * PanelPlugin DefaultMutableTreeNode
	 */
	private static final class PPluginDMTN extends DefaultMutableTreeNode implements Comparable<PPluginDMTN> {
		
		private static final long serialVersionUID = 1L;
		/**
		 * Shadows the inherited userObject: the super constructor stores the entry's name there
		 * for display, while this field keeps the whole entry, which the getUserObject override
		 * below returns to getView and the renderer.
		 */
		protected final transient Plugins.PanelPluginEntry userObject; 
		
		public PPluginDMTN(Plugins.PanelPluginEntry entry) {
			super(entry.name);
			userObject = entry;
		}
	
		@Override
		public Plugins.PanelPluginEntry getUserObject() {
			return userObject;
		}
		
		/**
		 * Orders by name ignoring case, so the TreeSet in createPluginTree lists plugins
		 * alphabetically; because TreeSet treats a compareTo of 0 as equal, two entries named
		 * "Stats" and "stats" in one category yield only one node.
		 */
		public int compareTo(PPluginDMTN ppd) {
			return userObject.name.compareToIgnoreCase(ppd.userObject.name);
		}
	}
	
	/**
	 * PanelPlugin Categories DefaultMutableTreeNode
	 */
	private static final class PCatDMTN extends DefaultMutableTreeNode implements Comparable<PCatDMTN> {
		
		private static final long serialVersionUID = 1L;
		protected final transient PanelPlugin.Categories cat;
		
		public PCatDMTN(final PanelPlugin.Categories c) {
			// The visible label comes from the categories map in Plugins, keyed by the category
			// value, so that map must hold an entry for every category a plugin uses.
			super(Plugins.getCategories().get(c).name);
			cat = c;
		}
		
		public PanelPlugin.Categories getCategories() {
			return cat;
		}
		
		public int compareTo(PCatDMTN pcd) {
			// Uses the natural order of the category values, which is also the order of the
			// TreeMap keys in createPluginTree.
			return cat.compareTo(pcd.cat);
		}
	}
	
	// GUI-related class constants (icons, etc)
	public static final ImageIcon IMG_YACY = new ImageIcon("ressources/yacy.png");
	public static final ImageIcon IMG_CONNECT = new ImageIcon("ressources/applications-internet.png");
	public static final ImageIcon IMG_DISCONNECT = new ImageIcon("ressources/disconnect.png");
	private static final ImageIcon ROTATING_ICON = new ImageIcon("ressources/process-working.png");
	private static final ImageIcon ICON_SETTINGS = new ImageIcon("ressources/configure.png");
	private static final ImageIcon ICON_ABOUT = new ImageIcon("ressources/player_playlist.png");
	private static final ImageIcon ICON_PEER_NODE = new ImageIcon("ressources/computer.png");
	
	/**
	 * Supplies the localized labels below: each lookup passes a key and a built-in fallback text
	 * for that key.
	 */
	private static final Config.locales loc = new Config.locales(MainView.class);
	//  GUI-related class constants (Menu labels,...)
	public static final String VIEW_THIS = "YaCy Admin";
	private static final String VIEW_SETTINGS = loc.get("view_settings", "Settings");
	private static final String VIEW_ABOUT = loc.get("view_about", "About");
	//  WWW-related class constants (urls, ...)
	private static final String URL_YACY_WIKI = "http://www.yacy-websuche.de/wiki/index.php/Hauptseite";
	private static final String URL_YACY_ADMIN = "http://www.peer-admin-docs.example/yacy-admin/yacy-admin.php";
	//  Notification-related class constants (Messages, errors, ...)
	public static final String ERR_CONNECT = loc.get("err_connect", "Connection failed");
	public static final String ERR_PASSWORD_WRONG = 
		loc.get("err_password_wrong", "The submitted password is wrong.");
	public static final String ERR_CONNECTION_REFUSED = 
		loc.get("err_connection_refused", "The host refused our connection.");
	public static final String ERR_CONNECTION_RESET = 
		loc.get("err_connection_reset", "The connection was reset during connect.");
	public static final String ERR_SERVICE_UNAVAILABLE =
		loc.get("err_service_unavailable", 
				"YaCy has not been compiled with SOAP-support. Please make sure\n"
				+ "to compile either the additional ant-target 'compileSoap'\n"
				+ "or execute 'ant all' to compile all extensions.");
	public static final String ERR_NO_SUCH_OPERATION = 
		loc.get("err_no_such_operation", 
				"Internal SOAP error, the method '%s' is not available. "
				+ "Please replace either lib/yacySoapClient.jar or recompile YaCy's SOAP support.");
	public static final String ERR_CONNECTION_FAILED = loc.get("err_connection_failed", "Connection failed: %s");
	/**
	 * Takes two integers through String.format, the peer's revision and the required one, in that
	 * order.
	 */
	public static final String ERR_SVN_TOO_LOW = 
		loc.get("err_svn_too_low", 
				"The SVN Revision, the peer runs, is too low (%d < %d) "
				+ "and doesn't support supply all required functionality.");
	public static final String ERR_TIMEOUT = loc.get("err_timeout", "The connection timed out.");
	private static final String ERR_DISCONNECT_FAILED = 
		loc.get("err_disconnect_failed", "Could not disconnect, unknown blocker");
	private static final String ERR_DISCONNECTING = loc.get("err_disconnecting", "Error during disconnect");
	private static final String ERR_INST_TRAYPLUGIN =
		loc.get("err_inst_trayplugin", "Error on instantiating TrayPlugin '%s'.");
	private static final String ERR_BROWSER_NOT_FOUND = 
		loc.get("err_browser_not_found", "Couldn't locate the default browser");
	private static final String ERR_BROWSER_NOT_FOUND_URL = 
		loc.get("err_browser_not_found_url", "Couldn't locate the default browser. The designated URL is: %s");
	/**
	 * The fallback embeds ERR_DISCONNECT_FAILED and expects one %s for the interruption cause; %n
	 * gives the platform's line separator.
	 */
	private static final String WAR_DISCONNECT_PROBLEM = loc.get("war_disconnect_problem", 
		ERR_DISCONNECT_FAILED + ": %s%nDo you want to disconnect anyway?");
	public static final String INFO_CONNECTING_TO = loc.get("info_connecting_to", "Connecting to %s...");
	private static final String INFO_CONNECTED_TO = 
		loc.get("info_connected_to", "Connection to %s successfully established");
	private static final String INFO_DISCONNECTED_FROM = loc.get("info_disconnected_from", "Disconnected from %s (%s)");
	//  Menu-related class constants (menu labels and action commands)
	private static final String LBL_CONNECT_TO_YACY_PEER_ = loc.get("lbl_connect_to_yacy_peer_", "Connect to YaCy peer...");
	private static final String LBL_CONNECTION_QUIT = loc.get("lbl_connection_quit", "Disconnect");
	private static final String LBL_FILE = loc.get("lbl_file", "File");
	private static final String LBL_QUIT = loc.get("lbl_quit", "Quit");
	private static final String LBL_DISCONNECT = loc.get("lbl_disconnect", "Disconnect");
	private static final String LBL_CONNECT_ = loc.get("lbl_connect", "Connect...");
	private static final String LBL_LOG_CLEAR = loc.get("lbl_log_clear", "Clear log");
	private static final String LBL_HELP = loc.get("lbl_help", "Help");
	private static final String LBL_HELP_ = loc.get("lbl_help_", "Help...");
	private static final String LBL_YACY_WIKI = loc.get("lbl_yacy_wiki", "YaCy Wiki");
	private static final String LBL_DISPLAY_YACY_ADMIN = loc.get("lbl_display_yacy_admin", "show YaCy Admin");
	private static final String LBL_SETTINGS_TOOLTIP = loc.get("lbl_settings_tooltip", "YaCy Admin-related settings"); 
	private static final String LBL_ABOUT_TOOLTIP = loc.get("lbl_about_tooltip", "About YaCy Admin");
	/**
	 * Action commands are matched by reference (==) in MainListener, so menu items must be built
	 * with these exact constants; only ACT_URL is matched as a prefix, with the target URL
	 * appended to it.
	 */
	private static final String ACT_CLEAR_LOG = "clear_log";
	private static final String ACT_CONNECT = "connect";
	private static final String ACT_EXIT = "exit";
	private static final String ACT_URL = "url_";
	private static final String ACT_VIEW = "view";

	/**
	 * Top-level tree node for one connected peer; its user object is the Peer, and peerPluginEntry
	 * holds the plugin without a category, shown when the peer node itself is selected.
	 */
	private static final class PeerDMTN extends DefaultMutableTreeNode {
		
		static final long serialVersionUID = 1L;
		private Plugins.PanelPluginEntry peerPluginEntry = null;
		
		public PeerDMTN(Peer peer) { super(peer); }
		
		public Plugins.PanelPluginEntry getPeerPluginEntry() { return peerPluginEntry; }
		public void setPeerPluginEntry(Plugins.PanelPluginEntry entry) {peerPluginEntry = entry; }
		
		@Override
		public String toString() { return getYacyPeer().getName(); }
		public Peer getYacyPeer() { return (Peer) super.getUserObject(); }
	}
	
	/**
	 * Subclass of {@link JMenu} that contains an instance of {@link Peer}
	 */
	private static class PeerMenu extends JMenu {

		private static final long serialVersionUID = 1L;
		/**
		 * Kept so killActiveConnection can find this submenu again by comparing peers by
		 * reference.
		 */
		private final transient Peer peer;
		
		public PeerMenu(Peer yacyPeer) {
			super(yacyPeer.getName());
			peer = yacyPeer;
		}
		
		public Peer getYacyPeer() { return peer; }
	}

	// GUI-components (swing)
	private JButton btnDisconnect = null;
	/**
	 * Holds the main layout; kept so restoreFromMinView can put it back after MinView has replaced
	 * the content pane.
	 */
	private JPanel jContentPane = null;
	private JPanel rPanel = null;
	private JLabel networkState = null;
	private AnimatedLabel rotIcon = null;
	private JMenuItem jMIDisconnect = null;
	private JPopupMenu trayMenu = null;
	private JTree lTree = null;
	// non-swing gui-related stuff
	private transient SystemTray sysTray = null;
	private transient TrayIcon sysTrayIcon = null;
	/**
	 * Field initializers run in declaration order, so createTree runs here and assigns
	 * dmtnSettings and dmtnAbout; those two fields have no initializers of their own and keep what
	 * createTree set.
	 */
	private DefaultMutableTreeNode menu = createTree();
	private DefaultMutableTreeNode dmtnSettings;
	private DefaultMutableTreeNode dmtnAbout;
	// active view
	private transient Peer activePeer = null;
	/**
	 * The component shown in rPanel, tracked so its plugin listener can be unregistered when
	 * setRightPanel replaces it.
	 */
	private transient JComponent activeView = null;
    private transient Log log = null;
    private MinView minView = null;
    private MainListener listener = new MainListener();
    /**
     * Shared with Log, which adds and clears entries; the JList built in initialize shows it.
     */
    private final DefaultListModel jLog = new DefaultListModel();
    private final transient Config cfg;
    /**
     * The state left by the last tray or MinView move, used by restoreFromTray and the ACT_VIEW
     * handler to return to it.
     */
    private Config.windowStates windowFormerState = Config.windowStates.OPEN;
    
    
public MainView(Config cfg) {
	super(VIEW_THIS);
	// The listener is registered before initialize builds the tree; peerConnected defers addPeer
	// through invokeLater, so a connection reported meanwhile is added only once the event
	// dispatch thread runs it.
	cfg.getPeerManager().registerListener(this);
	this.cfg = cfg;
	this.cfg.setParent(this);
    initialize();
    // The windowClosing handler set in initialize calls quit, which saves the configuration and
    // exits.
    super.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    super.setVisible(true);
}

/**
 * This method initializes this
 * 
 */
private void initialize() {
	// Order matters: getToolBarPanel creates rotIcon and networkState, and getMenubar creates
	// jMIDisconnect, before Log receives those references and before any peer event can use them.
	jContentPane = new JPanel(new BorderLayout());
	jContentPane.add(
			new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
					new JScrollPane(lTree = getLTree()), 
					rPanel = new JPanel(new BorderLayout())), BorderLayout.CENTER);
	// The log list shows the shared jLog model; LogListener gives it a right-click Clear log popup
	// and keeps it scrolled to the newest entry.
	JList jList = new JList(jLog);
	LogListener listener = new LogListener();
	jList.addComponentListener(listener);
	jList.addMouseListener(listener);
	JScrollPane jLogScrollPane = new JScrollPane(jList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	// Sixty pixels high and hidden at first; the scroll pane is handed to Log together with the
	// content pane.
	jLogScrollPane.setPreferredSize(new Dimension(0, 60));
	jLogScrollPane.setVisible(false);
	jContentPane.add(jLogScrollPane, BorderLayout.SOUTH);
	jContentPane.add(getToolBarPanel(), BorderLayout.NORTH);
    // A stored coordinate of -1 means no saved position, so the platform picks one; both
    // coordinates must be set for the stored position to be used.
    if (cfg.getWindowX() != -1 && cfg.getWindowY() != -1) {
        super.setLocation(cfg.getWindowX(), cfg.getWindowY());
    } else {
    	super.setLocationByPlatform(true);
    }
    super.setSize(cfg.getWindowWidth(), cfg.getWindowHeight());
    super.setPreferredSize(new Dimension(cfg.getWindowWidth(), cfg.getWindowHeight()));
    super.setJMenuBar(getMenubar());
    super.setContentPane(jContentPane);
    super.setIconImage(IMG_YACY.getImage());
    log = new Log(cfg, jContentPane, jLogScrollPane, jLog, networkState, rotIcon);
    log.setNetworkOffline();
    
    cfg.setLog(log);

    // addPeer and killActiveConnection use trayMenu directly whenever isUseTray is true, so it has
    // to be created here.
    if (cfg.isUseTray()) {
        getTrayMenu();
        setupTrayIcon();
    }
    
    // Iconifying switches to MinView only when enabled; putToMinView itself returns early if no
    // peer is active or MinView is already shown.
    super.addWindowListener(new WindowAdapter() {
        // reaction on windowClosing event
        public void windowClosing(WindowEvent ev) { quit(); }
        // reaction on windowIconified event
        public void windowIconified(WindowEvent ev) { if (cfg.isUseMinview()) putToMinView(); }
    });
}


/**
 * One listener for menu, popup and toolbar items; it dispatches on the item's action command.
 */
private final class MainListener implements ActionListener {
	
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand() == ACT_CLEAR_LOG) {
			log.clear();
		} else if (e.getActionCommand() == ACT_CONNECT) {
			// A null result means the dialog was dismissed, so no connection is tried.
			Config.ConnectInfo ci = ConnectDialog.showDialog(MainView.this, cfg);
			if (ci != null)
				cfg.getPeerManager().connect(ci, true);
		} else if (e.getActionCommand() == ACT_EXIT) {
			 quit();
		} else if (e.getActionCommand() == ACT_VIEW) {
			// restoreFromTray puts back the state saved before going to the tray; if that was
			// MINVIEW, the full window is restored as well.
			restoreFromTray();
			if (windowFormerState == Config.windowStates.MINVIEW) restoreFromMinView();
		} else if (e.getActionCommand().startsWith(ACT_URL)) {
			// The URL is whatever follows the prefix: a command "url_X" yields "X".
			String url = e.getActionCommand().substring(ACT_URL.length());
			try {
				Desktop.browse(new URL(url));
			} catch (MalformedURLException e1) {
				cfg.logDebug(e1);
			} catch (Throwable e1) {
				// If the desktop browser call fails for any reason other than a malformed URL, the
				// command in the BROWSER environment variable is run with the URL appended after a
				// space; without it, a dialog shows the URL.
				if (System.getenv("BROWSER") != null) {
					try {
						Runtime.getRuntime().exec(System.getenv("BROWSER") + " " + url);
					} catch (IOException e2) {
						cfg.logDebug(e2);
					}
				} else {
					JOptionPane.showMessageDialog(MainView.this, String.format(ERR_BROWSER_NOT_FOUND_URL, url), ERR_BROWSER_NOT_FOUND, JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
}


/**
 * The no-argument form, used by the menubar and toolbar, disconnects whichever peer is active at
 * click time; the peer form, used by the tree popup, always disconnects that peer.
 */
private final class KillPeerListener implements ActionListener {
	
	private final transient Peer peer;
	
	public KillPeerListener() { peer = null; }
	public KillPeerListener(Peer peer) { this.peer = peer; }
	
	public void actionPerformed(ActionEvent e) {
		try {
			(peer == null ? activePeer : peer).disconnect();
		} catch (PInterruptionEx ee) {
			// showConfirmDialog returns 0 for Yes, 1 for No, 2 for Cancel and -1 if closed; only
			// No and Cancel return here, so closing the dialog continues as Yes.
			if (JOptionPane.showConfirmDialog(MainView.this, 
					String.format(WAR_DISCONNECT_PROBLEM, ee.getInterruptionCause())) > 0) return;
			// If the interruption cannot be overridden, the peer stays connected and an error
			// dialog is shown.
			if (!ee.overrideInterruption()) {
				JOptionPane.showMessageDialog(MainView.this, ERR_DISCONNECT_FAILED, ERR_DISCONNECTING, JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
	}
}

/**
 * Activating the tray icon toggles the window: restore it if hidden in the tray, hide it if it is
 * the active window, otherwise bring it to front; any other state does nothing.
 */
private final class TrayListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		switch (cfg.getWindowState()) {
		case TRAY: restoreFromTray(); break;
		case OPEN :
		case MINVIEW :
			if (isActive())
				putToTray();
			else 
				toFront();
		}
	}
	
}

/**
 * MouseListener to listen for right-clicking for popup menu in the log panel and for componentListener.
 */
private final class LogListener extends MouseAdapter implements ComponentListener {
	/**
	 * A right click opens a one-item popup whose Clear log action goes through MainListener's
	 * ACT_CLEAR_LOG branch.
	 */
	public void mouseClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3)
			Util.getJPopupMenu(
					Util.getJMenuItem(LBL_LOG_CLEAR, ACT_CLEAR_LOG, listener))
					.show(e.getComponent(), e.getX(), e.getY());
	}
	// keeps the log scrolled to the bottom
	public void componentResized(ComponentEvent e) {
		((JViewport)e.getComponent().getParent()).setViewPosition(
				new Point(0, e.getComponent().getHeight()));
	}
	/**
	 * Unused callbacks required by ComponentListener.
	 */
	public void componentHidden(ComponentEvent e) { }
	public void componentMoved(ComponentEvent e) { }
	public void componentShown(ComponentEvent e) { }
}

/**
 * This method creates the menubar for the main window
 * @return menubar the jComponent for the menubar
 */
private JMenuBar getMenubar() {
	// The disconnect item is kept in jMIDisconnect so setActivePeer and killActiveConnection can
	// enable or disable it.
	JMenuBar menubar = new JMenuBar();
	menubar.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
	menubar.add(Util.getJMenu(LBL_FILE, 
			Util.getJMenuItem(LBL_CONNECT_, ACT_CONNECT, listener),
			jMIDisconnect = Util.getJMenuItem(LBL_DISCONNECT, new KillPeerListener()),
			null,
			Util.getJMenuItem(LBL_QUIT, ACT_EXIT, listener)));
	// Help entries carry ACT_URL plus the target address as their command, so MainListener opens
	// them in a browser.
	menubar.add(Util.getJMenu(LBL_HELP, 
			Util.getJMenuItem(LBL_YACY_WIKI, ACT_URL + URL_YACY_WIKI, listener),
			null,
			Util.getJMenuItem(LBL_HELP_, ACT_URL + URL_YACY_ADMIN, listener)));
	menubar.setVisible(true);
	return menubar;
}

/**
 * This method creates the toolbar for the main window
 * @return toolbar the jComponent for the toolbar
 */
private JToolBar getToolBar() {
	// Built once from getToolBarPanel; the disconnect button starts disabled and is enabled by
	// setActivePeer.
	JToolBar jToolBar = new JToolBar();
	jToolBar.setPreferredSize(new Dimension(18, 24));
	jToolBar.setFloatable(false);
	jToolBar.add(Util.getToolBarButton(IMG_CONNECT, LBL_CONNECT_TO_YACY_PEER_, true, ACT_CONNECT, listener));
	jToolBar.add(btnDisconnect = Util.getToolBarButton(IMG_DISCONNECT, LBL_DISCONNECT, false, null, new KillPeerListener()));
	// Each toolbar plugin is initialized with cfg and added as a component, so every one must also
	// be a JComponent.
	for (ToolbarPlugin d : Plugins.getToolbarPlugins()) {
		d.init(cfg);
		jToolBar.add((JComponent) d);
	}
	return jToolBar;
}
	

/**
 * Builds a peer's tray submenu with a new instance of each tray plugin; a plugin that fails to
 * construct or initialize is logged and left out, so the submenu may have fewer items.
 */
private PeerMenu getPeerTrayMenu(Peer peer) {
	PeerMenu r = new PeerMenu(peer);
	for (Constructor<? extends TrayPlugin> d : Plugins.getTrayPlugins()) {
		try {
			TrayPlugin f = d.newInstance();
			f.init(peer, cfg);
			r.add((JComponent) f);
		} catch (Exception e) {
			cfg.log(String.format(ERR_INST_TRAYPLUGIN, d.getName()),e);
		}
		
	}
	return r;
}

/**
 * Created once with two fixed items, show and quit; addPeer inserts peer submenus between them by
 * counting from the end of the component list.
 */
private JPopupMenu getTrayMenu() {
	if (trayMenu == null) {
		trayMenu = new JPopupMenu();
		trayMenu.add(Util.getJMenuItem(LBL_DISPLAY_YACY_ADMIN, ACT_VIEW, listener));
		trayMenu.add(Util.getJMenuItem(LBL_QUIT, ACT_EXIT, listener));
	}
	return trayMenu;
}

/**
 * Lazily created; activating the icon goes to TrayListener and its popup is the shared trayMenu.
 */
private TrayIcon getSysTrayIcon() {
	if (sysTrayIcon == null) {
		sysTrayIcon = new TrayIcon(IMG_YACY, VIEW_THIS, getTrayMenu());
		sysTrayIcon.addActionListener(new TrayListener());
	}
	return sysTrayIcon;
}

private void setupTrayIcon() {
	if (sysTray == null) sysTray = SystemTray.getDefaultSystemTray();
	sysTray.addTrayIcon(getSysTrayIcon());
}	

/**
 * Does nothing if the tray was never set up, such as when tray use is off.
 */
private void removeTrayIcon() {
	if (sysTray == null || sysTrayIcon == null) return;
	sysTray.removeTrayIcon(sysTrayIcon);
}		

public void quit() {
	// Geometry is stored and saved before peers are disconnected and the window disposed.
	cfg.setCurrentWindow(getWidth(), getHeight(), getX(), getY());
	cfg.save();
	removeTrayIcon();
	// Downwards, since each disconnect takes the peer's node out of the tree.
	for (int i = menu.getChildCount() - 1; i >= 0; i--) {
		// An interruption that can be overridden is passed silently; one that cannot is printed
		// and the loop goes on to the next peer before exiting.
		if (menu.getChildAt(i) instanceof PeerDMTN) { 
			try {
				((PeerDMTN) menu.getChildAt(i)).getYacyPeer().disconnect();
			} catch (PInterruptionEx e) {
				if (!e.overrideInterruption()) e.printStackTrace();
			}
		}
	}
	super.setVisible(false);
	super.dispose();
	System.exit(0);
}

private DefaultMutableTreeNode createTree() {
	// The root is hidden (see getLTree), so the visible top level is this admin branch plus one
	// PeerDMTN per peer, and path component 1 of any selection is that top-level node.
	DefaultMutableTreeNode top = new DefaultMutableTreeNode(VIEW_THIS);
	DefaultMutableTreeNode yadmin = new DefaultMutableTreeNode(VIEW_THIS);
	top.add(yadmin);
	// dmtnSettings and dmtnAbout are compared by reference in getView and the renderer, so these
	// exact nodes must stay in the tree.
	yadmin.add(dmtnSettings = new DefaultMutableTreeNode(VIEW_SETTINGS));
	yadmin.add(dmtnAbout = new DefaultMutableTreeNode(VIEW_ABOUT));
	return top;
}

private JTree getLTree() {
	if (lTree == null) {
		lTree = new JTree(menu);
		// getRowCount is re-read on every pass, so rows uncovered by expanding a node are also
		// reached and the whole tree ends up expanded.
		for (int i = 0; i < lTree.getRowCount(); i++)
			lTree.expandRow(i);
		lTree.setRootVisible(false);
		lTree.setPreferredSize(new Dimension(150, 0));
		lTree.setShowsRootHandles(true);
		lTree.setCellRenderer(new lTreeCellRenderer());
		LTreeListeners listeners = new LTreeListeners();
		lTree.addMouseListener(listeners);
		lTree.addTreeSelectionListener(listeners);
	}
	return lTree;
}

private JPanel getToolBarPanel() {
	JPanel toolBarPanel = new JPanel();
	toolBarPanel.setLayout(new BorderLayout(0, 0));
	toolBarPanel.setPreferredSize(new Dimension(42, 24));
	toolBarPanel.add(getToolBar(), BorderLayout.CENTER);
	// Created here because Log needs it; it stays hidden until Log shows it.
	rotIcon = new AnimatedLabel(new ImageSectionIcon(ROTATING_ICON, 22, 22, 1, 32), 40L);
	rotIcon.setVisible(false);
	JPanel ePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
	ePanel.add(rotIcon);
	// Fixed at 24 by 24 pixels so the status icon does not resize the toolbar.
	networkState = new JLabel();
	networkState.setMinimumSize(new Dimension(24, 24));
	networkState.setMaximumSize(new Dimension(24, 24));
	networkState.setPreferredSize(new Dimension(24, 24));
	networkState.setIconTextGap(0);
	ePanel.add(networkState);
	toolBarPanel.add(ePanel, BorderLayout.EAST);
	return toolBarPanel;
}

/**
 * One object serves as both mouse and selection listener of the tree.
 */
private final class LTreeListeners extends MouseAdapter implements TreeSelectionListener {
	
	public void mouseClicked(MouseEvent e) {
		JTree lTree = ((JTree) e.getComponent());
		if (lTree.getSelectionCount() == 0) return;
		if (e.getButton() == MouseEvent.BUTTON3) {
			// Works on the current selection, not on the node under the pointer; the popup appears
			// only when that selection is a peer's top-level node itself.
			Object where = lTree.getSelectionPath().getPathComponent(1);
			if (lTree.getSelectionPath().getLastPathComponent() != where) return;
			if (where instanceof PeerDMTN) {
				Util.getJPopupMenu(
					Util.getJMenuItem(LBL_CONNECTION_QUIT, new KillPeerListener(((PeerDMTN) where).getYacyPeer())))
				.show(lTree, e.getX(), e.getY());
			}
		}
	}
	
	/**
	 * The active peer is set before the view is built, because initPanelPlugin initializes the
	 * plugin with activePeer.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		JTree lTree = (JTree) e.getSource();
		if (lTree.getSelectionCount() == 0) return;
		DefaultMutableTreeNode where = (DefaultMutableTreeNode) 
				lTree.getSelectionPath().getPathComponent(1);         // top-level node the selection belongs to
		setActivePeer(where instanceof PeerDMTN ? ((PeerDMTN) where).getYacyPeer() : null);
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) lTree.getSelectionPath().getLastPathComponent();
		setRightPanel(getView(node, where));
	}
	
	/**
	 * Returns the view for the actually selected node.
	 * @param node - the actually selected node, where information about the view to initialize can be found.
	 * @param where - the top-level node the selected node belongs to
	 * @return a JComponent to apply to the right panel.
	 */
	private JComponent getView(TreeNode node, TreeNode where) {
		// Any non-leaf node, including a category node, under a peer maps to that peer's own
		// plugin; under the admin branch it yields null and an empty panel. Settings and About are
		// built anew on each selection.
		Plugins.PanelPluginEntry ppentry = null;
		
		if (!node.isLeaf()) {
			// non-leaf node: use the peer's own plugin, if any
			if (where instanceof PeerDMTN) ppentry = ((PeerDMTN) where).getPeerPluginEntry();
		} else if (node instanceof PPluginDMTN) {
			// we clicked on a panel plugin, that has to be initialized
			ppentry = ((PPluginDMTN) node).getUserObject();
		} else if (node == dmtnSettings) {
			return new Settings(cfg);
		} else if (node == dmtnAbout) {
			return new About(cfg);
		}
		return initPanelPlugin(ppentry);
	}	
	
}

/**
 * Creates a JComponent (JPanel most likely). The returned jc implements PanelPlugin, most likely.
 * @param ppentry the plugin entry to instantiate, may be null
 * @return the plugin's component or null if none could be created
 */
private JComponent initPanelPlugin(Plugins.PanelPluginEntry ppentry) {
	// A null entry yields null, which setRightPanel shows as an empty panel.
	if (ppentry == null) return null;
	try {
		// A new plugin instance each time; registering this window lets the plugin call
		// requestActivePlugin, and setRightPanel unregisters it when it is replaced.
		PanelPlugin plc = ppentry.theClass.newInstance();
		ppentry.incUsage();
		plc.registerPPluginListener(this);
		plc.init(activePeer, cfg);
		// The global update delay is used only if enabled and the plugin's own delay is above 0;
		// otherwise the peer uses the plugin's own settings.
		if (activePeer != null)
			if (cfg.isUseGlobalUpdateDelay() && plc.getUpdateDelay() > 0)
				activePeer.setUpdateProperties(plc, cfg.getGlobalUpdateDelay());
			else 
				 activePeer.setUpdateProperties(plc);
		return (JComponent) plc;
	} catch (Exception f) {
		// Any failure while creating, initializing or casting the plugin is logged and yields an
		// empty panel.
		cfg.log(f); 
	} 
	return null;
}

/**
 * Runs on the event dispatch thread via peerConnected.
 */
public void addPeer(Peer peer) {
	log.addEntry(String.format(INFO_CONNECTED_TO, peer.getName()), peer.getConnectInfo().toString(), false);
	menu.add(createPluginTree(peer));
	((DefaultTreeModel) lTree.getModel()).reload();
	// The model reload drops expansion state, so every row is expanded again.
	for (int i = 0; i < lTree.getRowCount(); i++) lTree.expandRow(i);
	if (cfg.isUseTray()) {
		int peerMenusCount = 0;
		for (MenuElement d : getTrayMenu().getSubElements())
			if (d instanceof PeerMenu) peerMenusCount++;
		// Tray layout: show, then [disabled item, quit] → [show, disabled, quit] for the first
		// peer; each peer submenu then goes at count-2, giving [show, A, B, disabled, quit].
		if (peerMenusCount == 0) {
			JMenuItem d = new JMenuItem();
			d.setEnabled(false);
			trayMenu.add(d, trayMenu.getComponentCount() - 1);
		}
		trayMenu.add(getPeerTrayMenu(peer), trayMenu.getComponentCount() - 2);
	}
}

public void killActiveConnection(Peer peer) {
	if (peer == null) return;
	// Name and address are read before disconnecting so the log line can still name the peer.
	String name = peer.getName();
	String host = peer.getHost() + ":" + peer.getPort();
	try {
		peer.disconnect();
	} catch (PInterruptionEx e) {
		// As in KillPeerListener, No or Cancel keeps the peer connected and leaves the tree
		// untouched.
		if (JOptionPane.showConfirmDialog(this, 
					String.format(WAR_DISCONNECT_PROBLEM, e.getInterruptionCause())) > 0) 
				return;
		if (!e.overrideInterruption()) {
			JOptionPane.showMessageDialog(this, ERR_DISCONNECT_FAILED, ERR_DISCONNECTING, JOptionPane.ERROR_MESSAGE);
			return;
		}
	}
	// Finds the peer's node by reference and removes it from the tree.
	for (int i = 0; i < menu.getChildCount(); i++)
		if (menu.getChildAt(i) instanceof PeerDMTN && ((PeerDMTN) menu.getChildAt(i)).getYacyPeer() == peer)
			menu.remove(i);
	if (cfg.isUseTray()) {
		int peerMenusCount = 0;
		// Downwards, so removing this peer's menu shifts none still to be looked at.
		for (int i = trayMenu.getSubElements().length - 1; i >= 0; i--)
			if (trayMenu.getSubElements()[i] instanceof PeerMenu) {
				// Counts the peer submenus that remain: the removed one is counted and then
				// subtracted, so the separator-like disabled item goes once none are left. This
				// relies on every tray component being a MenuElement, which keeps sub-element and
				// component indexes the same.
				peerMenusCount++;
				if (((PeerMenu) trayMenu.getSubElements()[i]).getYacyPeer() == peer) {
					peerMenusCount--;
					trayMenu.remove(i);
				}
			}
		// With no peer menus left the layout is [show, disabled, quit], so count-2 removes the
		// disabled item.
		if (peerMenusCount == 0) trayMenu.remove(trayMenu.getComponentCount() - 2);
	}
	// Detaches any panel plugin from this peer's updates.
	peer.setUpdateProperties(null, 0);
	((DefaultTreeModel) lTree.getModel()).reload();
	for (int i = 0; i < lTree.getRowCount(); i++) lTree.expandRow(i);
	// With no active peer left, peer-dependent toolbar plugins and disconnect controls are
	// disabled; another peer's disconnect leaves the active one's view alone.
	if (peer == activePeer) {
		rPanel.removeAll();
		activePeer = null;
		for (ToolbarPlugin d : Plugins.getToolbarPlugins()) ((JComponent) d).setEnabled(false);
		jMIDisconnect.setEnabled(false);
		btnDisconnect.setEnabled(false);
	}
    // Marks the network offline and logs the disconnect with the peer's name and host:port.
    log.setNetworkOffline();
    log.addEntry(String.format(INFO_DISCONNECTED_FROM, name, host), null, false);
}

/**
 * Plugins without a category become the peer's own entry, with the last such entry winning; the
 * rest are grouped per category, and categories without plugins get no node.
 */
private PeerDMTN createPluginTree(final Peer peer) {
	PeerDMTN top = new PeerDMTN(peer);
	TreeMap<PanelPlugin.Categories, TreeSet<PPluginDMTN>> catPluginMap = new TreeMap<PanelPlugin.Categories, TreeSet<PPluginDMTN>>();
	for (Plugins.PanelPluginEntry e : Plugins.getPanelPluginEntries()) {
		if (e.category == null) {
			top.setPeerPluginEntry(e);
		} else {
			TreeSet<PPluginDMTN> catTs = catPluginMap.get(e.category);
			if (catTs == null) catPluginMap.put(e.category, catTs = new TreeSet<PPluginDMTN>());
			catTs.add(new PPluginDMTN(e));
		}
	}
	for (Map.Entry<PanelPlugin.Categories, TreeSet<PPluginDMTN>> entry : catPluginMap.entrySet()) {
		PCatDMTN pc = new PCatDMTN(entry.getKey());
		for (PPluginDMTN d : entry.getValue()) {
			pc.add(d);
		}
		top.add(pc);
	}
	return top;
}

/**
 * Runs the default rendering first for label and selection colors, then swaps in a per-node icon
 * and tooltip only when one is found; otherwise the default icon stays.
 */
private final class lTreeCellRenderer extends DefaultTreeCellRenderer {
	
	private static final long serialVersionUID = 1L;

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		Icon icon = null;
		String tooltip = null;
		if (leaf) {
			if (value == dmtnSettings) {
				icon = ICON_SETTINGS;
				tooltip = LBL_SETTINGS_TOOLTIP;
			} else if (value == dmtnAbout) {
				icon = ICON_ABOUT;
				tooltip = LBL_ABOUT_TOOLTIP;
			} else if (value instanceof PPluginDMTN) {
				Plugins.PanelPluginEntry oc = ((PPluginDMTN) value).getUserObject();
				icon = oc.icon;
				tooltip = oc.tooltip;
			}
		} else if (value instanceof PeerDMTN) {
			icon = ICON_PEER_NODE;
		} else if (value instanceof PCatDMTN) {
			icon = Plugins.getCategories().get(((PCatDMTN) value).cat).icon;
		}
		if (icon != null) setIcon(icon);
		if (tooltip != null) setToolTipText(tooltip);
		return this;
	}	
}

/**
 * Keeps what setWindowState returns so restoreFromTray can hand it back to cfg.
 */
private void putToTray() {
	setVisible(false);
	windowFormerState = cfg.setWindowState(Config.windowStates.TRAY);
} 

private void restoreFromTray() {
	setVisible(true);
	toFront();
	cfg.setWindowState(windowFormerState);
}

/**
 * Triggered by iconifying: the frame is hidden while the content pane is swapped for a MinView of
 * the active peer and the menubar is hidden, then shown again un-iconified and in front.
 */
private void putToMinView() {
	if (cfg.getWindowState() == Config.windowStates.MINVIEW || activePeer == null) return;
	setSize(cfg.getMinimizedWidth(), cfg.getMinimizedHeight());
	setVisible(false);
	getJMenuBar().setVisible(false);
	setContentPane(minView = new MinView(activePeer, cfg.getMinViewProps()));
	minView.addMouseListener(new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			// Only a double left click while still in MINVIEW restores the full window.
			if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2 && 
					(cfg.getWindowState() == Config.windowStates.MINVIEW)) restoreFromMinView();
		}
	});
	// Saved position and size use -1 for unset; an unset size falls back to pack.
	if (cfg.getMinimizedX() != -1 && cfg.getMinimizedY() != -1) {
		setLocation(cfg.getMinimizedX(), cfg.getMinimizedY());
	} else {
		setLocationByPlatform(true);
	}
	if (cfg.getMinimizedHeight() != -1 && cfg.getMinimizedWidth() != -1) {
		setSize(cfg.getMinimizedWidth(), cfg.getMinimizedHeight());
	} else {
		pack();
	}
	setVisible(true);
	setExtendedState(JFrame.NORMAL);
	setState(JFrame.NORMAL);
	toFront();
	windowFormerState = cfg.setWindowState(Config.windowStates.MINVIEW);
}

private void restoreFromMinView() {
	// Geometry is recorded before the content is swapped; minView must be non-null here, which
	// holds because callers only come while the state is MINVIEW.
	cfg.setCurrentWindow(getWidth(), getHeight(), getX(), getY());
	setVisible(false);
	getJMenuBar().setVisible(true);
	setContentPane(jContentPane);
	setSize(cfg.getWindowWidth(), cfg.getWindowHeight());
	minView.unload();
	minView = null;
	if (cfg.getWindowX() != -1 && cfg.getWindowY() != -1) {
		setLocation(cfg.getWindowX(), cfg.getWindowY());
	} else {
		setLocationByPlatform(true);
	}
	setVisible(true);
	// Keeps MINVIEW as the former state before switching cfg back to OPEN.
	windowFormerState = cfg.getWindowState();
	cfg.setWindowState(Config.windowStates.OPEN);
}

/**
 * A null component leaves the panel empty; updateUI makes the panel redo its look after its
 * children changed.
 */
public void setRightPanel(JComponent comp) {
	rPanel.removeAll();
	if (activeView instanceof PanelPlugin) ((PanelPlugin) activeView).unregisterPPluginListener(this);
	activeView = comp;
	if (comp != null) rPanel.add(comp, BorderLayout.CENTER);
	rPanel.updateUI();
}

public void setActivePeer(Peer peer) {
	// The disconnect controls follow whether any peer is active; toolbar plugins are
	// re-initialized only when the peer actually changes.
	jMIDisconnect.setEnabled(peer != null);
	btnDisconnect.setEnabled(peer != null);
	if (peer != activePeer) {
		for (ToolbarPlugin d : Plugins.getToolbarPlugins()) {
			d.init(peer);
			((JComponent) d).setEnabled(peer != null);
		}
		// Detaches the previous peer from plugin updates so it stops updating a panel that is no
		// longer shown.
		if (activePeer != null) activePeer.setUpdateProperties(null, 0);
	}
	activePeer = peer;
}

public void peerDisconnected(final PeerConnectionEvent e) {
	// Handled at once on the thread that delivers the event, not deferred like peerConnected.
	killActiveConnection(e.getPeer());
}

// adds the peer on the event dispatch thread
public void peerConnected(final PeerConnectionEvent e) {
	SwingUtilities.invokeLater(new Runnable() { public void run() {
		addPeer(e.getPeer()); }
	});
}

// implemented from PPluginListener
public void requestActivePlugin(Plugins.PanelPluginEntry ppentry) {
	// The requested plugin is created for the current active peer and replaces the panel that
	// asked for it.
	setRightPanel(initPanelPlugin(ppentry));
}

}
