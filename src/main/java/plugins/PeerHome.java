/*
 * Shows one connected peer in a Swing panel: basic information, statistics, queue sizes with fill
 * bars, crawl pause toggles, the peer's editable profile and a list of panel plugins with usage
 * counts. The constructor builds every widget once through initialize, getJPanel and the sub-panel
 * builders, and init must then supply the peer before run is called. Each run makes three remote
 * fetches, then posts a single task to the event thread that writes labels, bars, icons and the
 * plugin list. The fields states, queues and profile carry fetched data from run to the two
 * listener classes, which send changes back to the peer.
 */
package plugins;

import general.AbstractPanelPlugin;
import general.Config;
import general.PanelPlugin;
import general.Plugins;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import tools.Util;

import yacy.Peer;
import yacy.datatypes.PeerProfile;
import yacy.datatypes.Queue;
import yacy.datatypes.QueueStates;
import yacy.exceptions.PInterruptionEx;

public class PeerHome extends AbstractPanelPlugin implements
		PanelPlugin, Runnable {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by almost every grid cell so that all sub-panels keep the same two-pixel gaps.
	 */
	private static final Insets STD_SMALL_INSETS = new Insets(2, 2, 2, 2);

	/**
	 * A paused queue's toggle shows START, meaning a click resumes it; a running queue's toggle
	 * shows PAUSE.
	 */
	private static final ImageIcon START = new ImageIcon(
			"ressources/start_small.png");
	private static final ImageIcon PAUSE = new ImageIcon(
			"ressources/pause_small.png");

	/**
	 * EDIT marks a locked profile field; SAVE marks one being edited, where the next click sends
	 * the profile.
	 */
	private static final ImageIcon EDIT = new ImageIcon(
			"ressources/configure.png");
	private static final ImageIcon SAVE = new ImageIcon("ressources/ok.png");

	// i18n
	private static final Config.locales loc = new Config.locales(PeerHome.class);
	private static final String VAL_CONNECTED_TO_PEER = loc.get(
			"lbl_connected_to_peer", "Connected to peer: %s");
	private static final String VAL_VERSION = loc.get("val_version",
			"v.%s / SVN-Rev.: %d");
	private static final String VAL_ACTIVE_PASSIVE_JUNIOR = loc.get(
			"lbl_active_passive_junior", "Active: %d | Passive %d | Junior: %d");
	private static final String TIT_STATISTICS = loc.get("tit_statistics",
			"Statistics:");
	private static final String TIT_BASIC_INFO = loc.get("tit_basic_info",
			"Basic Information:");
	private static final String TIT_COMMANDS = loc.get("tit_commands",
			"Commands:");
	private static final String LBL_STATUS = loc.get("lbl_status", "Status: ");
	private static final String LBL_VERSION = loc.get("lbl_version",
			"YaCy Version: ");
	private static final String LBL_ADDRESS = loc.get("lbl_address",
			"This peer's address: ");
	private static final String LBL_NAME = loc.get("lbl_name",
			"Full Peername");
	private static final String LBL_UPTIME = loc.get("lbl_uptime", "Uptime: ");
	private static final String LBL_URLS_RWIS = loc.get("lbl_urls_rwis",
			"Links/RWIs: ");
	private static final String LBL_PPM_QPH = loc.get("lbl_ppm_qph",
			"PPM/QPH: ");
	private static final String LBL_CONNECTS = loc.get("lbl_connects",
			"Connects: ");
	private static final String LBL_INDEXING = loc.get("lbl_indexing",
			"Indexing Queue:");
	private static final String LBL_LOADER = loc.get("lbl_loader",
			"Loader Queue:");
	private static final String LBL_LOCAL = loc.get("lbl_local",
			"Local Crawl Queue:");
	private static final String LBL_REMOTE = loc.get("lbl_remote",
			"Remote Crawl Queue:");

	/**
	 * Last known pause flags of the crawl queues; it stays null until run fetches them, and
	 * Listener ignores clicks until then.
	 */
	private QueueStates states = null;
	private Listener localListener = null;
	private Listener remoteListener = null;

	/**
	 * One listener per profile edit button; getProfilePanel fills all ten slots, slot 9 being the
	 * comment pane, and run walks every slot, so the length must match the button count.
	 */
	private ProfileChangeListener[] profileListeners = new ProfileChangeListener[10];

	public static final Dimension BUTTON_DIM = new Dimension(23, 23);

	private JPanel jPanel = null;
	private JLabel title = null;
	private JPanel commandsPanel = null;
	private JLabel indexer = new JLabel();
	private JLabel loader = new JLabel();
	private JLabel localCrawlQueue = new JLabel();
	private JLabel remoteCrawlQueue = new JLabel();
	private JPanel statusPanel = null;
	private JLabel status = new JLabel();
	private JLabel version = new JLabel();
	private JLabel address = new JLabel();
	private JLabel peerNameHash = new JLabel();

	private JPanel statisticsPanel = null;

	private JLabel uptime = new JLabel();
	private JLabel linkRwiCount = new JLabel();
	private JLabel ppmQph = new JLabel();
	private JLabel connects = new JLabel();
	private JPanel profilePanel = null;
	private PeerProfile profile = null;
	private JTextField name = new JTextField();
	private JTextField nickname = new JTextField();
	private JTextField homepage = new JTextField();
	private JTextField email = new JTextField();
	private JTextField icq = new JTextField();
	private JTextField jabber = new JTextField();
	private JTextField yahoo = new JTextField();
	private JTextField msn = new JTextField();
	private JTextField skype = new JTextField();
	private JEditorPane comment = new JEditorPane("text/html", null);

	private JButton editName = new JButton();
	private JButton editNickname = new JButton();
	private JButton editHomepage = new JButton();
	private JButton editEmail = new JButton();
	private JButton editIcq = new JButton();
	private JButton editJabber = new JButton();
	private JButton editYahoo = new JButton();
	private JButton editMsn = new JButton();
	private JButton editSkype = new JButton();
	private JButton editComment = new JButton();

	private JPanel pluginsPanel = null;
	/**
	 * Maps a plugin's class name to its usage count; run rebuilds it on each pass before calling
	 * listPlugins.
	 */
	private HashMap<String, Integer> usedPlugins = new HashMap<String, Integer>();
	/**
	 * True until listPlugins has built the plugin rows, which happens once; later runs only
	 * rewrite the counts.
	 */
	private boolean firstRun = true;
	/**
	 * The description field of each listed plugin, whose usage count each run writes anew.
	 */
	private final HashMap<String, JTextField> usageFields = new HashMap<String, JTextField>();

	/**
	 * Indexed by the Peer.QUEUE_ constants; null until the first fetch succeeds, and a failed
	 * fetch keeps the previous array.
	 */
	private Queue[] queues = null;
	private JProgressBar indexerProgress = null;
	private JProgressBar loaderProgress = null;
	/**
	 * One Dimension is shared by both progress bars as their minimum, maximum and preferred size,
	 * so the two bars are always the same size.
	 */
	private Dimension dim = new Dimension(150, 10);

	/**
	 * Set only by init; run dereferences it without a check, so init must come before the first
	 * update.
	 */
	private Peer peer = null;

	private Config cfg = null;

	@Override
	public Runnable doUpdate() {
		return this;
	}

	@Override
	public void run() {

		// The remote peer calls run on this update thread; all of the label, bar and field
		// updates are posted to the Swing event thread.
		try {
			// Each fetch has its own try, so one failed remote call still lets the others through
			// and the panel shows whatever did arrive.
			queues = peer.getQueueSizes();
		} catch (RemoteException re) {
			re.printStackTrace();
		}
		try {
			states = peer.isCrawlingPaused();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		PeerProfile fetched = null;
		try {
			fetched = peer.getPeerProfile();
		} catch (RemoteException re) {
			re.printStackTrace();
		}
		// The fetched profile is copied into a final local so the event-thread task can read it;
		// null means the fetch failed and the shown profile is kept.
		final PeerProfile newProfile = fetched;
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				title.setText(String
						.format(VAL_CONNECTED_TO_PEER, peer.getName()));

				// Capitalizes the first letter of the peer type, for example "junior" becomes
				// "Junior"; charAt(0) requires a non-empty type string.
				String tempStatus = peer.getType();
				tempStatus = new StringBuilder().append(
						Character.toUpperCase(tempStatus.charAt(0))).append(
						tempStatus.substring(1)).toString();

				status.setText(tempStatus);
				version.setText(new StringBuilder().append(
						String.format(VAL_VERSION, peer.getReleaseVersion(),
								peer.getSVNVersion())).append("\n").toString());
				address.setText(new StringBuilder().append("http://www.").append(
						peer.getName()).append(".yacy").append("\n")
						.toString());
				peerNameHash.setText(new StringBuilder().append(peer.getName())
						.append(" / ").append(peer.getHash()).toString());

				uptime.setText(peer.getUptime());
				// The %,d pattern adds locale grouping separators, so 1234567 links show as
				// "1,234,567" in an English locale.
				linkRwiCount.setText(String.format("%,d / %,d", peer.getLinks(),
						peer.getWords()));
				ppmQph.setText(new StringBuilder().append(peer.getPPM())
						.append(" / ").append(peer.getQPH()).toString());
				connects.setText(String.format(VAL_ACTIVE_PASSIVE_JUNIOR, peer
						.getPeerCount(Peer.PEERS_ACTIVE), peer.getPeerCount(Peer.PEERS_PASSIVE), peer
						.getPeerCount(Peer.PEERS_JUNIOR)));

				// queue sizes, once they have been fetched
				if (queues != null) {
					// Indexer and loader show size over maximum, for example "150 / 200"; the
					// local and remote crawl queues show only their size.
					indexer.setText(new StringBuilder().append(queues[Peer.QUEUE_INDEXER].getSize())
							.append(" / ").append(queues[Peer.QUEUE_INDEXER].getMax()).toString());
					loader.setText(new StringBuilder().append(queues[Peer.QUEUE_LOADER].getSize())
							.append(" / ").append(queues[Peer.QUEUE_LOADER].getMax()).toString());
					localCrawlQueue.setText(Long.toString(queues[Peer.QUEUE_LOCAL].getSize()));
					remoteCrawlQueue.setText(Long.toString(queues[Peer.QUEUE_REMOTE].getSize()));

					// Percentage of the indexing queue's capacity, e.g. size 150 and max 200 give 75.
					// Above 100 the bar is pinned at 100 and turns red, e.g. 300 of 200. Float division by a max
					// of 0 gives Infinity for a nonzero size, which Math.round maps to
					// Integer.MAX_VALUE and so to the red 100, or NaN for 0/0, which rounds to 0.
					int indexerPercent = Math
							.round(((float) queues[Peer.QUEUE_INDEXER].getSize() / queues[Peer.QUEUE_INDEXER].getMax()) * 100);
					if (indexerPercent > 100) {
						indexerPercent = 100;
						indexerProgress.setForeground(Color.RED);
					} else {
						indexerProgress.setForeground(Color.GREEN);
					}
					indexerProgress.setValue(indexerPercent);
					// The loader bar is neither clamped nor recoloured here; its model keeps the
					// value within the 0 to 100 range set in getCommandsPanel.
					loaderProgress.setValue(Math
							.round(((float) queues[Peer.QUEUE_LOADER].getSize() / queues[Peer.QUEUE_LOADER].getMax()) * 100));
				}
				// Both toggles are refreshed from the same fetched flags, so each button's icon
				// follows the peer even when the pause was set elsewhere.
				if (states != null) {
					localListener.refresh(states);
					remoteListener.refresh(states);
				}

				// only update the profile if no changes are made
				if (!name.isEditable() && !nickname.isEditable()
						&& !homepage.isEditable() && !email.isEditable()
						&& !icq.isEditable() && !jabber.isEditable()
						&& !yahoo.isEditable() && !msn.isEditable()
						&& !skype.isEditable() && !comment.isEditable()) {

					// Fields are overwritten only when no field is being edited, so text the user
					// is typing is not lost to a periodic refresh.
					if (newProfile != null) {
						profile = newProfile;
						name.setText(profile.getName());
						nickname.setText(profile.getNickname());
						homepage.setText(profile.getHomepage());
						email.setText(profile.getEmail());
						icq.setText(profile.getIcq());
						jabber.setText(profile.getJabber());
						yahoo.setText(profile.getYahoo());
						msn.setText(profile.getMsn());
						skype.setText(profile.getSkype());
						comment.setText(profile.getComment());
					}
					// With every field locked, each refresh posts EDIT for its button, so after a
					// save all ten icons settle back to EDIT.
					int i = 0;
					for (ProfileChangeListener actListener : profileListeners) {
						actListener.refresh(i);
						i++;
					}
				}
				// collect the usage count of each plugin
				usedPlugins.clear();
				// Usage counts are re-read on each pass, keyed by the plugin's fully qualified
				// class name.
				for (Plugins.PanelPluginEntry ppentry : Plugins
						.getPanelPluginEntries()) {
					usedPlugins.put(ppentry.theClass.getName(), ppentry
							.getUsage());
				}
				PeerHome.this.listPlugins(usedPlugins.size());

			}

		});

	}

	/**
	 * This method initializes
	 * 
	 */
	public PeerHome() {
		super("0.1", null, null, null, null, 3128, 3000);
		initialize();
	}

	/**
	 * Must be called before run: stores the peer used by every fetch and command, and the
	 * configuration.
	 */
	public void init(Peer thePeer, Config config) {

		this.peer = thePeer;
		this.cfg = config;

	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Builds the whole widget tree once at construction; run only writes into the widgets
		// created here.
		this.setSize(414, 440);
		this.setLayout(new BorderLayout());
		this.add(getJPanel(), BorderLayout.CENTER);
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		// The null check builds the layout only once; the sub-panel builders create new panels and
		// overwrite their fields on every call.
		if (jPanel == null) {
			jPanel = new JPanel();
			GridBagLayout panelLayout = new GridBagLayout();
			jPanel.setLayout(panelLayout);
			jPanel.setBackground(Color.WHITE);
			title = new JLabel();

			title.setFont(new Font("Times New Roman", Font.BOLD, 17));
			title.setForeground(Color.GRAY);
			Util.addJComponent(jPanel, title, 0, 0, 0.0, 0.0,
					1, 1,
					GridBagConstraints.BOTH, GridBagConstraints.CENTER,
					STD_SMALL_INSETS);

			Util.addJComponent(jPanel, getStatusPanel(), 0, 1, 1.0, 0.0, 1, 1,
					GridBagConstraints.BOTH,
					GridBagConstraints.WEST, STD_SMALL_INSETS);
			Util.addJComponent(jPanel, getStatisticsPanel(), 1, 1, 1.0, 0.0, 1,
					1, GridBagConstraints.BOTH,
					GridBagConstraints.WEST, STD_SMALL_INSETS);
			Util.addJComponent(jPanel, getCommandsPanel(), 0, 2, 1.0, 1.0, 1, 1,
					GridBagConstraints.BOTH,
					GridBagConstraints.WEST, STD_SMALL_INSETS);
			Util.addJComponent(jPanel, getProfilePanel(), 0, 3, 1.0, 1.0, 1, 1,
					GridBagConstraints.BOTH,
					GridBagConstraints.WEST, STD_SMALL_INSETS);
			// The plugin list sits in column 1 and spans rows 2 and 3, so it runs alongside both
			// the commands panel and the profile panel.
			Util.addJComponent(jPanel, getPluginsPanel(), 1, 2, 1.0, 1.0, 1, 2,
					GridBagConstraints.BOTH,
					GridBagConstraints.WEST, STD_SMALL_INSETS);

		}
		return jPanel;
	}

	/**
	 * This method initializes statusPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getStatusPanel() {
		statusPanel = new JPanel();
		GridBagLayout statusLayout = new GridBagLayout();
		statusPanel.setLayout(statusLayout);
		statusPanel.setBackground(Color.WHITE);
		statusPanel.setBorder(new TitledBorder(TIT_BASIC_INFO));

		// The four entries take rows 0 to 3, with labels in column 0 and values in column 1.
		addFromList(statusPanel, statusLayout, 0, 0, 1, // anfangsZeile,gewichtungKey,gewichtungValue
				new Anzeige(LBL_STATUS, status), new Anzeige(LBL_VERSION,
						version), new Anzeige(LBL_ADDRESS, address),
				new Anzeige(LBL_NAME, peerNameHash));

		return statusPanel;

	}

	/**
	 * This method initializes statisticsPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getStatisticsPanel() {
		statisticsPanel = new JPanel();
		GridBagLayout statisticsLayout = new GridBagLayout();
		statisticsPanel.setLayout(statisticsLayout);
		statisticsPanel.setBackground(Color.WHITE);

		statisticsPanel.setBorder(new TitledBorder(TIT_STATISTICS));

		addFromList(statisticsPanel, statisticsLayout, 0, 0, 1, // anfangsZeile,gewichtungKey,gewichtungValue
				new Anzeige(LBL_UPTIME, uptime), new Anzeige(LBL_URLS_RWIS,
						linkRwiCount),
				new Anzeige(LBL_PPM_QPH, ppmQph), new Anzeige(LBL_CONNECTS,
						connects));
		return statisticsPanel;

	}

	/**
	 * This method initializes commandsPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getCommandsPanel() {
		commandsPanel = new JPanel();
		GridBagLayout commandsLayout = new GridBagLayout();
		commandsPanel.setLayout(commandsLayout);
		commandsPanel.setBackground(Color.WHITE);
		commandsPanel.setBorder(new TitledBorder(TIT_COMMANDS));

		addFromList(commandsPanel, commandsLayout, 0, 0, 1, // anfangsZeile,gewichtungKey,gewichtungValue
				new Anzeige(LBL_INDEXING, indexer), new Anzeige(LBL_LOADER,
						loader), new Anzeige(LBL_LOCAL, localCrawlQueue),
				new Anzeige(LBL_REMOTE, remoteCrawlQueue));

		// Column 2 of rows 0 to 3 holds the indexer bar, the loader bar and the local and remote
		// pause toggles, beside the four queue rows; the shutdown row is row 4.
		indexerProgress = new JProgressBar();
		indexerProgress.setBorderPainted(false);
		indexerProgress.setBackground(Color.LIGHT_GRAY);
		indexerProgress.setMinimum(0);
		indexerProgress.setMaximum(100);
		indexerProgress.setMinimumSize(dim);
		indexerProgress.setMaximumSize(dim);
		indexerProgress.setPreferredSize(dim);
		indexerProgress.setForeground(Color.GREEN);
		indexerProgress.setStringPainted(true);
		Util.addJComponent(commandsPanel, indexerProgress, 2, 0, 1.0, 0.0, 1, 1,
				GridBagConstraints.BOTH,
				GridBagConstraints.WEST, STD_SMALL_INSETS);

		loaderProgress = new JProgressBar();
		loaderProgress.setBorderPainted(false);
		loaderProgress.setBackground(Color.LIGHT_GRAY);
		loaderProgress.setMinimum(0);
		loaderProgress.setMaximum(100);
		loaderProgress.setMinimumSize(dim);
		loaderProgress.setMaximumSize(dim);
		loaderProgress.setPreferredSize(dim);
		loaderProgress.setForeground(Color.GREEN);
		loaderProgress.setStringPainted(true);
		Util.addJComponent(commandsPanel, loaderProgress, 2, 1, 1.0, 0.0, 1, 1,
				GridBagConstraints.BOTH,
				GridBagConstraints.WEST, STD_SMALL_INSETS);

		JButton pauseLocalCrawl = new JButton();
		pauseLocalCrawl.setBackground(Color.WHITE);
		pauseLocalCrawl.setBorderPainted(false);
		pauseLocalCrawl.setToolTipText("Pause / Resume Crawl");

		// The listener is kept in a field because run calls its refresh to set the button icon
		// from the fetched pause flags.
		pauseLocalCrawl.addActionListener(localListener = new Listener(
				Listener.LOCAL, pauseLocalCrawl));

		Util.addJComponent(commandsPanel, pauseLocalCrawl, 2, 2, 1.0, 0.0, 1,
				1, GridBagConstraints.BOTH,
				GridBagConstraints.WEST, STD_SMALL_INSETS);

		JButton pauseRemoteCrawl = new JButton();
		pauseRemoteCrawl.setBackground(Color.WHITE);
		pauseRemoteCrawl.setBorderPainted(false);
		pauseRemoteCrawl.setToolTipText("Pause / Resume Crawl");

		pauseRemoteCrawl.addActionListener(remoteListener = new Listener(
				Listener.REMOTE, pauseRemoteCrawl));

		Util.addJComponent(commandsPanel, pauseRemoteCrawl, 2, 3, 1.0, 0.0, 1,
				1, GridBagConstraints.BOTH,
				GridBagConstraints.WEST, STD_SMALL_INSETS);

		JLabel shutdownLabel = new JLabel("Shutdown this peer:");
		shutdownLabel.setFont(new Font("Dialog", Font.BOLD, 9));
		Util.addJComponent(commandsPanel, shutdownLabel, 0, 4, 1.0, 0.0, 1, 1,
				GridBagConstraints.BOTH,
				GridBagConstraints.WEST, STD_SMALL_INSETS);

		// The shutdown button is created disabled; its listener only reaches the peer once
		// something enables it, and it skips the call while peer is null.
		JButton shutdown = new JButton("SHUTDOWN");
		shutdown.setForeground(Color.RED);
		shutdown.setBackground(null);
		shutdown.setEnabled(false);
		shutdown.setToolTipText("Disabled. Will be enabled later");

		Util.addJComponent(commandsPanel, shutdown, 2, 4, 1.0, 0.0, 1, 1,
				GridBagConstraints.BOTH,
				GridBagConstraints.WEST, STD_SMALL_INSETS);

		shutdown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (peer != null) {
					try {
						peer.shutdownPeer();
					} catch (RemoteException e1) {
						e1.printStackTrace();
					} catch (PInterruptionEx e1) {
						e1.printStackTrace();
					}
				}

			}
		});

		return commandsPanel;
	}

	private JPanel getProfilePanel() {
		profilePanel = new JPanel();
		GridBagLayout profileLayout = new GridBagLayout();
		profilePanel.setLayout(profileLayout);
		profilePanel.setBackground(Color.WHITE);
		profilePanel.setBorder(new TitledBorder("This Peer's Profile:"));

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(comment);

		addFromList(profilePanel, profileLayout, 0, 0, 1, // anfangsZeile,gewichtungKey,gewichtungValue
				new Anzeige("Name:", name), new Anzeige("Nickname:", nickname),
				new Anzeige("Homepage:", homepage), new Anzeige("eMail:", email),
				new Anzeige("ICQ:", icq), new Anzeige("Jabber:", jabber),
				new Anzeige("Yahoo!:", yahoo), new Anzeige("MSN:", msn),
				new Anzeige("Skype:", skype));

		// The comment pane fills column 1 of row 9, under the nine text fields in rows 0 to 8, so
		// edit button 9 in column 2 lines up beside it.
		Util.addJComponent(profilePanel, scrollPane, 1, 9, 1.0, 1.0, 1, 1,
				GridBagConstraints.BOTH);

		// All fields start read-only; ProfileChangeListener unlocks one per click, and run's
		// refresh guard depends on this locked state.
		JTextField[] textFields = new JTextField[] { name, nickname, homepage,
				email, icq, jabber, yahoo, msn, skype };

		for (int i = 0; i < textFields.length; i++) {
			textFields[i].setEditable(false);
			comment.setEditable(false);
		}

		// The button order matches ProfileChangeListener's values array, and index 9 is the
		// comment button; reordering either breaks the index mapping.
		JButton[] buttons = new JButton[] { editName, editNickname,
				editHomepage, editEmail, editIcq, editJabber, editYahoo,
				editMsn, editSkype, editComment };
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setToolTipText("Disabled, will be enabled later!");
			buttons[i].setPreferredSize(BUTTON_DIM);
			buttons[i].setMinimumSize(BUTTON_DIM);
			buttons[i].setMaximumSize(BUTTON_DIM);
			buttons[i].setBackground(null);
			// Each button's listener is also stored at the same index in profileListeners, so run
			// can reset its icon.
			buttons[i].addActionListener(profileListeners[i] = new ProfileChangeListener(
					i, buttons[i]));
			Util.addJComponent(profilePanel, buttons[i], 2, i, 0.0, 0.0, 1, 1,
					GridBagConstraints.BOTH,
					GridBagConstraints.WEST, STD_SMALL_INSETS);
			buttons[i].setEnabled(false);

		}

		return profilePanel;
	}

	/**
	 * Creates a new empty panel on every call and stores it in pluginsPanel; a second call would
	 * leave listPlugins filling a panel that is not in the layout.
	 */
	public JPanel getPluginsPanel() {
		pluginsPanel = new JPanel();
		GridBagLayout pluginsLayout = new GridBagLayout();
		pluginsPanel.setLayout(pluginsLayout);
		pluginsPanel.setBackground(Color.WHITE);

		pluginsPanel.setBorder(new TitledBorder("Most important Plugins:"));
		return pluginsPanel;
	}

	/**
	 * Runs on the event thread from run's task, so it may add and change components directly; the
	 * size argument is not read.
	 */
	public void listPlugins(int size) {

		// Only these two plugins get a description; any other plugin shows just its usage count.
		HashMap<String, String> pluginDescriptions = new HashMap<String, String>();
		pluginDescriptions.put("plugins.Bookmarks",
				"Organize and View your YaCy - Bookmarks here");
		pluginDescriptions.put("plugins.PeerHome",
				"Presents an overview of your Peer's Status ");

		JButton plugin = new JButton();

		ImageIcon icon = null;
		// These locals shadow the header label field title; the title and descr used here belong
		// to each plugin row.
		JLabel title = null;
		JTextField descr = null;
		String pluginDescr = null;

		// Rows are built only from the plugins known at the first call; a plugin that appears
		// later has no field in usageFields and is skipped below.
		if (firstRun) {
			int row = 0;
			for (Map.Entry<String, Integer> e : usedPlugins.entrySet()) {
				System.out.println(e.getKey());
				icon = new ImageIcon(new StringBuilder().append("ressources/")
						.append(e.getKey()).append(".png").toString());
				plugin = new JButton();

				plugin.setPreferredSize(new Dimension(64, 64));
				plugin.setMaximumSize(new Dimension(64, 64));
				plugin.setMinimumSize(new Dimension(64, 64));

				plugin.setBorderPainted(false);
				plugin.setIcon(icon);
				plugin.setBackground(null);
				plugin.setToolTipText(e.getKey());

				title = new JLabel();
				title.setFont(new Font("Dialog", Font.BOLD, 11));
				// Assumes every key starts with the eight-character package prefix; a shorter
				// class name would throw here.
				title.setText(e.getKey().substring(8)); // ==> without "plugins."

				descr = new JTextField();
				descr.setFont(new Font("Dialog", Font.PLAIN, 10));
				descr.setBorder(null);
				usageFields.put(e.getKey(), descr);

				// Each plugin takes two grid rows: the 64-pixel icon button spans both, with the
				// name above and the usage line below, so row advances by 2.
				Util.addJComponent(pluginsPanel, plugin, 0, row, 0.0, 0.0, 1, 2,
						GridBagConstraints.VERTICAL,
						GridBagConstraints.WEST, STD_SMALL_INSETS);

				Util.addJComponent(pluginsPanel, title, 1, row, 1.0, 0.0, 1, 1,
						GridBagConstraints.BOTH,
						GridBagConstraints.NORTH, STD_SMALL_INSETS);

				Util.addJComponent(pluginsPanel, descr, 1, row + 1, 1.0, 0.0, 1, 1,
						GridBagConstraints.BOTH,
						GridBagConstraints.NORTH, STD_SMALL_INSETS);
				row += 2;
			}
			firstRun = false;
		}
		// the usage counts change between runs, so they are written on each one
		for (Map.Entry<String, Integer> e : usedPlugins.entrySet()) {
			pluginDescr = pluginDescriptions.get(e.getKey());
			descr = usageFields.get(e.getKey());
			// Example: a plugin used 3 times with a description reads "Used: 3 times | " followed
			// by that description.
			if (descr != null) {
				descr.setText(new StringBuilder().append("Used: ").append(
						e.getValue()).append(" times | ").append(pluginDescr == null ? "" : pluginDescr)
						.toString());
			}
		}

	}

	/**
	 * Lays out one row per entry from yOff downward; for example yOff 0 with four entries fills
	 * rows 0 to 3. It also restyles each value component with a plain 10-point font, so fonts set
	 * earlier on those components are replaced.
	 */
	static void addFromList(JPanel panel, GridBagLayout layout, int yOff,
			int keyWeightX, int valueWeightX, Anzeige... anzeigen) {

		int i = yOff;
		for (Anzeige entry : anzeigen) {
			JLabel keyLabel = new JLabel(entry.description);
			keyLabel.setFont(new Font("Dialog", Font.BOLD, 10));
			Util.addJComponent(panel, keyLabel, 0, i, keyWeightX, 0.0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST, STD_SMALL_INSETS);
			entry.value.setFont(new Font("Dialog", Font.PLAIN, 10));
			Util.addJComponent(panel, entry.value, 1, i, valueWeightX, 0.0, 1, 1,
					GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
					STD_SMALL_INSETS);
			i++;
		}
	}

	/**
	 * Handles one crawl pause toggle, identified by queue, and keeps its button icon in step with
	 * the pause flags.
	 */
	private final class Listener implements ActionListener {

		public static final int LOCAL = 0;
		public static final int REMOTE = 1;
		public static final int GLOBAL = 2;

		private final int queue;
		private final JButton button;

		public Listener(final int queue, final JButton button) {
			this.queue = queue;
			this.button = button;
		}

		/**
		 * Runs on the event thread, reading and replacing the same states field that run writes.
		 */
		public void actionPerformed(ActionEvent e) {
			// Until run() has fetched the states once, they are unknown and a click does nothing.
			if (states == null) {
				return;
			}
			boolean local = states.isLocalQueuePaused();
			boolean remote = states.isRemoteQueuePaused();
			boolean global = states.isGlobalQueuePaused();

			// XOR with the queue test flips only this button's flag; for a LOCAL button with local
			// paused and remote running, the new state is local running and remote still running,
			// and global is unchanged.
			QueueStates nstate = new QueueStates(queue == LOCAL ^ local, queue
					== REMOTE
					^ remote, queue == GLOBAL ^ global);

			// states is replaced only after the peer accepts the change; on a remote failure the
			// old flags stay.
			try {
				peer.setCrawlState(nstate);
				states = nstate;
			} catch (RemoteException ee) {
				ee.printStackTrace();
			}

			// Redraws from states, whether or not the call succeeded, so the icon shows what is
			// known, not what was requested.
			refresh(states);

		}

		/**
		 * True when this button's own queue is paused; posting through invokeLater lets callers on
		 * any thread use it.
		 */
		public void refresh(QueueStates state) {

			SwingUtilities.invokeLater(new UpdateButton((queue == LOCAL && state
					.isLocalQueuePaused())
					|| (queue == REMOTE && state.isRemoteQueuePaused())
					|| (queue == GLOBAL && state.isGlobalQueuePaused())));

		}

		private final class UpdateButton implements Runnable {

			private final boolean state;

			public UpdateButton(final boolean state) {
				this.state = state;
			}

			public void run() {
				button.setIcon(state ? START : PAUSE);
				button.repaint();
			}
		}
	}

	/**
	 * Toggles one profile field between locked and editable; the second click on a field copies
	 * the fields into profile and sends it to the peer.
	 */
	private final class ProfileChangeListener implements ActionListener {

		/**
		 * Reads the outer text fields at creation; they are already set because initialize runs
		 * after the field initializers. Index 9 has no slot here and means the comment pane.
		 */
		private JTextField[] values = new JTextField[] { name, nickname,
				homepage, email, icq, jabber, yahoo, msn, skype };

		private final int index;
		private final JButton button;

		public ProfileChangeListener(final int index, final JButton button) {
			this.index = index;
			this.button = button;

		}

		/**
		 * profile must be non-null to save; it stays null until run has fetched a profile.
		 */
		public void actionPerformed(ActionEvent e) {
			if ((index != 9) && (!values[index].isEditable())) {
				values[index].setEditable(true);
				values[index].selectAll();
				values[index].requestFocus();
			} else if ((index == 9) && (!comment.isEditable())) {
				comment.setEditable(true);
				comment.selectAll();
				comment.requestFocus();
			} else if ((index != 9) && (values[index].isEditable())) {
				values[index].setEditable(false);
				profile.setName(name.getText());
				profile.setNickname(nickname.getText());
				profile.setHomepage(homepage.getText());
				profile.setEmail(email.getText());
				profile.setIcq(icq.getText());
				profile.setJabber(jabber.getText());
				profile.setYahoo(yahoo.getText());
				profile.setMsn(msn.getText());
				profile.setSkype(skype.getText());

				try {
					peer.setProfile(profile);
				} catch (RemoteException ee) {
					ee.printStackTrace();
				}
			} else if ((index == 9) && comment.isEditable()) {
				comment.setEditable(false);
				profile.setComment(comment.getText());

				try {
					peer.setProfile(profile);
				} catch (RemoteException ee) {
					ee.printStackTrace();
				}
			}

			// The icon is set from the editable state after the toggle, so an unlocked field shows
			// SAVE and a locked one shows EDIT.
			refresh(index);

		}

		/**
		 * Chooses the comment pane for index 9 and the matching text field otherwise, then posts
		 * the icon change to the event thread.
		 */
		public void refresh(int index) {

			if (index != 9) {
				SwingUtilities
						.invokeLater(new UpdateButton(values[index].isEditable()));
			} else {
				SwingUtilities.invokeLater(new UpdateButton(comment.isEditable()));
			}

		}

		private final class UpdateButton implements Runnable {

			private final boolean isEditable;

			public UpdateButton(final boolean isEditable) {
				this.isEditable = isEditable;

			}

			public void run() {
				button.setIcon(isEditable ? SAVE : EDIT);
				button.repaint();
			}
		}
	}

	 /**
	  * Pairs a label text with the component shown beside it, for addFromList.
	  */
	 private static class Anzeige {

	 public final String description;
	 public final JComponent value;

	 public Anzeige(String description, JComponent value) {
	 this.description = description;
	 this.value = value;
	 }
	 }

	 }
