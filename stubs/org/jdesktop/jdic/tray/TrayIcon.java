package org.jdesktop.jdic.tray;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.event.EventListenerList;

/**
 * Stand-in for the desktop-integration library (not served by any registry): a tray icon whose
 * click fires the action listeners and whose right-click opens the popup menu.
 */
public class TrayIcon {

	private final EventListenerList listeners = new EventListenerList();
	private final Icon icon;
	private final String caption;
	private final JPopupMenu popup;
	private java.awt.TrayIcon awtIcon = null;

	public TrayIcon(Icon icon, String caption, JPopupMenu popup) {
		this.icon = icon;
		this.caption = caption;
		this.popup = popup;
	}

	public void addActionListener(ActionListener listener) {
		listeners.add(ActionListener.class, listener);
	}

	/**
	 * Built on first use: java.awt.TrayIcon can only be made where the desktop has a tray.
	 */
	java.awt.TrayIcon getAwtTrayIcon() {
		if (awtIcon == null) {
			final Image image = new BufferedImage(Math.max(icon.getIconWidth(), 16), Math.max(icon.getIconHeight(), 16), BufferedImage.TYPE_INT_ARGB);
			icon.paintIcon(null, image.getGraphics(), 0, 0);
			awtIcon = new java.awt.TrayIcon(image, caption);
			awtIcon.setImageAutoSize(true);
			awtIcon.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
						popup.setLocation(e.getXOnScreen(), e.getYOnScreen());
						popup.setInvoker(popup);
						popup.setVisible(true);
					} else if (e.getButton() == MouseEvent.BUTTON1) {
						final ActionEvent ae = new ActionEvent(TrayIcon.this, ActionEvent.ACTION_PERFORMED, null);
						for (ActionListener l : listeners.getListeners(ActionListener.class)) l.actionPerformed(ae);
					}
				}
			});
		}
		return awtIcon;
	}
}
