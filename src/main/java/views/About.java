/*
 * Panel that stacks three labels in one grid column: a bold title, the program version, and the
 * lowest peer revision this client works with.
 */
package views;

import general.Config;

import java.awt.Font;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import tools.Util;

/**
 * The About screen: program title, version and the lowest peer revision it works with.
 */
public class About extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Each text is looked up by key, with the English default used as the fallback; the %s and %d
	 * are filled in by String.format below.
	 */
	private static final Config.locales loc = new Config.locales(About.class);
	private static final String LBL_VERSION = loc.get("lbl_version", "Version: %s");
	private static final String LBL_NEEDED_REVISION = loc.get("lbl_needed_revision", "Needs a peer of SVN revision %d or newer");

	public About(Config cfg) {
		super(new GridBagLayout());
		final JLabel title = new JLabel(MainView.VIEW_THIS, MainView.IMG_YACY, JLabel.LEFT);
		title.setFont(new Font("Dialog", Font.BOLD, 18));
		Util.addJComponent(this, title, 0, 0);
		Util.addJComponent(this, new JLabel(String.format(LBL_VERSION, cfg.getVersion())), 0, 1);
		// The revision comes from the static Config.neededSVNRevision, not from this cfg instance.
		Util.addJComponent(this, new JLabel(String.format(LBL_NEEDED_REVISION, Config.neededSVNRevision)), 0, 2);
	}
}
