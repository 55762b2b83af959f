package yacy.soap.crawl;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * Stand-in for the peer's SOAP client library: the crawl service, with the methods the program calls.
 */
public interface CrawlService extends Remote {

	public Document getCrawlPauseResumeState() throws RemoteException;

	public Document crawlSingleUrl(String url) throws RemoteException;

	public Document crawling(String url, String title, int depth, String filter, boolean localIndexing, boolean crawlingQ, boolean storeHTCache, boolean crawlOrder, String crawlOrderIntention, boolean xsstopw) throws RemoteException;

	public void pauseCrawling() throws RemoteException;

	public void resumeCrawling() throws RemoteException;

	public void pauseResumeCrawling(boolean local, boolean remote, boolean global) throws RemoteException;
}
