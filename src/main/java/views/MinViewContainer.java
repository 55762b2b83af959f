/*
 * Runs a small window that shows a compact view for one peer at a time, chosen from a combo box,
 * with a button that disconnects the selected peer and a button that opens a connect dialog. The
 * window listens to the config's peer manager: a connected peer gets a view or has its existing
 * one re-enabled, and a disconnected peer has its view removed. The map of views and the combo
 * items are kept in step by addMinView and removeMinView. Position and size come from the config,
 * where -1 means unset, and Unload saves them back when the window closes.
 */
package views;

import general.Config;
import general.Viewable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import yacy.Peer;
import yacy.event.PeerConnectionEvent;
import yacy.event.PeerConnectionListener;
import yacy.exceptions.PInterruptionEx;

public class MinViewContainer extends JFrame implements PeerConnectionListener, Viewable{

	private static final long serialVersionUID = 1L;
	/**
	 * Each text lookup passes a default that is used when no localized entry exists.
	 */
	private static final Config.locales loc = new Config.locales(MinViewContainer.class);
	
	private static final Dimension buttonDimension= new Dimension(40, 32);
	private static final String TITLE = "Yacy Admin";
	private static final String ERR_TITLE = loc.get("lbl_connection_err", "Connection error");
	/**
	 * Filled in removeMinView with the peer and the exception message.
	 */
	private static final String ERR_MESSAGE = loc.get("msg_connection_err", "A connection error occured during update of values from peer %s: %s");
	
	private static final String ACTION_CMD_CONNECT = "connectAction";
	private static final String ACTION_CMD_DELETE = "deleteAction";
	private static final String ACTION_CMD_SELECT = "selectAction";
	
	/**
	 * Its keys mirror the combo items; a peer has to be here before SelectMinView or removeMinView
	 * is run for it.
	 */
	private HashMap<Peer, MinView> minviews = new HashMap<Peer, MinView>();
	
	private final Config cfg;
	
	private final JPanel content = new JPanel(new GridBagLayout());
	private final JComboBox select = new JComboBox();
	/**
	 * The panel now shown in the second grid row; it stays null until the first SelectMinView run
	 * and is swapped on each later selection.
	 */
	private JPanel mview = null;
	
	private final JButton delete = new JButton(new ImageIcon("ressources/cancel.png"));
	private final JButton connect = new JButton(MainView.IMG_CONNECT);
	
	/**
	 * Shared with SelectMinView: initialize leaves it set to row 1, three columns wide, fill BOTH,
	 * so the view panel lands below the controls.
	 */
	private final GridBagConstraints gbc = new GridBagConstraints();
	
