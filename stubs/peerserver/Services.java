/*
 * Answers SOAP service calls from the XML state tree and configuration of a PeerServer, one nested
 * class per service. Each class except Search holds the PeerServer it is given and reads or
 * changes elements under its state in place. Readers clone the matching elements under a new root
 * and return them through PeerServer.dom, and a missing list, bookmark, message, peer or directory
 * raises an AxisFault. Search fetches the given URL itself, and Share works on files under the
 * server's share folder, keeping their comments in the state's share element. Many changes are
 * also written to the server log.
 */
package peerserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.jdom.Element;
import org.w3c.dom.Document;

/**
 * Stand-in for the remote peer server: its SOAP services, one class each, answering from and
 * changing the state of the PeerServer. Element names are the ones the program reads.
 */
public final class Services {

	private Services() {}

	private static Element copyChildren(Element from, String root) {
		final Element r = new Element(root);
		for (Element c : PeerServer.children(from, null)) r.addContent((Element) c.clone());
		return r;
	}

	public static class Admin {
		private final PeerServer s;

		public Admin(PeerServer s) {
			this.s = s;
		}

		public String getConfigProperty(String key) {
			return s.config(key);
		}

		public void setConfigProperty(String key, String value) {
			s.setConfig(key, value);
			s.log("SOAP", "config property " + key + " set to " + value);
		}

		public Document getTransferProperties() throws AxisFault {
			return PeerServer.dom(copyChildren(s.state.getChild("transfer"), "transfer"));
		}

		public void setTransferProperties(boolean distribute, boolean distributeWhileCrawling, boolean receive, boolean receiveBlockBlacklist) {
			final Element t = s.state.getChild("transfer");
			t.getChild("allowDistributeIndex").setText(String.valueOf(distribute));
			t.getChild("allowDistributeIndexWhileCrawling").setText(String.valueOf(distributeWhileCrawling));
			t.getChild("allowReceiveIndex").setText(String.valueOf(receive));
			t.getChild("indexReceiveBlockBlacklist").setText(String.valueOf(receiveBlockBlacklist));
			s.log("SOAP", "transfer properties changed");
		}

		public Document getServerLog(long fromSequence) throws AxisFault {
			final Element r = new Element("log");
			for (Element e : PeerServer.children(s.state.getChild("log"), "record")) {
				if (Long.parseLong(e.getChildText("sequence")) > fromSequence) r.addContent((Element) e.clone());
			}
			return PeerServer.dom(r);
		}

		public Document getPeerProfile(String peerHash) throws AxisFault {
			if (peerHash.equals("localhash") || peerHash.equals(s.hash())) {
				return PeerServer.dom(copyChildren(s.state.getChild("profile"), "profile"));
			}
			final Element p = PeerServer.child(s.state.getChild("profiles"), "profile", "hash", peerHash);
			if (p == null || s.knownPeer(peerHash) == null) throw new AxisFault("The requested peer is offline");
			return PeerServer.dom(copyChildren(p, "profile"));
		}

		public void setLocalPeerProfile(String name, String nickname, String homepage, String email, String icq,
				String jabber, String yahoo, String msn, String comment) {
			final Element p = s.state.getChild("profile");
			final String[] keys = {"name", "nickname", "homepage", "email", "icq", "jabber", "yahoo", "msn", "comment"};
			final String[] values = {name, nickname, homepage, email, icq, jabber, yahoo, msn, comment};
			for (int i = 0; i < keys.length; i++) {
				p.removeChild(keys[i]);
				p.addContent(PeerServer.element(keys[i], values[i] == null ? "" : values[i]));
			}
			s.log("SOAP", "profile changed");
		}

		public void shutdownPeer() {
			s.log("SHUTDOWN", "shutdown requested");
			new Thread() {
				@Override
				public void run() {
					// waits for the shutdown request to be answered
					s.http.stop(1);
				}
			}.start();
		}

		public void setPeerName(String name) {
			setConfigProperty("peerName", name);
		}

		public void setPeerPort(int port) {
			setConfigProperty("port", Integer.toString(port));
		}
	}

	public static class Status {
		private final PeerServer s;

		public Status(PeerServer s) {
			this.s = s;
		}

		public String getPeerHash() {
			return s.hash();
		}

		public Document getStatus() throws AxisFault {
			final Runtime rt = Runtime.getRuntime();
			final Element memory = new Element("memory");
			memory.addContent(PeerServer.element("max", rt.maxMemory()));
			memory.addContent(PeerServer.element("total", rt.totalMemory()));
			memory.addContent(PeerServer.element("free", rt.freeMemory()));
			return PeerServer.dom(new Element("status").addContent(memory)
					.addContent(PeerServer.element("wordCacheSize", s.state.getChildText("wordCacheSize"))));
		}

