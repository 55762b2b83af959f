package yacy.soap.search;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * Stand-in for the peer's SOAP client library: the search service, with the methods the program calls.
 */
public interface SearchService extends Remote {

	public Document urlInfo(String url, int mode) throws RemoteException;
}
