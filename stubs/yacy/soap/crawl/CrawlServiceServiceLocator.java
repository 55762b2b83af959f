package yacy.soap.crawl;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.w3c.dom.Document;

import yacy.soap.SoapStub;

/**
 * Stand-in for the peer's SOAP client library: locates the crawl service at an endpoint address.
 */
public class CrawlServiceServiceLocator {

	private String address = null;

	public void setcrawlEndpointAddress(String address) {
		this.address = address;
	}

	public CrawlService getcrawl() throws ServiceException {
		return new Binding(address);
	}

	/**
	 * The stub: one SOAP call per method.
	 */
	public static class Binding extends SoapStub implements CrawlService {

		public Binding(String address) throws ServiceException {
			super(address);
		}

		public Document getCrawlPauseResumeState() throws RemoteException {
			return invoke(Document.class, "getCrawlPauseResumeState");
		}

		public Document crawlSingleUrl(String url) throws RemoteException {
			return invoke(Document.class, "crawlSingleUrl", url);
		}

		public Document crawling(String url, String title, int depth, String filter, boolean localIndexing, boolean crawlingQ, boolean storeHTCache, boolean crawlOrder, String crawlOrderIntention, boolean xsstopw) throws RemoteException {
			return invoke(Document.class, "crawling", url, title, depth, filter, localIndexing, crawlingQ, storeHTCache, crawlOrder, crawlOrderIntention, xsstopw);
		}

		public void pauseCrawling() throws RemoteException {
			invoke(Object.class, "pauseCrawling");
		}

		public void resumeCrawling() throws RemoteException {
			invoke(Object.class, "resumeCrawling");
		}

		public void pauseResumeCrawling(boolean local, boolean remote, boolean global) throws RemoteException {
			invoke(Object.class, "pauseResumeCrawling", local, remote, global);
		}
	}
}
