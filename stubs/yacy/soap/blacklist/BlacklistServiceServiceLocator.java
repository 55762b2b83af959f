package yacy.soap.blacklist;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.w3c.dom.Document;

import yacy.soap.SoapStub;

/**
 * Stand-in for the peer's SOAP client library: locates the blacklist service at an endpoint address.
 */
public class BlacklistServiceServiceLocator {

	private String address = null;

	public void setblacklistEndpointAddress(String address) {
		this.address = address;
	}

	public BlacklistService getblacklist() throws ServiceException {
		return new Binding(address);
	}

	/**
	 * The stub: one SOAP call per method.
	 */
	public static class Binding extends SoapStub implements BlacklistService {

		public Binding(String address) throws ServiceException {
			super(address);
		}

		public String[] getBlacklistTypes() throws RemoteException {
			return invoke(String[].class, "getBlacklistTypes");
		}

		public Document getBlacklistList() throws RemoteException {
			return invoke(Document.class, "getBlacklistList");
		}

		public void addBlacklistItem(String listName, String item) throws RemoteException {
			invoke(Object.class, "addBlacklistItem", listName, item);
		}

		public void removeBlacklistItem(String listName, String item) throws RemoteException {
			invoke(Object.class, "removeBlacklistItem", listName, item);
		}

		public void createBlacklist(String listName, boolean shared, String[] types) throws RemoteException {
			invoke(Object.class, "createBlacklist", listName, shared, types);
		}

		public void deleteBlacklist(String listName) throws RemoteException {
			invoke(Object.class, "deleteBlacklist", listName);
		}

		public void shareBlacklist(String listName) throws RemoteException {
			invoke(Object.class, "shareBlacklist", listName);
		}

		public void unshareBlacklist(String listName) throws RemoteException {
			invoke(Object.class, "unshareBlacklist", listName);
		}

		public void activateBlacklist(String listName, String[] types) throws RemoteException {
			invoke(Object.class, "activateBlacklist", listName, types);
		}
	}
}