		public Document getNetworkOverview() throws AxisFault {
			final Element r = new Element("network");
			final Element your = copyChildren(s.state.getChild("your"), "your");
			your.addContent(PeerServer.element("name", s.config("peerName")));
			final long up = (System.currentTimeMillis() - s.started) / 1000;
			your.addContent(PeerServer.element("uptime", String.format("%d days %02d:%02d", up / 86400, up / 3600 % 24, up / 60 % 60)));
			r.addContent(your);
			long count = 0, links = 0, words = 0;
			for (String list : PeerServer.LISTS) {
				final List<Element> peers = PeerServer.children(s.state.getChild(list), "peer");
				long l = 0, w = 0;
				for (Element p : peers) {
					l += Long.parseLong(p.getChildText("links"));
					w += Long.parseLong(p.getChildText("words"));
				}
				r.addContent(section(list, peers.size(), l, w));
				count += peers.size();
				links += l;
				words += w;
			}
			r.addContent(section("all", count, links, words));
			r.addContent(PeerServer.element("status", Arrays.asList("virgin", "junior", "senior", "principal").indexOf(your.getChildText("type"))));
			return PeerServer.dom(r);
		}

		private static Element section(String name, long count, long links, long words) {
			return new Element(name).addContent(PeerServer.element("count", count))
					.addContent(PeerServer.element("links", links)).addContent(PeerServer.element("words", words));
		}

		public Document getActivePeers() throws AxisFault {
			return peers("active");
		}

		public Document getPassivePeers() throws AxisFault {
			return peers("passive");
		}

		public Document getPotentialPeers() throws AxisFault {
			return peers("potential");
		}

		private Document peers(String list) throws AxisFault {
			return PeerServer.dom(copyChildren(s.state.getChild(list), "peers"));
		}

		/**
		 * Each queue with its size (the indexing and loader queue also with their maximum from the
		 * config) and up to crawlerCount entries.
		 */
		public Document getQueueStatus(int indexingCount, int loaderCount, int crawlerCount, int remoteCount) throws AxisFault {
			final Element r = new Element("queues");
			final String[] max = {s.config("indexer.slots"), s.config("crawler.MaxActiveThreads")};
			for (int i = 0; i < PeerServer.QUEUES.length; i++) {
				final List<Element> entries = PeerServer.children(s.state.getChild("queues").getChild(PeerServer.QUEUES[i]), "entry");
				final Element q = new Element(PeerServer.QUEUES[i]).addContent(PeerServer.element("size", entries.size()));
				if (i < max.length) q.addContent(PeerServer.element("max", max[i]));
				for (int j = 0; j < entries.size() && j < crawlerCount; j++) q.addContent((Element) entries.get(j).clone());
				r.addContent(q);
			}
			return PeerServer.dom(r);
		}
	}

	public static class Crawl {
		private final PeerServer s;

		public Crawl(PeerServer s) {
			this.s = s;
		}

		public Document getCrawlPauseResumeState() throws AxisFault {
			return PeerServer.dom(copyChildren(s.state.getChild("crawlstate"), "crawlstate"));
		}

		public void pauseCrawling() {
			pauseResumeCrawling(true, true, true);
		}

		public void resumeCrawling() {
			pauseResumeCrawling(false, false, false);
		}

		public void pauseResumeCrawling(boolean local, boolean remote, boolean global) {
			final Element c = s.state.getChild("crawlstate");
			c.getChild("localCrawl").setText(String.valueOf(local));
			c.getChild("remotetriggeredcrawl").setText(String.valueOf(remote));
			c.getChild("globalcrawltrigger").setText(String.valueOf(global));
			s.log("CRAWLER", "crawler pause states: local " + local + ", remote " + remote + ", global " + global);
		}

		public Document crawlSingleUrl(String url) throws AxisFault {
			return crawling(url, url, 0, ".*", true, false, true, false, null, false);
		}

