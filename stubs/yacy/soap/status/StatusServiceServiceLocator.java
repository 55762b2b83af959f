/*
 * Keeps one endpoint address and hands it to each new Binding, whose every status method passes
 * its own name and arguments to SoapStub's invoke.
 */
package yacy.soap.status;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.w3c.dom.Document;

import yacy.soap.SoapStub;

/**
 * Stand-in for the peer's SOAP client library: locates the status service at an endpoint address.
 */
public class StatusServiceServiceLocator {

	private String address = null;

	public void setstatusEndpointAddress(String address) {
		this.address = address;
	}

	public StatusService getstatus() throws ServiceException {
		return new Binding(address);
	}

	/**
	 * The stub: one SOAP call per method.
	 */
	public static class Binding extends SoapStub implements StatusService {

		public Binding(String address) throws ServiceException {
			super(address);
		}

		public String getPeerHash() throws RemoteException {
			return invoke(String.class, "getPeerHash");
		}

		public Document getStatus() throws RemoteException {
			return invoke(Document.class, "getStatus");
		}

		public Document getNetworkOverview() throws RemoteException {
			return invoke(Document.class, "getNetworkOverview");
		}

		public Document getActivePeers() throws RemoteException {
			return invoke(Document.class, "getActivePeers");
		}

		public Document getPassivePeers() throws RemoteException {
			return invoke(Document.class, "getPassivePeers");
		}

		public Document getPotentialPeers() throws RemoteException {
			return invoke(Document.class, "getPotentialPeers");
		}

		public Document getQueueStatus(int indexingCount, int loaderCount, int crawlerCount, int remoteCount) throws RemoteException {
			return invoke(Document.class, "getQueueStatus", indexingCount, loaderCount, crawlerCount, remoteCount);
		}
	}
}
