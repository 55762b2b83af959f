package yacy.soap.share;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.w3c.dom.Document;

import yacy.soap.SoapStub;

/**
 * Stand-in for the peer's SOAP client library: locates the share service at an endpoint address.
 */
public class ShareServiceServiceLocator {

	private String address = null;

	public void setshareEndpointAddress(String address) {
		this.address = address;
	}

	public ShareService getshare() throws ServiceException {
		return new Binding(address);
	}

	/**
	 * The stub: one SOAP call per method.
	 */
	public static class Binding extends SoapStub implements ShareService {

		public Binding(String address) throws ServiceException {
			super(address);
		}

		public Document getDirList(String path) throws RemoteException {
			return invoke(Document.class, "getDirList", path);
		}

		public void createDirectory(String path, String name) throws RemoteException {
			invoke(Object.class, "createDirectory", path, name);
		}

		public void delete(String path, String name) throws RemoteException {
			invoke(Object.class, "delete", path, name);
		}

		public void changeComment(String path, String name, String comment, boolean index) throws RemoteException {
			invoke(Object.class, "changeComment", path, name, comment, index);
		}

		public void uploadFile(String path, boolean index, String comment) throws RemoteException {
			invoke(Object.class, "uploadFile", path, index, comment);
		}
	}
}