		/**
		 * Puts the URL into the local crawler queue; status code 0, or 1 for a URL that is not
		 * absolute.
		 */
		public Document crawling(String url, String title, int depth, String filter, boolean localIndexing, boolean crawlingQ,
				boolean storeHTCache, boolean crawlOrder, String crawlOrderIntention, boolean xsstopw) throws AxisFault {
			int code = 0;
			try {
				if (!new URI(url).isAbsolute()) code = 1;
			} catch (java.net.URISyntaxException e) {
				code = 1;
			}
			if (code == 0) {
				final Element e = new Element("entry");
				e.addContent(PeerServer.element("initiator", s.hash()));
				e.addContent(PeerServer.element("depth", depth));
				e.addContent(PeerServer.element("modified", PeerServer.now()));
				e.addContent(PeerServer.element("anchor", title));
				e.addContent(PeerServer.element("url", url));
				e.addContent(PeerServer.element("size", 0));
				e.addContent(PeerServer.element("hash", PeerServer.urlHash(url)));
				e.addContent(PeerServer.element("inProcess", false));
				s.state.getChild("queues").getChild("localcrawlerqueue").addContent(e);
				s.log("CRAWLER", "crawl started: " + url + " with depth " + depth);
			}
			return PeerServer.dom(new Element("crawl").addContent(new Element("status").setAttribute("code", Integer.toString(code))));
		}
	}

	public static class Blacklist {
		private final PeerServer s;

		public Blacklist(PeerServer s) {
			this.s = s;
		}

		private Element lists() {
			return s.state.getChild("blacklists");
		}

		private Element list(String name) throws AxisFault {
			final Element l = PeerServer.child(lists(), "blacklist", "name", name);
			if (l == null) throw new AxisFault("Blacklist with name '" + name + "' does not exist.");
			return l;
		}

		public String[] getBlacklistTypes() {
			return lists().getAttributeValue("types").split(" ");
		}

		public Document getBlacklistList() throws AxisFault {
			return PeerServer.dom(copyChildren(lists(), "blacklists"));
		}

		public void createBlacklist(String name, boolean shared, String[] types) throws AxisFault {
			if (PeerServer.child(lists(), "blacklist", "name", name) != null) {
				throw new AxisFault("Blacklist with name '" + name + "' already exist.");
			}
			final Element l = new Element("blacklist").setAttribute("name", name).setAttribute("shared", shared ? "1" : "0");
			lists().addContent(l);
			activateBlacklist(name, types);
			s.log("SOAP", "blacklist " + name + " created");
		}

		public void deleteBlacklist(String name) throws AxisFault {
			lists().removeContent(list(name));
			s.log("SOAP", "blacklist " + name + " deleted");
		}

		public void addBlacklistItem(String name, String item) throws AxisFault {
			list(name).addContent(PeerServer.element("item", item));
			s.log("SOAP", "blacklist " + name + ": added " + item);
		}

		public void removeBlacklistItem(String name, String item) throws AxisFault {
			final Element l = list(name);
			for (Element i : new ArrayList<Element>(PeerServer.children(l, null))) {
				if (i.getText().equals(item)) l.removeContent(i);
			}
			s.log("SOAP", "blacklist " + name + ": removed " + item);
		}

		public void shareBlacklist(String name) throws AxisFault {
			list(name).setAttribute("shared", "1");
		}

		public void unshareBlacklist(String name) throws AxisFault {
			list(name).setAttribute("shared", "0");
		}

		/**
		 * Makes exactly the given types active for the list.
		 */
		public void activateBlacklist(String name, String[] types) throws AxisFault {
			final Element l = list(name);
			final List<String> active = types == null ? new ArrayList<String>() : Arrays.asList(types);
			for (String t : getBlacklistTypes()) l.setAttribute(t, active.contains(t) ? "1" : "0");
		}
	}

	public static class Bookmarks {
		private final PeerServer s;

		public Bookmarks(PeerServer s) {
			this.s = s;
		}

		private List<Element> all() {
			return PeerServer.children(s.state.getChild("bookmarks"), "bookmark");
		}

		private static String join(String[] tags) {
			final StringBuilder sb = new StringBuilder();
			if (tags != null) for (String t : tags) sb.append(sb.length() == 0 ? "" : " ").append(t);
			return sb.toString();
		}

		public Document getBookmarkList(String tag, String date) throws AxisFault {
			final Element r = new Element("bookmarks");
			for (Element b : all()) {
				if (tag == null || Arrays.asList(b.getAttributeValue("tag").split(" ")).contains(tag)) r.addContent((Element) b.clone());
			}
			return PeerServer.dom(r);
		}

		public Document getBookmarkTagList() throws AxisFault {
			final Map<String, Integer> counts = new TreeMap<String, Integer>();
			for (Element b : all()) {
				for (String t : b.getAttributeValue("tag").split(" ")) {
					if (t.length() > 0) counts.put(t, counts.containsKey(t) ? counts.get(t) + 1 : 1);
				}
			}
			final Element r = new Element("tags");
			for (Map.Entry<String, Integer> e : counts.entrySet()) {
				r.addContent(new Element("tag").setAttribute("tag", e.getKey()).setAttribute("count", e.getValue().toString()));
			}
			return PeerServer.dom(r);
		}

