package plugins;

import general.AbstractPanelPlugin;
import general.Config;
import general.PanelPlugin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JLabel;

import yacy.Peer;
import yacy.datatypes.TransferAction;

public class DHTVis extends AbstractPanelPlugin implements PanelPlugin {

	private static final long serialVersionUID = 1L;
	private static final int DELAY = 1000;    // update interval
	private static final int NEEDED_YACY_REV = 0;
	private static final String VERSION = "0.1";
	private static final String TOOLTIP = "";
	private static final String DESCRIPTION = "DHT";
	
	private Config cfg = null;
	private Peer peer = null;    
	private DHTPic pic = null;    
	private int width = 640, height = 480;
	
	private long lastUpdated = 0;
	
	public DHTVis() {
		
		super(
			VERSION, 
			TOOLTIP, 
			DESCRIPTION, 
			Categories.NETWORK, 
			null, 
			NEEDED_YACY_REV, 
			DELAY
		);   	         
		
		super.setLayout(new BorderLayout());
		
		throw new IllegalStateException("not yet functional");        
	}
	
	/**
	 *
	 * This method is called before the Panel is shown.
	 *
	 **/     
	public void init(Peer peer, Config cfg) {        
		
		this.peer = peer;
		this.cfg = cfg;
		
		// create DHT Picture
		Image img = peer.getNetworkPicture(width, height, 300, 300, 1000, false);
		pic = new DHTPic(peer.getHash(), img, width, height);
		
		// add DHT picture pic to panel
		super.add(new JLabel(pic), BorderLayout.CENTER);                
	}
	
	/**
	 *
	 * This method gets called in isochron periods.
	 *
	 */   
	@Override
	public void run() {
		
		lastUpdated = System.currentTimeMillis();
		
		try {
			pic.setNewTransfers(peer.getTransferActionsTillNow());
			
		}
		catch (RemoteException e) {
			cfg.log(e);
			return;
		}
		finally {
			repaint();  
		}
	}
	
	/**
	 *
	 * Icon Implementation for Network Picture. Paints itself.
	 *
	 */     
	private static class DHTPic implements Icon {
		
		private static final long serialVersionUID = 1L;
		
		public static final int Thickness = 4;
		public static final Color lineColor = new Color(Integer.parseInt("FFFFFF", 16));
		
		private static final long maxDHTDistance = Long.MAX_VALUE; // 2 ^ 63 - 1.
		
		private static final byte[] ahpla_enhanced = new byte[128];
		private static final char[] alpha_enhanced = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toCharArray();
		static {
		    for (int i = 0; i < 128; i++) ahpla_enhanced[i] = -1;
		    for (int i = 0; i < alpha_enhanced.length; i++) ahpla_enhanced[alpha_enhanced[i]] = (byte) i;
		}
		
		private static final int ArrowLength = 10, ArrowAngle = 30;
		
		private Image org = null;
		private int orgWidth = 0, orgHeight = 0;
		private Image img = null;
		private Graphics2D gr = null;    
		
		private final String ownHash;
		
		private boolean loaded = false;
		
		public DHTPic(String peerHash, Image img, int width, int height) {
			if (!peerHash.matches("[A-Za-z0-9_-]{12}"))
				throw new IllegalArgumentException("peerHash is not correct: " + peerHash);
			this.ownHash = peerHash;
			this.org = img;
			this.orgWidth  = width;      
			this.orgHeight = height;
		}
		
		public int getIconWidth() {
			return orgWidth;
		}
		
		public int getIconHeight() {
			return orgHeight;
		}
		
		public void paintIcon(Component c, Graphics g, int x, int y) {      
			g.drawImage(this.img, x, y, c);
		}
		
		public void setNewTransfers(ArrayList<TransferAction> transfers) {
			// each update draws on a fresh copy of the network picture
			this.img = new BufferedImage(orgWidth, orgHeight, BufferedImage.TYPE_INT_ARGB);
			this.gr = (Graphics2D) this.img.getGraphics();
			this.gr.drawImage(this.org, 0, 0, null);
			this.draw(transfers);
		}
		
