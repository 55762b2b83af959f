/*
 * A panel that shows one labelled Element per GUIElements entry, each built from the peer, in two
 * columns. The constructor ORs together every element's needs mask and registers the panel as a
 * peer listener with that mask and a delay. On each values-updated event, every element receives
 * the values it asks for, in order, on the Swing event thread. unload drops the elements,
 * unregisters the panel and nulls peer.
 */
package views;

import general.Config;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import views.elements.Element;
import views.elements.GUIElements;

import yacy.Peer;
import yacy.event.PeerConnectionErrorEvent;
import yacy.event.PeerEvent;
import yacy.event.PeerEventListener;
import yacy.event.PeerInterruptableEvent;
import yacy.event.PeerValuesUpdatedEvent;

public class MinView extends JPanel implements PeerEventListener {
	private static final long serialVersionUID = 1L;
	
	public static final Config.locales loc = new Config.locales(MinView.class);
	
	/**
	 * Maps peer type names to their display colours.
	 */
	public static final HashMap<String, Color> peerTypeColors;
	
	static {
		peerTypeColors = new HashMap<String, Color>();
		peerTypeColors.put("virgin", Color.RED);
		peerTypeColors.put("junior", new Color(0.6f, 0.5f, 0.1f));
		peerTypeColors.put("senior", Color.GREEN);
		peerTypeColors.put("principal", new Color(.3f, .3f, 1f));
	}
	
	/**
	 * Keyed by the GUIElements that created each Element; peerEvent iterates it to push values.
	 */
	private final HashMap<GUIElements, Element> gui = new HashMap<GUIElements, Element>();
	
	private int delay = 1000;
	private Peer peer;
	
	private Collection<? extends GUIElements> guiProp;
	
	public MinView (Peer peer, Collection<? extends GUIElements> guiProp) {
		assert peer != null : "peer == null";
		
		this.guiProp = guiProp;
		this.peer = peer;
		
		initialize();
		
		// r accumulates the OR of all needs masks. The delay becomes max(1000, smallest element
		// delay): delays 500 and 2000 give 1000, while 3000 and 2000 give 2000.
		long r = 0;
		int delay = this.delay;
		
		for (Element e : gui.values()) {
			r |= e.getGUINeed().getAccNeeds();
			delay = Math.min(delay, e.getGUINeed().getDelay());
		}
		
		delay = Math.max(this.delay, delay); // never update faster than the default delay
		
		this.peer.registerPeerEventListener(this, r, delay);
	}
	
	public void unload() {
		gui.clear();
		peer.unregisterPeerEventListener(this);
		peer = null;
	}
	
	public Peer getYacyPeer() {
		return peer;
	}
	
	private void initialize() {
		this.setLayout(new GridBagLayout());
		
		GridBagConstraints gbcl = new GridBagConstraints();
		GridBagConstraints gbcr = new GridBagConstraints();
		
		// Labels go right-aligned in column 0 and elements stretch in column 1. Both row counters
		// advance together.
		gbcr.insets = gbcl.insets = new Insets(0,0,3,3);
		gbcl.anchor = GridBagConstraints.EAST;
		gbcr.anchor = GridBagConstraints.WEST;
		gbcr.gridx = 1;
		gbcl.gridx = 0;
		gbcr.gridy = gbcl.gridy = 0;
		gbcr.weightx = 1;
		gbcr.fill = GridBagConstraints.HORIZONTAL;
		
		for (GUIElements ge : guiProp) {
			Element g = ge.create(peer);
			add(new JLabel(g.getDescr()+":"), gbcl);
			gui.put(ge, g);
			add(g.getElement(), gbcr);
			gbcl.gridy++;
			gbcr.gridy++;
		}
	}
	
	public void peerEvent(PeerEvent e) {
		if (!(e instanceof PeerValuesUpdatedEvent)) return;
		// The values are keyed by the Long ids that elements list in getNeeds().
		final HashMap<Long, Object> h = ((PeerValuesUpdatedEvent) e).getValues();
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// r is reused for every element and cleared in finally, so a failing element
				// leaves nothing behind for the next one. Ids missing from h become null entries.
				ArrayList<Object> r = new ArrayList<Object>();
				
				for (Map.Entry<GUIElements, Element> e : gui.entrySet()) {
					Element.PeerProps need = e.getValue().getGUINeed();
					
					for (int i = 0; i < need.getNeeds().length; i++)  {
						r.add(h.get(need.getNeeds()[i]));
					}
					
					Object[] os = r.toArray();
					
					try {
						e.getValue().setValues(os);
					} catch (RuntimeException ee) {
						System.err.println(e.getKey().toString()+": "+ee.getMessage()+", values: "+Arrays.toString(os));
						ee.printStackTrace();
					} finally {
						r.clear();
					}
				}
				
				repaint();
			}
		});
	}
	
	public void peerInterruptableEvent(PeerInterruptableEvent e) {
		System.err.println(e.getInterruptionCause());
	}
	
	public void peerConnectionError(PeerConnectionErrorEvent e) {
	}
}
