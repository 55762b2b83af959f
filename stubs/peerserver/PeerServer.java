/*
 * Builds its whole state from the XML data file. It renumbers the log records already in the file,
 * and it uses a new temporary folder as the share when the file names no folder. It serves eight
 * Axis RPC services that all share this one object and its state element. One HTTP server bound to
 * loopback answers SOAP calls and the two PNG pictures; port 0 gives a free port, which getPort
 * reports. Each SOAP call and each picture runs while holding this object's lock, so one service
 * call never overlaps another or a drawing. Every service but search requires the header to hold
 * the MD5 hex of "admin:" followed by the stored password.
 */
package peerserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.providers.java.RPCProvider;
import org.apache.axis.server.AxisServer;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import yacy.datatypes.PeerInfo;
import yacy.tools.Codings;
import yacy.tools.NetworkPicture;

/**
 * Stand-in for the remote peer server, a host program that cannot be had here. It keeps the state
 * read from a data file (see peer-data.xml), answers the program's SOAP calls from it through an
 * Axis engine at /soap/&lt;service&gt;, and draws /NetworkPicture.png and /PeerLoadPicture.png,
 * all on one loopback port. Start: java peerserver.PeerServer [port] [data file]
 */
public class PeerServer {

	static final String[] QUEUES = {"indexingqueue", "loaderqueue", "localcrawlerqueue", "remotecrawlerqueue"};
	static final String[] LISTS = {"active", "passive", "potential"};
	private static final String AUTH_NS = "http://http.anomic.de/header";
	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

	/** The root of the data file; the services change it. */
	final Element state;
	/** The shared folder. */
	final File share;
	final long started = System.currentTimeMillis();
	private long sequence = 0;

	private final AxisServer engine;
	final HttpServer http;