		private int[] getCoords(String peerHash) {
			byte[] key = peerHash.getBytes();
			
			int p = 0; long c = 0;

            while (p < 10 && p < key.length) {
                    c = (c << 6) | ahpla_enhanced[key[p++]];
            }
            while (p++ < 10)
            	c <<= 6;
            
            c <<= 3;
            
			int
				arcRadius = Math.min(orgWidth, orgHeight) / 5, 				// constant radius
				angle = (int) (360L * (c / (Long.MAX_VALUE / 10000)) / 10000);	/* convert c to angle in the range of [0, 360];
																				 * dividing by Long.MAX_VALUE directly would
																				 * destroy the precision
																				 */	
			
			// convert radian angle to coordinates
			// (orgWidth / 2), (orgHeight / 2) -> coordinates of center of image
			int x = orgWidth  / 2 + (int) (arcRadius * Math.cos(Math.PI * angle / 180));
			int y = orgHeight / 2 + (int) (arcRadius * Math.sin(Math.PI * angle / 180));
			return new int[] {x, y};
		}
		
		
		/**
		 *
		 * Draw given transfer actions on Image Icon
		 *
		 * @param transfers list of transfer actions
		 *
		 */
		private void draw(ArrayList<TransferAction> transfers) {
			int maxUrls = 0, maxEntries = 0;
			
			//determine max length
			for (TransferAction d : transfers) {
				maxUrls = Math.max(d.getUrlCount(), maxUrls);
				maxEntries = Math.max(d.getEntryCount(), maxEntries);
			}
			
			int[] own = this.getCoords(this.ownHash);
			
			//draw lines
			for(TransferAction d : transfers){
				int[] rem = this.getCoords(d.getRemoteHash());
				
				//distance between the points of own hash and remote hash.
				double r = Math.sqrt( Math.pow(own[0] - rem[0], 2) + Math.pow(own[1] - rem[1], 2));
				
				int x, y;
				double angle;      
				
				// determine arrow angle: from the sender toward the receiver
				if (d.incoming()) {
					x = rem[0]; y = rem[1];
					angle = Math.atan2(own[0] - rem[0], own[1] - rem[1]);
				} 
				else {
					x = own[0]; y = own[1];
					angle = Math.atan2(rem[0] - own[0], rem[1] - own[1]);
				}
				
				// TODO: right color
				double length = (double) d.getEntryCount() / maxEntries * r;
				double thickness = (double) d.getUrlCount() / maxUrls * Thickness;
				
				this.drawLineArrow(x, y, angle, length, thickness, lineColor);
			}
		}
		
		
		private void drawLineArrow(int x, int y, double angle, double length, double thickness, Color color) {
			Color save = gr.getColor();
			gr.setColor(color);
			
			for(int i = 0; i < thickness; i++){
				
				// stratigically increase line width, remember: integer division
				int vary = (i / 2) * (i % 2 == 0 ? 1 : -1);
				
				// 1. draw line
				int x1 = x + vary;
				int y1 = y + vary;
				int x2 = x1 + (int) (Math.sin(angle) * length);
				int y2 = y1 + (int) (Math.cos(angle) * length);
				
				gr.drawLine(x1, y1, x2, y2);
				
				// 2. draw arrow head 		
				drawArrow(x2, y2, angle, ArrowLength, color);
			}
			
			gr.setColor(save);
		}
		
		/**
		 *
		 * Draws an arrow head starting at the given point.
		 *
		 * @param x x coordinate of the arrow tip
		 * @param y y coordinate of the arrow tip
		 * @param angle direction of the line in radians
		 * @param length length of the arrow head lines
		 * @param color color to paint with
		 *
		 */
		private void drawArrow(int x, int y, double angle, double length, Color color) {			
			Color save = this.gr.getColor();
			
			// TODO: figure out, why it doesen't work when arrow angle is defined of a angle given in degrees
			// maybe atan2 or x * sin(-1) + y * cos(-1)
			double arrowAngle = Math.PI / 6; // = 30°
			
			gr.setColor(color);
			// arrow head, part 1
			gr.drawLine(
					x, y,
					x - (int) Math.round(Math.sin(angle - arrowAngle) * length),
					y - (int) Math.round(Math.cos(angle - arrowAngle) * length)
			);
			
			// arrow head, part 2
			gr.drawLine(
					x, y,
					x - (int) Math.round(Math.sin(angle + arrowAngle) * length),
					y - (int) Math.round(Math.cos(angle + arrowAngle) * length)
			);
			gr.setColor(save);
		}    
	}
}
