package yacy.soap.search;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.w3c.dom.Document;

import yacy.soap.SoapStub;

/**
 * Stand-in for the peer's SOAP client library: locates the search service at an endpoint address.
 */
public class SearchServiceServiceLocator {

	private String address = null;

	public void setsearchEndpointAddress(String address) {
		this.address = address;
	}

	public SearchService getsearch() throws ServiceException {
		return new Binding(address);
	}

	/**
	 * The stub: one SOAP call per method.
	 */
	public static class Binding extends SoapStub implements SearchService {

		public Binding(String address) throws ServiceException {
			super(address);
		}

		public Document urlInfo(String url, int mode) throws RemoteException {
			return invoke(Document.class, "urlInfo", url, mode);
		}
	}
}