	public PeerServer(int port, File data) throws IOException, JDOMException {
		state = new SAXBuilder().build(data).getRootElement();
		final List<Element> records = new ArrayList<Element>(children(state.getChild("log"), "record"));
		state.getChild("log").removeContent();
		for (Element r : records) log(r.getChildText("logger"), r.getChildText("message"));
		final String dir = state.getChild("share").getAttributeValue("dir");
		share = (dir == null || dir.length() == 0) ? Files.createTempDirectory("share").toFile() : new File(dir);

		final SimpleProvider config = new SimpleProvider();
		deploy(config, "admin", new Services.Admin(this));
		deploy(config, "blacklist", new Services.Blacklist(this));
		deploy(config, "bookmarks", new Services.Bookmarks(this));
		deploy(config, "crawl", new Services.Crawl(this));
		deploy(config, "messages", new Services.Messages(this));
		deploy(config, "search", new Services.Search());
		deploy(config, "share", new Services.Share(this));
		deploy(config, "status", new Services.Status(this));
		engine = new AxisServer(config);

		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/soap/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				soap(ex);
			}
		});
		http.createContext("/NetworkPicture.png", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				picture(ex, true);
			}
		});
		http.createContext("/PeerLoadPicture.png", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				picture(ex, false);
			}
		});
		http.start();
	}

	public static void main(String[] args) throws Exception {
		final PeerServer s = new PeerServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
				new File(args.length > 1 ? args[1] : "stubs/peer-data.xml"));
		System.out.println("Peer stand-in listening at http://127.0.0.1:" + s.getPort() + "/soap/");
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private static void deploy(SimpleProvider config, String name, final Object impl) {
		final SOAPService service = new SOAPService(new RPCProvider() {
			@Override
			protected Object makeNewServiceObject(MessageContext mc, String clsName) {
				return impl;
			}
		});
		service.setOption("className", impl.getClass().getName());
		service.setOption("allowedMethods", "*");
		config.deployService(name, service);
	}

	/**
	 * One SOAP request: every service but search needs the Authorization header to hold the
	 * encoded admin password.
	 */
	private void soap(HttpExchange ex) throws IOException {
		final String name = ex.getRequestURI().getPath().substring("/soap/".length());
		final MessageContext mc = new MessageContext(engine);
		Message response;
		int status = 200;
		try {
			final Message request = new Message(ex.getRequestBody(), false, ex.getRequestHeaders().getFirst("Content-Type"), null);
			mc.setRequestMessage(request);
			mc.setTargetService(name);
			if (!name.equals("search")) {
				final SOAPHeaderElement auth = request.getSOAPEnvelope().getHeaderByName(AUTH_NS, "Authorization");
				final String expected = Codings.encodeMD5Hex(Codings.encodeString("admin:" + state.getAttributeValue("password")));
				if (auth == null || !expected.equals(auth.getValue())) throw new AxisFault("log-in required");
				auth.setProcessed(true);
			}
			synchronized (this) {
				engine.invoke(mc);
			}
			response = mc.getResponseMessage();
		} catch (AxisFault f) {
			response = new Message(f);
			status = 500;
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			response.writeTo(out);
			ex.getResponseHeaders().set("Content-Type", response.getContentType(mc.getSOAPConstants()));
		} catch (Exception e) {
			throw new IOException(e);
		}
		ex.sendResponseHeaders(status, out.size());
		ex.getResponseBody().write(out.toByteArray());
		ex.close();
	}

	/**
	 * Draws the known peers on a circle by DHT position (network) or their PPM as bars (load).
	 */
	private void picture(HttpExchange ex, boolean network) throws IOException {
		final Map<String, String> q = new HashMap<String, String>();
		final String query = ex.getRequestURI().getQuery();
		if (query != null) for (String p : query.split("&")) {
			final int i = p.indexOf('=');
			if (i > 0) q.put(p.substring(0, i), p.substring(i + 1));
		}
		final int width = Integer.parseInt(q.containsKey("width") ? q.get("width") : "640");
		final int height = Integer.parseInt(q.containsKey("height") ? q.get("height") : "480");
		final BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = img.createGraphics();
		synchronized (this) {
			if (network) {
				final NetworkPicture np = new NetworkPicture(ownInfo());
				np.reset(width, height, 0, 0d, Boolean.parseBoolean(q.get("corona")));
				final String[] limits = {q.get("max"), q.get("pal"), q.get("pol")};
				final String[][] colours = {{"404000", "ffff00", "e0e0a0"}, {"202040", "8080ff", "a0a0e0"}, {"202020", "808080", "a0a0a0"}};
				for (int i = 0; i < LISTS.length; i++) {
					np.drawNetworkSection(peerInfos(LISTS[i]), limits[i] == null ? -1 : Integer.parseInt(limits[i]), -1,
							colours[i][0], colours[i][1], colours[i][2]);
				}
				np.paintIcon(null, g, 0, 0);
			} else {
				final List<PeerInfo> peers = peerInfos("active");
				int max = 1;
				for (PeerInfo p : peers) max = Math.max(max, Integer.parseInt(p.getProperty("ppm")));
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, width, height);
				for (int i = 0; i < peers.size(); i++) {
					final int h = (height - 20) * Integer.parseInt(peers.get(i).getProperty("ppm")) / max;
					final int w = width / Math.max(peers.size(), 1);
					g.setColor(Color.BLUE);
					g.fillRect(i * w + 2, height - 15 - h, w - 4, h);
					g.setColor(Color.BLACK);
					g.drawString(peers.get(i).getName(), i * w + 2, height - 2);
				}
			}
		}
		g.dispose();
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(200, out.size());
		ex.getResponseBody().write(out.toByteArray());
		ex.close();
	}

	// ---- state helpers for the services

	@SuppressWarnings("unchecked")
	static List<Element> children(Element e, String name) {
		return name == null ? e.getChildren() : e.getChildren(name);
	}

	/**
	 * @return a DOM document with a copy of root as its root
	 */
	static org.w3c.dom.Document dom(Element root) throws AxisFault {
		// JDOM 1.1's DOMOutputter cannot reach this JDK's parser, so the XML goes through text
		try {
			final String xml = new XMLOutputter().outputString(new Document(root));
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw AxisFault.makeFault(e);
		}
	}

	static Element element(String name, Object text) {
		return new Element(name).setText(String.valueOf(text));
	}

	String hash() {
		return state.getAttributeValue("hash");
	}

	/**
	 * @return the first child of parent with that name whose attribute attr has the value, or null
	 */
	static Element child(Element parent, String name, String attr, String value) {
		for (Element e : children(parent, name)) {
			if (value.equals(e.getAttributeValue(attr))) return e;
		}
		return null;
	}

	String config(String key) {
		final Element p = child(state.getChild("config"), "property", "name", key);
		return p == null ? null : p.getText();
	}

	void setConfig(String key, String value) {
		final Element p = child(state.getChild("config"), "property", "name", key);
		if (p == null) state.getChild("config").addContent(element("property", value).setAttribute("name", key));
		else p.setText(value);
	}

	/**
	 * Adds a server log record with the next sequence number.
	 */
	void log(String logger, String message) {
		final Element r = new Element("record");
		r.addContent(element("sequence", ++sequence));
		r.addContent(element("millis", System.currentTimeMillis()));
		r.addContent(element("level", "INFO"));
		r.addContent(element("logger", logger));
		r.addContent(element("thread", Thread.currentThread().getId()));
		r.addContent(element("message", message));
		state.getChild("log").addContent(r);
	}

	/**
	 * @return the peer element with that hash from any of the three lists, or null
	 */
	Element knownPeer(String hash) {
		for (String list : LISTS) {
			for (Element p : children(state.getChild(list), "peer")) {
				if (p.getChildText("hash").equals(hash)) return p;
			}
		}
		return null;
	}

	List<PeerInfo> peerInfos(String list) {
		final List<PeerInfo> r = new ArrayList<PeerInfo>();
		for (Element p : children(state.getChild(list), "peer")) r.add(new PeerInfo(p));
		return r;
	}

	PeerInfo ownInfo() {
		final Map<String, String> m = new HashMap<String, String>();
		m.put(PeerInfo.HASH, hash());
		m.put(PeerInfo.FULLNAME, config("peerName"));
		return new PeerInfo(m);
	}

	static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * @return a 12 character hash of a URL, in the alphabet of peer hashes
	 */
	static String urlHash(String url) {
		try {
			final byte[] d = MessageDigest.getInstance("MD5").digest(Codings.encodeString(url));
			final StringBuilder sb = new StringBuilder(12);
			for (int i = 0; i < 12; i++) sb.append(ALPHABET.charAt(d[i] & 63));
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
