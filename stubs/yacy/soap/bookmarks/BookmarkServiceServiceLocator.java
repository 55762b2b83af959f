package yacy.soap.bookmarks;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.w3c.dom.Document;

import yacy.soap.SoapStub;

/**
 * Stand-in for the peer's SOAP client library: locates the bookmarks service at an endpoint address.
 */
public class BookmarkServiceServiceLocator {

	private String address = null;

	public void setbookmarksEndpointAddress(String address) {
		this.address = address;
	}

	public BookmarkService getbookmarks() throws ServiceException {
		return new Binding(address);
	}

	/**
	 * The stub: one SOAP call per method.
	 */
	public static class Binding extends SoapStub implements BookmarkService {

		public Binding(String address) throws ServiceException {
			super(address);
		}

		public Document getBookmarkTagList() throws RemoteException {
			return invoke(Document.class, "getBookmarkTagList");
		}

		public Document getBookmarkList(String tag, String date) throws RemoteException {
			return invoke(Document.class, "getBookmarkList", tag, date);
		}

		public String addBookmark(String url, String title, String description, String[] tags, boolean isPublic) throws RemoteException {
			return invoke(String.class, "addBookmark", url, title, description, tags, isPublic);
		}

		public String editBookmark(String hash, String url, String title, String description, String[] tags, boolean isPublic) throws RemoteException {
			return invoke(String.class, "editBookmark", hash, url, title, description, tags, isPublic);
		}

		public void deleteBookmark(String url) throws RemoteException {
			invoke(Object.class, "deleteBookmark", url);
		}

		public void deleteBookmarks(String[] urls) throws RemoteException {
			invoke(Object.class, "deleteBookmarks", (Object) urls);
		}

		public void renameTag(String oldName, String newName) throws RemoteException {
			invoke(Object.class, "renameTag", oldName, newName);
		}
	}
}