	public MinViewContainer(Config cfg){
		cfg.getPeerManager().registerListener(this);
		this.cfg = cfg;
		this.setTitle(TITLE);
		this.setIconImage(MainView.IMG_YACY.getImage());
		final UIHandler handler = new UIHandler();
		this.addWindowListener(handler);
		initialize(handler);
		
		// If either coordinate is -1 there is no stored position, and the platform picks one.
		if(cfg.getMinimizedX() != -1 && cfg.getMinimizedY() != -1)
			this.setLocation(cfg.getMinimizedX(), cfg.getMinimizedY());
		else
			this.setLocationByPlatform(true);
		
		// Either dimension at -1 falls back to pack, which sizes the window from its content.
		if(cfg.getMinimizedHeight()!= -1 && cfg.getMinimizedWidth() != -1)
			this.setSize(cfg.getMinimizedWidth(), cfg.getMinimizedHeight());
		else
			this.pack();
		
		// Closing goes through UIHandler.windowClosing instead, so Unload can save state before
		// dispose.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	}
	
	private void initialize(final ActionListener handler){
		this.setContentPane(content);
		
		gbc.gridy=0;
		gbc.gridx=0;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=new Insets(5, 5, 5, 0);
		gbc.weightx=1;
		select.setEditable(false);
		select.setActionCommand(ACTION_CMD_SELECT);
		// The listener is attached before any peer is added, so the selection events raised while
		// peers are added already switch the shown view.
		select.addActionListener(handler);
		content.add(select, gbc);
		
		gbc.gridx=1;
		gbc.weightx=0;
		gbc.fill=GridBagConstraints.NONE;
		delete.setActionCommand(ACTION_CMD_DELETE);
		delete.addActionListener(handler);
		delete.setToolTipText(loc.get("lbl_disconnect", "Disconnect"));
		delete.setPreferredSize(buttonDimension);
		delete.setMinimumSize(buttonDimension);
		delete.setMaximumSize(buttonDimension);
		content.add(delete, gbc);
		
		gbc.gridx=2;
		gbc.insets=new Insets(5, 5, 5, 5);
		connect.setActionCommand(ACTION_CMD_CONNECT);
		connect.addActionListener(handler);
		connect.setToolTipText(loc.get("lbl_connect", "Connect to YaCy peer"));
		connect.setPreferredSize(buttonDimension);
		connect.setMinimumSize(buttonDimension);
		connect.setMaximumSize(buttonDimension);
		content.add(connect, gbc);
		
		// These settings are left in gbc for SelectMinView.
		gbc.insets=new Insets(5, 5, 0, 5);
		gbc.gridx=0;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.gridy++;
		gbc.gridwidth=3;
		gbc.weightx=gbc.weighty=1;
		
		final Peer[] peers = cfg.getPeerManager().getPeers();
		if(peers.length > 0){
			for(Peer peer: peers){
				// Each call selects the added peer, so the last peer in the array ends up shown.
				addMinView(peer);
			}
		}else new SelectMinView(null).run();
	}
	
	private class UIHandler extends WindowAdapter implements ActionListener{
		@Override
		public void windowClosing(WindowEvent e){
			// Unload is queued on the event thread and not run inside the close callback.
			SwingUtilities.invokeLater(new Unload());
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			if(e.getActionCommand() == ACTION_CMD_CONNECT){
				// The connect dialog and the connect call run on their own thread, not on the
				// event thread that delivered this event.
				new Thread(new Connect()).start();
			}else if(e.getActionCommand() == ACTION_CMD_DELETE){
				final Peer peer = (Peer)select.getSelectedItem();
				// The selection is null once the combo is empty, and then there is nothing to
				// remove.
				if(peer == null)
					return; //FIXME: Better state handling
				removeMinView(peer, null);
			}else if(e.getActionCommand() == ACTION_CMD_SELECT)
				new SelectMinView((Peer)select.getSelectedItem()).run();
		}
	}
	
	@Override
	public void peerDisconnected(PeerConnectionEvent e) {
		// The exception is passed on so removeMinView can show it in an error dialog.
		removeMinView(e.getPeer(), e.getException());
	}
	
	@Override
	public void peerConnected(PeerConnectionEvent e) {
		// A peer that reconnects keeps its existing view; only an unknown peer gets a new one. The
		// pack is queued on the event thread.
		MinView mv = minviews.get(e.getPeer());
		if(mv == null) mv = addMinView(e.getPeer());
		mv.setEnabled(true);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				MinViewContainer.this.pack();
			}
		});
	}
	
	/**
	 * Builds the view with the config's view properties, registers it in the map and the combo,
	 * selects it, and turns on the delete button.
	 */
	private MinView addMinView(Peer peer){
		final MinView mv = new MinView(peer, cfg.getMinViewProps());
		minviews.put(peer, mv);
		select.addItem(peer);
		select.setSelectedItem(peer);
		delete.setEnabled(true);
		return mv;
	}
	
	private void removeMinView(final Peer peer, final Throwable exception){
		final MinView mv = minviews.get(peer);
		// The peer must have a view; an unknown peer throws here before any state is changed.
		if(mv == null) throw new NullPointerException("progger error: "+peer);
		if(mv.getYacyPeer() != null) mv.unload();
		try {
			// A PInterruptionEx is only printed when overrideInterruption returns false; removal
			// then goes on anyway.
			peer.disconnect();
		} catch (PInterruptionEx ee) {
			if(!ee.overrideInterruption())
				ee.printStackTrace(); //FIXME: report bad bug!
		}
		minviews.remove(peer);
		// Removing the selected item moves the combo selection, which through the select action
		// shows another peer's view.
		select.removeItem(peer);
		// With no peers left the delete button is turned off.
		if(select.getItemCount() == 0) delete.setEnabled(false);
		// The error dialog runs on a separate thread, so this method returns without waiting for
		// the user.
		if(exception != null) new Thread(){
			@Override
			public void run(){
				JOptionPane.showMessageDialog(MinViewContainer.this, String.format(ERR_MESSAGE, peer, exception.getMessage()), ERR_TITLE, JOptionPane.ERROR_MESSAGE);
			}
		}.start();
	}
	
	/**
	 * Shows the view of its peer only when the combo already holds that exact peer (a reference
	 * compare). If not, it sets the selection and stops, and the select action raised by that call
	 * runs a new SelectMinView with the selected peer.
	 */
	private class SelectMinView implements Runnable{
		private final Peer peer;
		public SelectMinView(final Peer peer){
			this.peer = peer;
		}
		@Override
		public void run() {
			if(select.getSelectedItem() != peer){
				select.setSelectedItem(peer);
				return; //this will be done by ACTION_CMD_SELECT, again
			}
			// The old panel is removed first so that only one panel sits in the view row.
			if(mview != null) content.remove(mview);
			String title = TITLE;
			JPanel jc;
			if(peer != null){
				jc = minviews.get(peer);
				title += " - "+peer.getName();
				// A selected peer with no view in the map throws.
				if(jc == null) throw new NullPointerException("progger error");
			}else jc = new JPanel();
			content.add(mview = jc, gbc);
			MinViewContainer.this.setTitle(title);
			MinViewContainer.this.repaint();
		}
	}
	
	private class Connect implements Runnable{
		@Override
		public void run() {
			// A null result leads to no connection attempt.
			final Config.ConnectInfo ci = ConnectDialog.showDialog(MinViewContainer.this, cfg);
			if(ci != null){
				cfg.getPeerManager().connect(ci, true);
			}
		}
	}
	
	private class Unload implements Runnable{
		@Override
		public void run() {
			// The window size and position are read and saved before dispose, while the frame
			// still exists; the views are unloaded and the listener removed after that.
			cfg.setWindowState(Config.windowStates.MINVIEW);
			cfg.setCurrentWindow(MinViewContainer.this.getWidth(), MinViewContainer.this.getHeight(), MinViewContainer.this.getX(), MinViewContainer.this.getY());
			cfg.save();
			for(MinView mv: minviews.values())
				mv.unload();
			cfg.getPeerManager().unregisterListener(MinViewContainer.this);
			MinViewContainer.this.dispose();
		}
	}
}
