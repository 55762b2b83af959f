/*
 * Blacklist service interface: list names, types and items, plus calls that create, share and
 * activate lists.
 */
package yacy.soap.blacklist;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * Stand-in for the peer's SOAP client library: the blacklist service, with the methods the program calls.
 */
public interface BlacklistService extends Remote {

	public String[] getBlacklistTypes() throws RemoteException;

	public Document getBlacklistList() throws RemoteException;

	public void addBlacklistItem(String listName, String item) throws RemoteException;

	public void removeBlacklistItem(String listName, String item) throws RemoteException;

	public void createBlacklist(String listName, boolean shared, String[] types) throws RemoteException;

	public void deleteBlacklist(String listName) throws RemoteException;

	public void shareBlacklist(String listName) throws RemoteException;

	public void unshareBlacklist(String listName) throws RemoteException;

	public void activateBlacklist(String listName, String[] types) throws RemoteException;
}
