/*
 * Shows the peers of the network in three tabbed tables, one each for active, passive and
 * potential peers. The constructor builds the tabs and empty tables, init stores the peer and
 * config, and each run fetches the three peer lists and rebuilds the rows. Because run uses the
 * stored peer, init has to come before the first run.
 */
package plugins;

import general.AbstractPanelPlugin;
import general.Config;
import general.PanelPlugin;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import yacy.Peer;
import yacy.datatypes.PeerInfo;

public class Network extends AbstractPanelPlugin implements PanelPlugin, Runnable {
	private static final long serialVersionUID = 1L;
	private Peer thePeer = null;
	private Config theCfg = null;
	JTabbedPane tabbedPane = null;
	private DefaultTableModel[] peerTableModels = new DefaultTableModel[3];
	/**
	 * Each name is a MessageFormat pattern whose {0} becomes the list size, so 12 active peers
	 * give the tab title "Active Peers (12)".
	 */
	private String[] peerTableNames = {"Active Peers ({0})", "Passive Peers ({0})", "Potential Peers ({0})"};
	
	Vector<String> columnNames = new Vector<String>(Arrays.asList(new String[]{"Name", "Version", "PPM", "QPH", "Uptime", "#Links", "#RWIs"}));
	/**
	 * Position k here fills column k of columnNames, so "ppm" lands under "PPM"; both lists have
	 * to keep the same order and length.
	 */
	ArrayList<String> propertyNames = new ArrayList<String>(Arrays.asList(new String[]{"fullname", "version", "ppm", "qph", "uptime", "links", "words"}));
	
	public Network() {
		super(
			"0.1", 
			null, 
			"YaCy Network", 
			Categories.NETWORK, 
			new ImageIcon(), 
			3526, 
			10000
		);
		initialize();
		repaint();
	}
	
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.setLayout(new BorderLayout());
		this.setSize(501, 409);
		JPanel[] peerPanels = {new JPanel(new BorderLayout()),new JPanel(new BorderLayout()),new JPanel(new BorderLayout())};
		tabbedPane = new JTabbedPane();
		tabbedPane.addTab("Active Peers", null, peerPanels[0], "");
		tabbedPane.addTab("Passive Peers", null, peerPanels[1], "");
		tabbedPane.addTab("Potential Peers", null, peerPanels[2], "");
		tabbedPane.setSelectedIndex(0);
		
		this.add(tabbedPane, BorderLayout.CENTER);
		for(int i=0; i < peerTableModels.length ; i++) {
			// Each model starts with no rows and the shared column headers.
			peerTableModels[i] = new DefaultTableModel(new Vector(), columnNames);
			JTable newTable = new JTable(peerTableModels[i]);
			newTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			newTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
			newTable.setShowHorizontalLines(false);
			newTable.setShowVerticalLines(false);
			JScrollPane newScrollPane = new JScrollPane(newTable);
			peerPanels[i].add(newScrollPane, BorderLayout.CENTER);
		}
	}
	
	public void init( Peer p, Config c ) {
		this.thePeer = p;
		this.theCfg = c;
	}
	
	@Override
	public Runnable doUpdate() {
		return this;
	}
	
	@Override
	public void run() {	
		try {
			// The index i is both the tab position and the argument to getPeerList, so tab, title
			// and model at index i all show list i.
			for(int i=0; i < peerTableModels.length ; i++) {
				// update peer list
				ArrayList<PeerInfo> thePeerList = thePeer.getPeerList(i);
				 
				tabbedPane.setTitleAt(i,MessageFormat.format(peerTableNames[i], new Object[] {thePeerList.size()}));	
				
				// update table
				Vector<Vector> dataValues = peerTableModels[i].getDataVector();
				// clear data
				dataValues.clear();
				
				for (PeerInfo pi : thePeerList) {
					Vector<String> peerData = new Vector<String>();
					for (String propName : propertyNames) {
						peerData.addElement(pi.getProperty(propName));
					}
					dataValues.add(peerData);
				}
				// The rows were changed directly in the data vector, which the model does not
				// notice by itself; this call makes the table redraw all its rows.
				peerTableModels[i].fireTableDataChanged();	
			}
		} catch (RemoteException ex) {
			// An exception ends the loop, so tabs after the failing index keep their previous rows
			// and titles.
			theCfg.log(ex);
		} 
	}
}
