package org.jdesktop.jdic.tray;

import java.awt.AWTException;

/**
 * Stand-in for the desktop-integration library (not served by any registry): shows tray icons
 * through java.awt.SystemTray where the desktop has a tray, and keeps them unshown otherwise.
 */
public final class SystemTray {

	private static final SystemTray DEFAULT = new SystemTray();

	private SystemTray() {}

	public static SystemTray getDefaultSystemTray() {
		return DEFAULT;
	}

	public void addTrayIcon(TrayIcon icon) {
		if (!java.awt.SystemTray.isSupported()) return;
		try {
			java.awt.SystemTray.getSystemTray().add(icon.getAwtTrayIcon());
		} catch (AWTException e) {
			// no tray to show it in: the icon stays unshown
		}
	}

	public void removeTrayIcon(TrayIcon icon) {
		if (java.awt.SystemTray.isSupported()) {
			java.awt.SystemTray.getSystemTray().remove(icon.getAwtTrayIcon());
		}
	}
}
