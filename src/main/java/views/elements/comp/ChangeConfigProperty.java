package views.elements.comp;

import java.rmi.RemoteException;

import yacy.Peer;

/**
 * Changes one config property of the peer. The value is shown without cutPre leading and cutPost
 * trailing characters and written back through format, e.g. "Xmx600m" shows 600 and 800 is
 * written as "Xmx800m" with cuts 3 and 1 and format "Xmx%sm".
 */
public class ChangeConfigProperty extends ChangeConfigAbstract {

	private final Peer peer;
	private final String setting;
	private final String format;
	private final int cutPre;
	private final int cutPost;

	public ChangeConfigProperty(Peer peer, String setting, String message, String format, int cutPre, int cutPost) {
		super(message);
		this.peer = peer;
		this.setting = setting;
		this.format = format;
		this.cutPre = cutPre;
		this.cutPost = cutPost;
	}

	public String getConfig() {
		final String value = peer.getConfigProperty(setting, null);
		return (value == null) ? null : value.substring(cutPre, value.length() - cutPost);
	}

	public void setConfig(String value) throws RemoteException {
		peer.setConfigProperty(setting, format == null ? value : String.format(format, value));
	}
}
