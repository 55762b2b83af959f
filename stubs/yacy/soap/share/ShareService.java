package yacy.soap.share;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * Stand-in for the peer's SOAP client library: the share service, with the methods the program calls.
 */
public interface ShareService extends Remote {

	public Document getDirList(String path) throws RemoteException;

	public void createDirectory(String path, String name) throws RemoteException;

	public void delete(String path, String name) throws RemoteException;

	public void changeComment(String path, String name, String comment, boolean index) throws RemoteException;

	public void uploadFile(String path, boolean index, String comment) throws RemoteException;
}
