package tools;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ImageIcon;

/**
 * Animates an image made of equal sections, read row by row: each animate() step shows the next
 * section from firstSection on, wrapping after sectionCount sections. Paints nothing while the
 * image could not be loaded.
 */
public class ImageSectionIcon implements AnimatedIconStatic {

	private final ImageIcon image;
	private final int width, height, firstSection, sectionCount;
	private int section;

	public ImageSectionIcon(final ImageIcon image, final int width, final int height, final int firstSection, final int sectionCount) {
		this.image = image;
		this.width = width;
		this.height = height;
		this.firstSection = firstSection;
		this.sectionCount = sectionCount;
		this.section = firstSection;
	}

	public String getName() {
		return "ImageSectionIcon_" + image.getDescription();
	}

	public synchronized void animate() {
		section = (section + 1 < sectionCount) ? section + 1 : firstSection;
	}

	public int getIconWidth() {
		return width;
	}

	public int getIconHeight() {
		return height;
	}

	public synchronized void paintIcon(final Component c, final Graphics g, final int x, final int y) {
		final int columns = image.getIconWidth() / width;
		if (columns < 1 || image.getIconHeight() < height) return;
		final int sx = (section % columns) * width, sy = (section / columns) * height;
		g.drawImage(image.getImage(), x, y, x + width, y + height, sx, sy, sx + width, sy + height, c);
	}
}
