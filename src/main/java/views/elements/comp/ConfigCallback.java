package views.elements.comp;

import java.rmi.RemoteException;

/**
 * Reads and writes the one setting a config button changes.
 */
public interface ConfigCallback {

	public String getConfig();

	public void setConfig(String value) throws RemoteException;
}
