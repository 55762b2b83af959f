package org.jdesktop.jdic.desktop;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Stand-in for the desktop-integration library (not served by any registry): opens a URL in the
 * default browser through java.awt.Desktop.
 */
public final class Desktop {

	private Desktop() {}

	/**
	 * @throws IOException when this desktop cannot open a browser
	 */
	public static void browse(URL url) throws IOException {
		if (!java.awt.Desktop.isDesktopSupported()
				|| !java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE)) {
			throw new IOException("no browser can be opened on this desktop");
		}
		try {
			java.awt.Desktop.getDesktop().browse(url.toURI());
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
	}
}
