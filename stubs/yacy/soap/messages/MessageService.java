package yacy.soap.messages;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * Stand-in for the peer's SOAP client library: the messages service, with the methods the program calls.
 */
public interface MessageService extends Remote {

	public Document getMessage(String id) throws RemoteException;

	public String[] getMessageIDs() throws RemoteException;

	public void deleteMessage(String id) throws RemoteException;

	public void deleteMessages(String[] ids) throws RemoteException;

	public void sendMessage(String recipientHash, String subject, String message) throws RemoteException;
}
