/*
 * Shows an animated picture of the active peers beside a profile panel for the peer the animation
 * has just reached. init builds the picture, registers this panel as its listener and fills it
 * once; each run feeds it the current active peer list. When the picture reaches a peer, a new
 * thread fetches that peer's profile remotely and passes it to the Swing event thread, which sets
 * the name heading and fills one read-only HTML pane per profile field. The fields sit in a
 * TreeSet ordered by creation, and their plain label texts double as keys into the profile.
 */
package plugins;

import general.AbstractPanelPlugin;
import general.Config;
import general.PanelPlugin;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

import tools.AnimatedLabel;
import tools.AnimatedNetworkPicture;
import tools.Util;

import yacy.Peer;
import yacy.datatypes.PeerInfo;
import yacy.datatypes.PeerProfile;
import yacy.exceptions.PeerOfflineException;

/*
 * TODO:
 * The update mechanism needs to be synchronized and optimized
 */
public class RotatingNetwork extends AbstractPanelPlugin implements PanelPlugin, AnimatedNetworkPicture.AnimatedNetworkEventListener, Runnable {

	private static final long serialVersionUID = 1L;
	private static final String DESCRIPTION = "AniNetwork";

	/**
	 * Pairs a profile field label with the pane that shows its value; entries sort by an id taken
	 * from a shared counter, so the set iterates in the order they were created.
	 */
	private static final class ProfileEntry implements Comparable<ProfileEntry> {
		public static Integer num = Integer.valueOf(0);

		public final String label;
		public final JComponent jcomponent;

		private final int id;

		public ProfileEntry(String label, JComponent jlabel) {
			this.label = label;
			this.jcomponent = jlabel;
			// Post-increment: the first entry after a reset gets id 0, the next 1, and so on.
			this.id = ProfileEntry.num++;
		}