		/**
		 * @return the bookmark's hash, derived from its URL
		 */
		public String addBookmark(String url, String title, String description, String[] tags, boolean isPublic) {
			deleteBookmark(url);
			final String hash = PeerServer.urlHash(url);
			s.state.getChild("bookmarks").addContent(new Element("bookmark").setAttribute("href", url)
					.setAttribute("description", title).setAttribute("extended", description == null ? "" : description)
					.setAttribute("hash", hash).setAttribute("time", Long.toString(System.currentTimeMillis()))
					.setAttribute("tag", join(tags)).setAttribute("public", String.valueOf(isPublic)));
			s.log("SOAP", "bookmark added: " + url);
			return hash;
		}

		public String editBookmark(String hash, String url, String title, String description, String[] tags, boolean isPublic) throws AxisFault {
			final Element b = PeerServer.child(s.state.getChild("bookmarks"), "bookmark", "hash", hash);
			if (b == null) throw new AxisFault("no bookmark with hash " + hash);
			s.state.getChild("bookmarks").removeContent(b);
			return addBookmark(url, title, description, tags, isPublic);
		}

		public void deleteBookmark(String url) {
			for (Element b : new ArrayList<Element>(all())) {
				if (b.getAttributeValue("href").equals(url)) s.state.getChild("bookmarks").removeContent(b);
			}
		}

		public void deleteBookmarks(String[] urls) {
			for (String url : urls) deleteBookmark(url);
		}

		public void renameTag(String oldName, String newName) {
			for (Element b : all()) {
				final String[] tags = b.getAttributeValue("tag").split(" ");
				for (int i = 0; i < tags.length; i++) {
					if (tags[i].equals(oldName)) tags[i] = newName;
				}
				b.setAttribute("tag", join(tags));
			}
		}
	}

	public static class Messages {
		private final PeerServer s;

		public Messages(PeerServer s) {
			this.s = s;
		}

		private Element box() {
			return s.state.getChild("messages");
		}

		private Element find(String id) throws AxisFault {
			final Element m = PeerServer.child(box(), "entry", "id", id);
			if (m == null) throw new AxisFault("no message with id " + id);
			return m;
		}

		public String[] getMessageIDs() {
			final List<String> r = new ArrayList<String>();
			for (Element m : PeerServer.children(box(), "entry")) r.add(m.getAttributeValue("id"));
			return r.toArray(new String[r.size()]);
		}

		public Document getMessage(String id) throws AxisFault {
			return PeerServer.dom(copyChildren(find(id), "message"));
		}

		/**
		 * Stores the message to a known peer in the message box.
		 */
		public void sendMessage(String recipientHash, String subject, String message) throws AxisFault {
			final Element to = s.knownPeer(recipientHash);
			if (to == null) throw new AxisFault("unknown peer " + recipientHash);
			int id = 0;
			for (String known : getMessageIDs()) id = Math.max(id, Integer.parseInt(known));
			box().addContent(new Element("entry").setAttribute("id", Integer.toString(id + 1))
					.addContent(PeerServer.element("subject", subject))
					.addContent(PeerServer.element("message", message))
					.addContent(PeerServer.element("from", s.config("peerName")).setAttribute("hash", s.hash()))
					.addContent(PeerServer.element("to", to.getChildText("fullname")))
					.addContent(PeerServer.element("date", PeerServer.now())));
			s.log("MESSAGE", "message sent to " + recipientHash);
		}

		public void deleteMessage(String id) throws AxisFault {
			box().removeContent(find(id));
		}

		public void deleteMessages(String[] ids) throws AxisFault {
			for (String id : ids) deleteMessage(id);
		}
	}

	public static class Search {
		private static final Pattern TITLE = Pattern.compile("(?is)<title>(.*?)</title>");

