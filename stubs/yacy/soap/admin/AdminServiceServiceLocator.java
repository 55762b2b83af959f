/*
 * Holds an endpoint address and hands out a Binding stub that makes one SOAP call per method
 * through SoapStub. If no address was set, getadmin throws a ServiceException, because SoapStub
 * cannot make a URL from null.
 */
package yacy.soap.admin;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.w3c.dom.Document;

import yacy.soap.SoapStub;

/**
 * Stand-in for the peer's SOAP client library: locates the admin service at an endpoint address.
 */
public class AdminServiceServiceLocator {

	private String address = null;

	public void setadminEndpointAddress(String address) {
		this.address = address;
	}

	public AdminService getadmin() throws ServiceException {
		return new Binding(address);
	}

	/**
	 * The stub: one SOAP call per method.
	 */
	public static class Binding extends SoapStub implements AdminService {

		public Binding(String address) throws ServiceException {
			super(address);
		}

		public String getConfigProperty(String key) throws RemoteException {
			return invoke(String.class, "getConfigProperty", key);
		}

		public void setConfigProperty(String key, String value) throws RemoteException {
			invoke(Object.class, "setConfigProperty", key, value);
		}

		public Document getTransferProperties() throws RemoteException {
			return invoke(Document.class, "getTransferProperties");
		}

		public void setTransferProperties(boolean distribute, boolean distributeWhileCrawling, boolean receive, boolean receiveBlockBlacklist) throws RemoteException {
			invoke(Object.class, "setTransferProperties", distribute, distributeWhileCrawling, receive, receiveBlockBlacklist);
		}

		public Document getServerLog(long fromSequence) throws RemoteException {
			return invoke(Document.class, "getServerLog", fromSequence);
		}

		public Document getPeerProfile(String peerHash) throws RemoteException {
			return invoke(Document.class, "getPeerProfile", peerHash);
		}

		public void setLocalPeerProfile(String name, String nickname, String homepage, String email, String icq, String jabber, String yahoo, String msn, String comment) throws RemoteException {
			invoke(Object.class, "setLocalPeerProfile", name, nickname, homepage, email, icq, jabber, yahoo, msn, comment);
		}

		public void shutdownPeer() throws RemoteException {
			invoke(Object.class, "shutdownPeer");
		}

		public void setPeerName(String name) throws RemoteException {
			invoke(Object.class, "setPeerName", name);
		}

		public void setPeerPort(int port) throws RemoteException {
			invoke(Object.class, "setPeerPort", port);
		}
	}
}