		/**
		 * Within one panel the ids run from 0 to 9, so their difference cannot overflow and keeps
		 * the right sign.
		 */
		public int compareTo(ProfileEntry o) {
			return this.id - o.id;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof ProfileEntry) {
				if (this.id == ((ProfileEntry) obj).id)
					return true;
				return false;
			}
			return super.equals(obj);
		}
	}

	private static final ImageIcon ICON = null;
	private static final String TOOLTIP = null;
	private static final int DELAY = 1000 * 30;

	private static final String VERSION = "0.1";

	private final JLabel name;
	private final JPanel center;
	private AnimatedLabel label = null;

	private final TreeSet<ProfileEntry> profile = new TreeSet<ProfileEntry>();

	/**
	 * The picture gets 10 × 5 = 50 frames per peer, and the label advances every 1000 / 5 = 200
	 * ms, so about ten seconds are spent on each peer.
	 */
	private final int secPerPeer = 10;
	private final int fps = 5; // frames per second

	private AnimatedNetworkPicture anp = null;

	private Config cfg;
	private Peer peer;

	public RotatingNetwork() {

		super(VERSION, TOOLTIP, DESCRIPTION, PanelPlugin.Categories.NETWORK, ICON,
				3526, DELAY);

		super.setLayout(new BorderLayout());

		JPanel top = new JPanel();
		super.add( top, BorderLayout.NORTH );

		// add name label
		top.add(name = new JLabel());
		name.setFont(new Font("Dialog", Font.BOLD, 16));

		super.add(center = new JPanel(new GridBagLayout()), BorderLayout.CENTER);

		JPanel profile = new JPanel(new GridBagLayout());
		profile.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		// create Layout constraints
		GridBagConstraints gbcl = new GridBagConstraints();
		GridBagConstraints gbcr = new GridBagConstraints();
		gbcl.gridy = 0;
		gbcl.gridx = 0;
		gbcr.gridy = 0;
		gbcr.gridx = 1;
		gbcl.insets = Util.STD_INSETS;
		gbcr.insets = Util.STD_INSETS;
		gbcl.fill = GridBagConstraints.NONE;
		gbcr.fill = GridBagConstraints.HORIZONTAL;
		gbcl.weighty = 0.0;
		gbcl.weightx = 0.0;
		gbcr.weighty = 0.0;
		gbcr.weightx = 1.0;
		gbcl.anchor = GridBagConstraints.NORTHEAST;

		// profile section
		JLabel[] profls = { new JLabel("Name"), new JLabel("Nickname"), new JLabel("Homepage"),
				new JLabel("E-Mail"), new JLabel("ICQ"), new JLabel("Jabber"),
				new JLabel("Yahoo!"), new JLabel("MSN"), new JLabel("Skype"), new JLabel("Comment") };
		// Ten labels give nine panes here; the last label, "Comment", gets its own pane profcm
		// below.
		JEditorPane[] profrs = new JEditorPane[profls.length - 1];
		for (int i = 0; i < profrs.length; i++) {
			profrs[i] = new JEditorPane("text/html", null);
			profrs[i].setEditable(false);
		}
		JEditorPane profcm = new JEditorPane("text/html", null);
		profcm.setEditable(false);

		// create profile list
		synchronized (ProfileEntry.num) {
			// Resetting the counter gives this panel's ten entries ids 0 through 9.
			ProfileEntry.num = 0;
			int j;
			for (j = 0; j < profrs.length; j++)
				this.profile.add(new ProfileEntry(profls[j].getText(), profrs[j]));
			// After the loop j equals profrs.length, 9, so profls[9], "Comment", is paired with
			// profcm.
			this.profile.add(new ProfileEntry(profls[j].getText(), profcm));
			/*
			 * Resulting order:
			 * profls[0] -- profrs[0]
			 * ...
			 * profls[n] -- profrs[n]
			 * profls[n + 1] -- profcm
			 */
		}

		// add labels
		for (int i = 0; i < profls.length; i++) {
			// The colon is added only after the entries copied the label texts, so the entries
			// keep keys such as "E-Mail" for looking up profile values.
			profls[i].setText(profls[i].getText() + ":");
		}
		Util.addJComponents(gbcl, true, profile, profls);

		// add values
		Util.addJComponents(gbcr, true, profile, profrs);
		// Only the comment pane gets vertical weight and fill BOTH, so it takes up the spare
		// height while the one-line rows above keep weighty 0.
		gbcr.fill = GridBagConstraints.BOTH;
		gbcr.weighty = 1.0;
		profile.add(profcm, gbcr);

		// add profile
		Util.addJComponent(center, profile, 1, 0, 1.0, 1.0, 1, 1, 1);
	}

	@Override
	public void run() {
		// Nothing happens until init has built a picture; with no peer the picture stays null.
		if (this.anp != null)
		// update Animated Network Picture
			try {
				this.anp.update(this.peer.getActivePeerList());
			} catch (RemoteException e) {
				if (this.cfg != null)
					this.cfg.logConsole("error updating network picture", e);
				else
					e.printStackTrace();
			}
	}

	@Override
	public Runnable doUpdate() {
		return this;
	}

	public void init(Peer peer, Config cfg) {
		this.cfg = cfg;
		this.peer = peer;

		if (peer != null) {
			// the picture of an earlier peer gives way to the new one
			if (this.anp != null)
				this.anp.unregisterEventListener(this);
			if (this.label != null)
				center.remove(this.label);
			// 50 frames per peer in a 480 by 360 picture, starting from the own peer's info.
			this.anp = new AnimatedNetworkPicture(peer.getPeerInfo(), this.secPerPeer * this.fps, 480, 360, true, 90);

			this.anp.registerEventListener(this);
			// Fills the picture with the current active peers before the label starts showing it.
			this.run();

			// The label redraws the picture every 200 ms.
			center.add(this.label = new AnimatedLabel(this.anp, 1000 / this.fps));

		} else if (this.anp != null) {
			this.anp.unregisterEventListener(this);
			this.anp = null;
		}
	}


	/**
	 * Called by the picture for each peer it reaches; each call starts its own thread, so the
	 * remote profile lookup does not hold up the caller.
	 */
	public void reachedPeer(PeerInfo info) {
		new Thread( new UpdateProfile(info) ).start();
	}
	
	//TODO: will update be fast enough?
	private class UpdateProfile implements Runnable {
		
		private final PeerInfo info;
		// the peer whose picture reached the info, kept should init drop it meanwhile
		private final Peer peer = RotatingNetwork.this.peer;
		
		public UpdateProfile(PeerInfo info) {
			this.info = info;
		}
		
		public void run(){
			PeerProfile pp = null;
			try {
				// The profile is looked up by the peer's "hash" property; on either exception pp
				// stays null and the peer is shown as offline.
				pp = peer.getPeerProfile(info.getProperty("hash"));
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (PeerOfflineException e) {
				//ignore
			}
			// Swing components are only changed on the event dispatch thread, through invokeLater.
			SwingUtilities.invokeLater(new UpdateDisplay(info.getName(), pp));
		}
	}
	
	/**
	 * Update profile and display change.
	 * 
	 * Warning: Should be thread save.
	 */
	private class UpdateDisplay implements Runnable {
		private final String name;
		private final PeerProfile pp;
		
		public UpdateDisplay(String name, PeerProfile pp){
			this.name = name;
			this.pp = pp;
		}		
		
		public void run() {
			Iterator<ProfileEntry> it = profile.iterator();		
			
			// Without a profile the heading reads, for example, "alpha - offline", and every value
			// pane is emptied.
			if (pp == null) {
				// no profile available, show peer as offline
				RotatingNetwork.this.name.setText(name + " - offline");
				while (it.hasNext())
					((JEditorPane) it.next().jcomponent).setText("");
				return;
			} else {
				RotatingNetwork.this.name.setText(name);
				
				while (it.hasNext()) {
					// Each pane gets the profile value stored under its entry's label; "/>"
					// becomes ">", so "<br/>" turns into "<br>" for the HTML pane.
					ProfileEntry pe = it.next();
					((JEditorPane) pe.jcomponent).setText(pp.get(pe.label).replaceAll("/>", ">"));
				}
			}
		}		
	}
}
