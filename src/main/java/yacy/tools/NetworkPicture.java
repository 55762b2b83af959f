package yacy.tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Collection;

import javax.swing.Icon;

import yacy.datatypes.PeerInfo;

/**
 * An icon showing a section of the peer network: every peer sits on a circle at the angle of its
 * DHT position (turned by the current rotation angle), joined to the center peer in the middle.
 * Each reset starts a new frame; drawNetworkSection paints peers into it.
 */
public class NetworkPicture implements Icon {

	private static final Color BACKGROUND = Color.BLACK;
	private static final Color CENTER = Color.WHITE;
	private static final int DOT = 6;

	private final PeerInfo center;
	private int width = 0, height = 0;
	private boolean corona = false;
	private double angle = 0d;
	private BufferedImage img = null;

	public NetworkPicture(final PeerInfo center) {
		this.center = center;
	}

	/**
	 * Starts a new frame of the given size.
	 * @param peerCount number of peers the frame will show (not needed for drawing)
	 * @param angle rotation in degrees added to every peer's angle
	 * @param corona whether a ring is drawn around the center peer
	 */
	public synchronized void reset(final int width, final int height, final int peerCount, final double angle, final boolean corona) {
		this.width = width;
		this.height = height;
		this.corona = corona;
		reset(peerCount, angle);
	}

	/**
	 * Starts a new frame with the size and corona of the last one.
	 */
	public synchronized void reset(final int peerCount, final double angle) {
		this.angle = angle;
		final BufferedImage frame = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = frame.createGraphics();
		g.setColor(BACKGROUND);
		g.fillRect(0, 0, width, height);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		final int cx = width / 2, cy = height / 2;
		if (corona) {
			final int r = radius() / 4;
			g.setStroke(new BasicStroke(3f));
			for (int i = 0; i < 360; i += 10) {
				g.setColor(Color.getHSBColor(i / 360f, 0.8f, 0.9f));
				g.drawArc(cx - r, cy - r, 2 * r, 2 * r, i, 10);
			}
		}
		g.setColor(CENTER);
		g.fillOval(cx - DOT, cy - DOT, 2 * DOT, 2 * DOT);
		if (center != null && center.getName() != null) {
			g.drawString(center.getName(), cx + DOT + 2, cy + DOT + 12);
		}
		g.dispose();
		img = frame;
	}

	/**
	 * Draws the given peers into the current frame.
	 * @param maxCount at most this many peers are drawn, -1 for all
	 * @param maxAgeMinutes peers last seen longer ago are left out, -1 for no limit
	 * @param colorLine hex colour of the line to the center
	 * @param colorDot hex colour of the peer's dot
	 * @param colorText hex colour of the peer's name
	 */
	public synchronized void drawNetworkSection(final Collection<PeerInfo> peers, final int maxCount, final int maxAgeMinutes,
			final String colorLine, final String colorDot, final String colorText) {
		final Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		final int cx = width / 2, cy = height / 2, r = radius();
		int drawn = 0;
		for (final PeerInfo p : peers) {
			if (maxCount >= 0 && drawn >= maxCount) break;
			if (maxAgeMinutes >= 0 && System.currentTimeMillis() - p.getLastSeenUTC() > maxAgeMinutes * 60000L) continue;
			final double a = Math.toRadians(getAngle(p.dhtPosition()) + angle);
			final int x = cx + (int) (r * Math.cos(a));
			final int y = cy - (int) (r * Math.sin(a));
			g.setColor(Color.decode("#" + colorLine));
			g.drawLine(cx, cy, x, y);
			g.setColor(Color.decode("#" + colorDot));
			g.fillOval(x - DOT / 2, y - DOT / 2, DOT, DOT);
			g.setColor(Color.decode("#" + colorText));
			if (p.getName() != null) g.drawString(p.getName(), x + DOT, y);
			drawn++;
		}
		g.dispose();
	}

	/**
	 * @return the angle in degrees, 0 up to 360, of a DHT position
	 */
	public static double getAngle(final long dhtPosition) {
		return 360d * ((double) dhtPosition / (double) Long.MAX_VALUE);
	}

	private int radius() {
		return Math.min(width, height) * 2 / 5;
	}

	public int getIconWidth() {
		return width;
	}

	public int getIconHeight() {
		return height;
	}

	public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
		final BufferedImage frame = img;
		if (frame != null) g.drawImage(frame, x, y, c);
	}
}
