package yacy.soap.status;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * Stand-in for the peer's SOAP client library: the status service, with the methods the program calls.
 */
public interface StatusService extends Remote {

	public String getPeerHash() throws RemoteException;

	public Document getStatus() throws RemoteException;

	public Document getNetworkOverview() throws RemoteException;

	public Document getActivePeers() throws RemoteException;

	public Document getPassivePeers() throws RemoteException;

	public Document getPotentialPeers() throws RemoteException;

	public Document getQueueStatus(int indexingCount, int loaderCount, int crawlerCount, int remoteCount) throws RemoteException;
}
