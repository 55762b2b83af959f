/*
 * Settings screen that lays out one form from the current Config values, one grid row after
 * another. The rows are transfer options, timeout, log, update interval, proxy, small-view
 * options, one checkbox for each element the small view can show, and one checkbox for each saved
 * connection. Nothing is written back until Save calls apply(). apply() pushes every widget value
 * through Config's setters, sets the startup flag directly on each saved connection, and then
 * calls cfg.save().
 */
package views;

import general.Config;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import tools.Util;

import views.elements.GUIElements;

/**
 * The Settings screen: edits every value Config.save() keeps, applies them through Config's
 * setters and saves them. The three transfer options only take effect with an Axis client config,
 * so they can only be changed when one exists.
 */
public class Settings extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final Config.locales loc = new Config.locales(Settings.class);
	private static final String
		LBL_GZIP = loc.get("lbl_gzip", "Use gzip encoding"),
		LBL_HTTP11 = loc.get("lbl_http11", "Use HTTP/1.1"),
		LBL_CHUNKED = loc.get("lbl_chunked", "Use chunked transfer"),
		LBL_HTTPS = loc.get("lbl_https", "Connect with HTTPS"),
		LBL_TIMEOUT = loc.get("lbl_timeout", "Connection timeout (ms):"),
		LBL_LOG_SHOW_ALWAYS = loc.get("lbl_log_show_always", "Always show the log"),
		LBL_LOG_HIDE_DELAY = loc.get("lbl_log_hide_delay", "Hide the log after (ms):"),
		LBL_GLOBAL_DELAY_ON = loc.get("lbl_global_delay_on", "Use one update interval for all plugins"),
		LBL_GLOBAL_DELAY = loc.get("lbl_global_delay", "Update interval (ms):"),
		LBL_PROXY_ON = loc.get("lbl_proxy_on", "Use a proxy"),
		LBL_PROXY_HOST = loc.get("lbl_proxy_host", "Proxy host:"),
		LBL_PROXY_PORT = loc.get("lbl_proxy_port", "Proxy port:"),
		LBL_MINVIEW = loc.get("lbl_minview", "Iconifying shows the small view"),
		LBL_MINVIEW_PROPS = loc.get("lbl_minview_props", "The small view shows:"),
		LBL_CONNECT_ON_STARTUP = loc.get("lbl_connect_on_startup", "Connect on startup:"),
		LBL_SAVE = loc.get("lbl_save", "Save");

	private final Config cfg;
	/**
	 * This grid holds the whole form and sits inside a scroll pane; row is the next free grid row
	 * in it.
	 */
	private final JPanel panel = new JPanel(new GridBagLayout());
	/**
	 * Every add helper takes the current row and then increments it, so rows appear in the order
	 * the constructor adds them.
	 */
	private int row = 0;

	private final JCheckBox gzip, http11, chunked, https, logShowAlways, globalDelayOn, proxyOn, minview;
	private final JSpinner timeout, logHideDelay, globalDelay, proxyPort;
	private final JTextField proxyHost;
	/**
	 * An EnumMap walks its keys in GUIElements declaration order, so apply() collects the selected
	 * elements in that order.
	 */
	private final Map<GUIElements, JCheckBox> minViewProps = new EnumMap<GUIElements, JCheckBox>(GUIElements.class);
	/**
	 * The keys are the very ConnectInfo objects from cfg.getConnects(), kept in insertion order;
	 * this lets apply() change them in place.
	 */
	private final Map<Config.ConnectInfo, JCheckBox> connectsOnStartup = new LinkedHashMap<Config.ConnectInfo, JCheckBox>();

	public Settings(Config cfg) {
		super(new BorderLayout());
		this.cfg = cfg;
		gzip = addCheckBox(LBL_GZIP, cfg.isUseGZipEncoding());
		http11 = addCheckBox(LBL_HTTP11, cfg.isUseHTTP11());
		chunked = addCheckBox(LBL_CHUNKED, cfg.isUseChunkedTransfer());
		// The three transfer checkboxes are still built and show their current value, but they are
		// disabled when isExtendedAxisFkts() is false; apply() skips them in that case.
		gzip.setEnabled(cfg.isExtendedAxisFkts());
		http11.setEnabled(cfg.isExtendedAxisFkts());
		chunked.setEnabled(cfg.isExtendedAxisFkts());
		https = addCheckBox(LBL_HTTPS, cfg.isUseHTTPS());
		// Timeout, log hide delay and update interval all accept 0 up to Integer.MAX_VALUE
		// milliseconds.
		timeout = addSpinner(LBL_TIMEOUT, cfg.getTimeout(), Integer.MAX_VALUE);
		logShowAlways = addCheckBox(LBL_LOG_SHOW_ALWAYS, cfg.isLogShowAlways());
		logHideDelay = addSpinner(LBL_LOG_HIDE_DELAY, cfg.getLogHideDelay(), Integer.MAX_VALUE);
		globalDelayOn = addCheckBox(LBL_GLOBAL_DELAY_ON, cfg.isUseGlobalUpdateDelay());
		globalDelay = addSpinner(LBL_GLOBAL_DELAY, cfg.getGlobalUpdateDelay(), Integer.MAX_VALUE);
		proxyOn = addCheckBox(LBL_PROXY_ON, cfg.isProxyEnabled());
		// A null proxy host is shown as an empty field; apply() turns an empty field back into
		// null.
		proxyHost = new JTextField(cfg.getProxyHost() == null ? "" : cfg.getProxyHost(), 20);
		addRow(LBL_PROXY_HOST, proxyHost);
		// The port is capped at 65535; a configured port outside 0..65535 would make
		// SpinnerNumberModel throw an IllegalArgumentException.
		proxyPort = addSpinner(LBL_PROXY_PORT, cfg.getProxyPort(), 65535);
		minview = addCheckBox(LBL_MINVIEW, cfg.isUseMinview());

		// A header row: only the label is meaningful and the component slot is null.
		addRow(LBL_MINVIEW_PROPS, null);
		for (GUIElements g : GUIElements.values()) {
			// A GUIElement is checked when it is in the current small-view list; its label is the
			// enum's toString().
			minViewProps.put(g, addCheckBox(g.toString(), cfg.getMinViewProps().contains(g)));
		}
		addRow(LBL_CONNECT_ON_STARTUP, null);
		for (Config.ConnectInfo ci : cfg.getConnects()) {
			// Each checkbox starts from the connection's current isConnectOnStartup flag.
			connectsOnStartup.put(ci, addCheckBox(ci.toString(), ci.isConnectOnStartup));
		}

		final JButton save = new JButton(LBL_SAVE);
		// Settings reach Config only when Save is clicked; edits that are never saved leave cfg
		// unchanged.
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		});
		final JPanel south = new JPanel();
		south.add(save);
		add(new JScrollPane(panel), BorderLayout.CENTER);
		add(south, BorderLayout.SOUTH);
	}

	/**
	 * The label goes in column 0, right-aligned with standard insets, and the component goes in
	 * column 1 of the same row with horizontal weight 1.0.
	 */
	private void addRow(String label, JComponent c) {
		final JLabel l = new JLabel(label);
		l.setLabelFor(c);
		Util.addJComponent(panel, l, 0, row, 0.0, 0.0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.EAST, Util.STD_INSETS);
		Util.addJComponent(panel, c, 1, row++, 1.0, 0.0, 1, 1, GridBagConstraints.NONE);
	}

	/**
	 * Checkboxes take up only column 1, because their own text serves as the label.
	 */
	private JCheckBox addCheckBox(String label, boolean selected) {
		final JCheckBox c = new JCheckBox(label, selected);
		Util.addJComponent(panel, c, 1, row++, 1.0, 0.0, 1, 1, GridBagConstraints.NONE);
		return c;
	}

	private JSpinner addSpinner(String label, int value, int max) {
		// Step is 1 and the minimum is 0; a starting value outside 0..max makes the model
		// constructor throw.
		final JSpinner s = new JSpinner(new SpinnerNumberModel(value, 0, max, 1));
		addRow(label, s);
		return s;
	}

	private static int intValue(JSpinner s) {
		// The model returns a Number, so it is unwrapped as an int instead of being cast to
		// Integer.
		return ((Number) s.getValue()).intValue();
	}

	private void apply() {
		// Without extended Axis support the three transfer settings are left exactly as they were.
		if (cfg.isExtendedAxisFkts()) {
			cfg.setUseGZipEncoding(gzip.isSelected());
			cfg.setUseHTTP11(http11.isSelected());
			cfg.setUseChunkedTransfer(chunked.isSelected());
		}
		cfg.setUseHTTPS(https.isSelected());
		cfg.setTimeout(intValue(timeout));
		cfg.setLogShowAlways(logShowAlways.isSelected());
		cfg.setLogHideDelay(intValue(logHideDelay));
		cfg.setUseGlobalUpdateDelay(globalDelayOn.isSelected());
		cfg.setGlobalUpdateDelay(intValue(globalDelay));
		// host and port first: only setProxyEnabled hands them to the JVM
		final String host = proxyHost.getText().trim();
		// A host that is blank after trimming is stored as null, for example "  " becomes null;
		// the port is stored either way.
		cfg.setProxy(host.length() == 0 ? null : host, intValue(proxyPort));
		cfg.setProxyEnabled(proxyOn.isSelected());
		cfg.setUseMinview(minview.isSelected());
		// Builds a new list containing only the checked elements; if none are checked, the list
		// stays empty.
		final ArrayList<GUIElements> props = new ArrayList<GUIElements>();
		for (Map.Entry<GUIElements, JCheckBox> e : minViewProps.entrySet()) {
			if (e.getValue().isSelected()) props.add(e.getKey());
		}
		cfg.setMinViewProps(props);
		for (Map.Entry<Config.ConnectInfo, JCheckBox> e : connectsOnStartup.entrySet()) {
			// This writes straight into the shared ConnectInfo objects, so the save() below
			// persists the change and later startups read it.
			e.getKey().isConnectOnStartup = e.getValue().isSelected();
		}
		// Saving comes last, after every setter has run.
		cfg.save();
	}
}