		/**
		 * Reads the document at the URL: mode 1 answers its text HTML-escaped, 2 as it is, 3 as
		 * one element per word of the text without tags.
		 */
		public Document urlInfo(String url, int mode) throws AxisFault {
			final String content, mime;
			int code = 200;
			String status = "OK";
			try {
				final URLConnection c = new URL(url).openConnection();
				final InputStream in = c.getInputStream();
				content = new String(readAll(in), "UTF-8");
				in.close();
				mime = c.getContentType() == null ? URLConnection.guessContentTypeFromName(url) : c.getContentType();
				if (c instanceof HttpURLConnection) {
					code = ((HttpURLConnection) c).getResponseCode();
					status = ((HttpURLConnection) c).getResponseMessage();
				}
			} catch (IOException e) {
				throw AxisFault.makeFault(e);
			}
			final String text = content.replaceAll("(?s)<[^>]*>", " ");
			final List<String> words = new ArrayList<String>();
			for (String w : text.split("[^\\p{L}\\p{N}]+")) {
				if (w.length() > 0) words.add(w);
			}
			final Matcher title = TITLE.matcher(content);
			final Element meta = new Element("meta");
			meta.addContent(PeerServer.element("url", url));
			meta.addContent(PeerServer.element("hash", PeerServer.urlHash(url)));
			meta.addContent(PeerServer.element("wordcount", words.size()));
			meta.addContent(PeerServer.element("desc", title.find() ? title.group(1).trim() : url.substring(url.lastIndexOf('/') + 1)));
			meta.addContent(PeerServer.element("size", content.length()));
			meta.addContent(PeerServer.element("mimeType", mime));
			meta.addContent(PeerServer.element("statusCode", code));
			meta.addContent(PeerServer.element("statusText", status));
			final Element body = new Element("body").setAttribute("mode", Integer.toString(mode));
			if (mode == 3) {
				for (String w : words) body.addContent(PeerServer.element("word", w));
			} else {
				body.setText(mode == 1 ? content.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;") : content);
			}
			return PeerServer.dom(new Element("urlinfo").addContent(meta).addContent(body));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		return out.toByteArray();
	}

	public static class Share {
		private final PeerServer s;

		public Share(PeerServer s) {
			this.s = s;
		}

		private File file(String path, String name) {
			return new File(new File(s.share, path == null ? "" : path), name);
		}

		private Element comments() {
			return s.state.getChild("share");
		}

		private String comment(File f) {
			final Element c = PeerServer.child(comments(), "comment", "file", f.getAbsolutePath());
			return c == null ? "" : c.getText();
		}

		private void setComment(File f, String comment, boolean index) throws AxisFault {
			if (index && !isText(f)) throw new AxisFault("Unable to index the file");
			comments().removeContent(PeerServer.child(comments(), "comment", "file", f.getAbsolutePath()));
			comments().addContent(PeerServer.element("comment", comment == null ? "" : comment).setAttribute("file", f.getAbsolutePath()));
		}

		private static boolean isText(File f) {
			try {
				final byte[] b = Files.readAllBytes(f.toPath());
				Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(b));
				for (byte x : b) {
					if (x == 0) return false;
				}
				return true;
			} catch (CharacterCodingException e) {
				return false;
			} catch (IOException e) {
				return false;
			}
		}

		public Document getDirList(String path) throws AxisFault {
			final File dir = file(path, "");
			final File[] files = dir.listFiles();
			if (files == null) throw new AxisFault("no such directory: " + path);
			final Element r = new Element("dir");
			for (File f : files) {
				final Element e = new Element(f.isDirectory() ? "directory" : "file");
				e.addContent(PeerServer.element("name", f.getName()));
				e.addContent(new Element("date").setAttribute("timestamp", Long.toString(f.lastModified())));
				if (f.isFile()) {
					e.addContent(new Element("size").setAttribute("bytes", Long.toString(f.length())));
					e.addContent(PeerServer.element("comment", comment(f)));
					e.addContent(PeerServer.element("yacyURL", "http://" + s.config("peerName") + ".yacy/share/"
							+ s.share.toURI().relativize(f.toURI()).getPath()));
				}
				r.addContent(e);
			}
			return PeerServer.dom(r);
		}

		public void createDirectory(String path, String name) throws AxisFault {
			if (!file(path, name).mkdirs()) throw new AxisFault("could not create directory " + name);
		}

		public void delete(String path, String name) throws AxisFault {
			if (!file(path, name).delete()) throw new AxisFault("could not delete " + name);
		}

		public void changeComment(String path, String name, String comment, boolean index) throws AxisFault {
			setComment(file(path, name), comment, index);
		}

		/**
		 * Stores each attachment of the request under path, named by its content id.
		 */
		public void uploadFile(String path, boolean index, String comment) throws AxisFault {
			final Iterator<?> it = MessageContext.getCurrentContext().getRequestMessage().getAttachments();
			while (it.hasNext()) {
				final AttachmentPart part = (AttachmentPart) it.next();
				final File f = file(path, part.getContentId().replaceAll("^<|>$", ""));
				try {
					final OutputStream out = new FileOutputStream(f);
					part.getDataHandler().writeTo(out);
					out.close();
				} catch (IOException e) {
					throw AxisFault.makeFault(e);
				} catch (SOAPException e) {
					throw AxisFault.makeFault(e);
				}
				setComment(f, comment, index);
				s.log("SHARE", "uploaded " + f.getName());
			}
		}
	}
}
