package yacy.soap.bookmarks;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * Stand-in for the peer's SOAP client library: the bookmarks service, with the methods the program calls.
 */
public interface BookmarkService extends Remote {

	public Document getBookmarkTagList() throws RemoteException;

	public Document getBookmarkList(String tag, String date) throws RemoteException;

	public String addBookmark(String url, String title, String description, String[] tags, boolean isPublic) throws RemoteException;

	public String editBookmark(String hash, String url, String title, String description, String[] tags, boolean isPublic) throws RemoteException;

	public void deleteBookmark(String url) throws RemoteException;

	public void deleteBookmarks(String[] urls) throws RemoteException;

	public void renameTag(String oldName, String newName) throws RemoteException;
}
