/*
 * Admin service interface whose methods the Binding in AdminServiceServiceLocator turns into SOAP
 * calls.
 */
package yacy.soap.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * Stand-in for the peer's SOAP client library: the admin service, with the methods the program calls.
 */
public interface AdminService extends Remote {

	public String getConfigProperty(String key) throws RemoteException;

	public void setConfigProperty(String key, String value) throws RemoteException;

	public Document getTransferProperties() throws RemoteException;

	public void setTransferProperties(boolean distribute, boolean distributeWhileCrawling, boolean receive, boolean receiveBlockBlacklist) throws RemoteException;

	public Document getServerLog(long fromSequence) throws RemoteException;

	public Document getPeerProfile(String peerHash) throws RemoteException;

	public void setLocalPeerProfile(String name, String nickname, String homepage, String email, String icq, String jabber, String yahoo, String msn, String comment) throws RemoteException;

	public void shutdownPeer() throws RemoteException;

	public void setPeerName(String name) throws RemoteException;

	public void setPeerPort(int port) throws RemoteException;
}
