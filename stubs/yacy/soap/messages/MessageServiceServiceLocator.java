package yacy.soap.messages;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.w3c.dom.Document;

import yacy.soap.SoapStub;

/**
 * Stand-in for the peer's SOAP client library: locates the messages service at an endpoint address.
 */
public class MessageServiceServiceLocator {

	private String address = null;

	public void setmessagesEndpointAddress(String address) {
		this.address = address;
	}

	public MessageService getmessages() throws ServiceException {
		return new Binding(address);
	}

	/**
	 * The stub: one SOAP call per method.
	 */
	public static class Binding extends SoapStub implements MessageService {

		public Binding(String address) throws ServiceException {
			super(address);
		}

		public Document getMessage(String id) throws RemoteException {
			return invoke(Document.class, "getMessage", id);
		}

		public String[] getMessageIDs() throws RemoteException {
			return invoke(String[].class, "getMessageIDs");
		}

		public void deleteMessage(String id) throws RemoteException {
			invoke(Object.class, "deleteMessage", id);
		}

		public void deleteMessages(String[] ids) throws RemoteException {
			invoke(Object.class, "deleteMessages", (Object) ids);
		}

		public void sendMessage(String recipientHash, String subject, String message) throws RemoteException {
			invoke(Object.class, "sendMessage", recipientHash, subject, message);
		}
	}
}
