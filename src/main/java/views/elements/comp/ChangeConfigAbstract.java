package views.elements.comp;

import general.Config;

import java.rmi.RemoteException;

import javax.swing.JOptionPane;

/**
 * Asks for a new value of a setting, showing the current one, and sets it when it was changed.
 */
public abstract class ChangeConfigAbstract implements Runnable, ConfigCallback {

	private static final Config.locales loc = new Config.locales(ChangeConfigAbstract.class);
	private static final String ERR_SET_FAILED = loc.get("err_set_failed", "The setting could not be changed: %s");

	private final String message;

	public ChangeConfigAbstract(String message) {
		this.message = message;
	}

	public void run() {
		final String old = getConfig();
		final String value = JOptionPane.showInputDialog(null, message, old);
		if (value == null || value.equals(old)) return;
		try {
			setConfig(value);
		} catch (RemoteException e) {
			JOptionPane.showMessageDialog(null, String.format(ERR_SET_FAILED, e.getMessage()), message, JOptionPane.ERROR_MESSAGE);
		}
	}
}
