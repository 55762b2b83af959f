package yacy;

import general.Config;
import general.PanelPlugin;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.swing.event.EventListenerList;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.attachments.AttachmentPart;
import org.apache.axis.client.Stub;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.transport.http.HTTPConstants;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.DOMBuilder;

import yacy.datatypes.Bookmark;
import yacy.datatypes.IndexTransferProps;
import yacy.datatypes.LogEntry;
import yacy.datatypes.Message;
import yacy.datatypes.PeerInfo;
import yacy.datatypes.PeerProfile;
import yacy.datatypes.Queue;
import yacy.datatypes.QueueEntry;
import yacy.datatypes.QueueStates;
import yacy.datatypes.ShareElement;
import yacy.datatypes.ShareFile;
import yacy.datatypes.ShareFolder;
import yacy.datatypes.TransferAction;
import yacy.datatypes.UrlInfo;
import yacy.event.PeerConnectionErrorEvent;
import yacy.event.PeerConnectionEstablishedEvent;
import yacy.event.PeerDisconnectingEvent;
import yacy.event.PeerEvent;
import yacy.event.PeerEventListener;
import yacy.event.PeerInterruptableEvent;
import yacy.event.PeerSettingChangedEvent;
import yacy.event.PeerShuttingDownEvent;
import yacy.event.PeerUploadFinishedEvent;
import yacy.event.PeerValuesUpdatedEvent;
import yacy.event.PluginUpdateEvent;
import yacy.exceptions.PBlacklistExistsEx;
import yacy.exceptions.PConnectionRefusedEx;
import yacy.exceptions.PConnectionResetEx;
import yacy.exceptions.PInterruptionEx;
import yacy.exceptions.PLoginWrongEx;
import yacy.exceptions.PSVNRevisionTooLowEx;
import yacy.exceptions.PServiceUnavailableEx;
import yacy.exceptions.PTimeOutEx;
import yacy.exceptions.PeerOfflineException;
import yacy.exceptions.UnableToIndexFileException;
import yacy.soap.admin.AdminService;
import yacy.soap.admin.AdminServiceServiceLocator;
import yacy.soap.blacklist.BlacklistService;
import yacy.soap.blacklist.BlacklistServiceServiceLocator;
import yacy.soap.bookmarks.BookmarkService;
import yacy.soap.bookmarks.BookmarkServiceServiceLocator;
import yacy.soap.crawl.CrawlService;
import yacy.soap.crawl.CrawlServiceServiceLocator;
import yacy.soap.messages.MessageService;
import yacy.soap.messages.MessageServiceServiceLocator;
import yacy.soap.search.SearchService;
import yacy.soap.search.SearchServiceServiceLocator;
import yacy.soap.share.ShareService;
import yacy.soap.share.ShareServiceServiceLocator;
import yacy.soap.status.StatusService;
import yacy.soap.status.StatusServiceServiceLocator;

/**
 * Representation of a remote YaCy-peer
 * 
 */
public class Peer implements PeerEventListener {
	
	
	// constants to specify what events should update
	public static final long	BLN_IS_CRAWLING_PAUSED							= 0x0000000000000001L;
	/**
	 * Each flag is a distinct single bit, so flags can be OR-ed into the properties mask passed to
	 * registerPeerEventListener. valuesRun tests each one with (prop & flag) > 0, which works
	 * because no flag uses the sign bit.
	 */
	public static final long	BLN_IS_CONNECTED								= 0x0000000000000004L; // never useless

	public static final long	INT_GET_MEMORY_MAX_MB							= 0x0000000000000008L;
	/**
	 * The stored value is an Integer[] of active, passive and potential peer counts, in that
	 * order.
	 */
	public static final long	INT_GET_PEER_COUNT_I							= 0x0000000000000010L;
	public static final long	INT_GET_PEER_STATUS								= 0x0000000000000020L;
	public static final long	INT_GET_PORT									= 0x0000000000000040L; // never useless
	public static final long	INT_GET_PPM										= 0x0000000000000080L;
	public static final long	INT_GET_RAM_CACHE_SIZE							= 0x0000000000000100L;
	public static final long	INT_GET_RAM_CACHE_NOW							= 0x0000000000000200L;
	public static final long	INT_GET_SVN_VERSION								= 0x0000000000000400L; // never useless

	public static final long	LNG_GET_MEMORY_MAX								= 0x0000000000000800L;
	public static final long	LNG_GET_LINKS									= 0x0000000000001000L;
	/**
	 * The stored value is a Long[] for active, passive and potential peers, in that order.
	 */
	public static final long	LNG_GET_LINKS_I									= 0x0000000000002000L;
	public static final long	LNG_GET_MEMORY_TOTAL							= 0x0000000000004000L;
	public static final long	LNG_GET_MEMORY_FREE								= 0x0000000000008000L;
	public static final long	LNG_GET_WORDS									= 0x0000000000010000L;
	/**
	 * The stored value is a Long[] for active, passive and potential peers, in that order.
	 */
	public static final long	LNG_GET_WORDS_I									= 0x0000000000020000L;

	public static final long	OBJ_GET_BLACKLIST_ENGINE						= 0x0000000000080000L; // never useless
	public static final long	OBJ_GET_BLACKLISTS								= 0x0000000000100000L;
	public static final long	OBJ_GET_BOOKMARK_TAGS							= 0x0000000000400000L;
	public static final long	OBJ_GET_BOOKMARKS_ALL							= 0x0000000001000000L;
	public static final long	OBJ_GET_HASH									= 0x0000000004000000L; // never useless
	public static final long	OBJ_GET_HOST									= 0x0000000008000000L; // never useless
	public static final long	OBJ_GET_MESSAGES_ALL							= 0x0000000020000000L;
	public static final long	OBJ_GET_NAME									= 0x0000000040000000L;
	public static final long	OBJ_GET_RELEASE_VERSION							= 0x0000000200000000L;
	public static final long	OBJ_GET_TRANSFER_ACTIONS_TILL_NOW				= 0x0000000800000000L;
	public static final long	OBJ_GET_TYPE									= 0x0000001000000000L;
	public static final long	OBJ_GET_UPTIME									= 0x0000002000000000L;
	public static final long	OBJ_GET_USER									= 0x0000010000000000L; // should be useless

	public static final long	FLT_GET_QPH										= 0x0000020000000000L;
	/**
	 * The stored value is the Queue[] from getQueueSizes.
	 */
	public static final long	OBJ_GET_QUEUE_SIZES								= 0x0000040000000000L;
	/**
	 * The stored value is the QueueStates from isCrawlingPaused, the same type as under
	 * BLN_IS_CRAWLING_PAUSED.
	 */
	public static final long	OBJ_GET_CRAWL_STATES							= 0x0000080000000000L;

	// values for strings of peer-status of peers
	public static final int		PEERS_ACTIVE									= 0;
	public static final int		PEERS_PASSIVE									= 1;
	public static final int		PEERS_JUNIOR									= 2;
	/**
	 * getPeerList throws IllegalArgumentException for this value. It only works as an index into
	 * PEER_STATI.
	 */
	public static final int		PEERS_ALL										= 3;

	/**
	 * Indexed by the PEERS_* constants; the strings are element names in the network overview,
	 * with "potential" used for PEERS_JUNIOR. Index 3 ("all") is accepted by getLinks, getWords
	 * and getPeerCount but rejected by getPeerList.
	 */
	public static final String[]	PEER_STATI	= new String[] {"active", "passive", "potential", "all"};
	
	// values for the peer-types
	public static final String	STATE_VIRGIN									= "virgin";
	public static final String	STATE_JUNIOR									= "junior";
	public static final String	STATE_SENIOR									= "senior";
	public static final String	STATE_PRINCIPAL									= "principal";
		
	// values for blacklist-engines
	public static final String	BLACKLIST_ENGINE_YACY							= "de.anomic.plasma.urlPattern.defaultUrlPattern";

	// values for the queue-types
	public static final int QUEUE_INDEXER = 0;
	public static final int QUEUE_LOADER = 1;
	public static final int QUEUE_LOCAL = 2;
	public static final int QUEUE_REMOTE = 3;
	public static final int QUEUE_GLOBAL = 4;
	
	/**
	 * Indexed by QUEUE_INDEXER through QUEUE_REMOTE; the strings are element names in the
	 * queue-status document. getQueueSizes and getQueues iterate over exactly these four entries.
	 * QUEUE_GLOBAL has no entry here.
	 */
	public static final String[] QUEUE_TYPES = new String[] {
		"indexingqueue", "loaderqueue", "localcrawlerqueue", "remotecrawlerqueue"};
	
	// crawl result status
	public static final int CRAWL_STATUS_SUCCESS = 0;
	
	
	// Strings for status-codes
	public static final String SC_ADDED_BLACKLIST_ENTRY_TO = "added blacklist entry to %s";
	public static final String SC_ADDED_BOOKMARK = "added bookmark";
	public static final String SC_CREATED_SHARE_DIR = "created share directory";
	public static final String SC_DELETED_BOOKMARK = "deleted bookmark";
	public static final String SC_DELETED_BOOKMARKS = "deleted bookmarks";
	public static final String SC_DELETED_MESSAGE = "deleted message";
	public static final String SC_DELETED_MESSAGES = "deleted messages";
	public static final String SC_DELETED_SHARE_FILE = "deleted share file";
	public static final String SC_EDITED_BOOKMARK = "edited bookmark";
	/**
	 * The %s placeholders are filled with String.format before the text becomes the setting name
	 * of a PeerSettingChangedEvent.
	 */
	public static final String SC_EDITED_SHARE_FILE_COMMENT = "edited share file comment of %s";
	public static final String SC_REMOVED_BLACKLIST_ITEM_FROM = "removed blacklist item from %s";
	public static final String SC_REMOVED_BLACKLIST = "removed blacklist";
	public static final String SC_RENAMED_BOOKMARK_TAG = "renamed bookmark tag";
	/**
	 * The first placeholder is "" or "un". Sharing "x" gives "shared blacklist x " and unsharing
	 * gives "unshared blacklist x ".
	 */
	public static final String SC_SHARING_BLACKLIST = "%sshared blacklist %s ";

	public static final String SC_QUEUE_STATES = "queue states changed";

	public static final String SC_INDEX_DISTRIBUTION = "changed index distribution";
	public static final String SC_INDEX_DISTRIBUTION_WHILE_CRAWLING = "changed index distribution while crawling";
	public static final String SC_INDEX_RECEIVE = "changed index receive";
	public static final String SC_INDEX_RECEIVE_BLOCKED = "changed index receive block blacklist";
	public static final String SC_PEER_NAME = "changed peer name";
	public static final String SC_PORT = "changed port";
	public static final String SC_INDEX_TRANSFER = "changed index transfer properties";

	public static final String SC_UPDATE_PROPERTIES = "changed update properties";
	
	// Localized messages
	private static final Config.locales loc = new Config.locales(Peer.class);
	/**
	 * The localized template is formatted once here, with "%s" + File.separator + "%s" put into
	 * its single placeholder. The result is a new template with two placeholders, for directory
	 * and file name. With the default text on a system using '/', the constant becomes "Finished
	 * transfer for %s/%s", which run() fills in later.
	 */
	private static final String TRANSFER_FINISHED_FOR = String.format(loc.get("transfer_finished_for","Finished transfer for %s"),"%s"+File.separator+"%s");
	private static final String DIR_CREATE_FAILED = loc.get("dir_create_failed", "Creation of folder %s failed: %s");
	/**
	 * Same two-step pattern as TRANSFER_FINISHED_FOR. The default text becomes "Transferring file
	 * %s/%s", which the single-file upload fills in.
	 */
	private static final String TRANSFERRING_FILE = String.format(loc.get("transferring_file", "Transferring file %s"),"%s"+File.separator+"%s");
	private static final String TRANSFER_FAILED = loc.get("transfer_failed", "Transfer failed: %s");
	private static final String INFO_SVN_TOO_LOW_OVERRIDDEN = loc.get("info_svn_too_low_overridden",
			"Overridden by command-line, don't complain about errors...");
	private static final String WAR_SVN_TOO_LOW = loc.get("war_svn_too_low",
			"Warning: peer %s runs on SVN %d.%n" +
			"To run correctly, at least SVN %d is required.");

	// errors
	public static final String ERR_CONNECTION_RESET						= "Connection reset";
	/**
	 * These texts are matched as substrings of RemoteException messages in fetchInitialValues,
	 * except ERR_LOGIN_REQUIRED, which must match exactly, and ERR_NO_SUCH_OPERATION, which must
	 * start the message.
	 */
	public static final String ERR_CONNECTION_REFUSED					= "Connection refused";
	public static final String ERR_SERVICE_UNAVAILABLE					= "Service unavailable";
	public static final String ERR_NOT_IMPLEMENTED						= "Not Implemented";
	public static final String ERR_NO_SUCH_OPERATION					= "No such operation";
	public static final String ERR_LOGIN_REQUIRED						= "log-in required";
	public static final String ERR_TIMEOUT								= "Read timed out";
	
	/**
	 * Namespace of the SOAP header that carries the encoded password under the name in
	 * AUTHORIZATION; see setConnectionAddons.
	 */
	private static final String ANOMIC_HEADER							= "http://http.anomic.de/header";
	private static final String AUTHORIZATION							= "Authorization";
	
	 // constants for url-building
	private static final String PROTOCOL_HTTP							= "http://";
	private static final String PROTOCOL_HTTPS							= "https://";

	private static final String SOAP_PATH								= "/soap";
	private static final String ADMIN_PATH								= "/admin";
	private static final String BLACKLIST_PATH							= "/blacklist";
	private static final String BOOKMARKS_PATH							= "/bookmarks";
	private static final String CRAWL_PATH								= "/crawl";
	private static final String MESSAGES_PATH							= "/messages";
	private static final String SEARCH_PATH								= "/search";
	private static final String SHARE_PATH								= "/share";
	private static final String STATUS_PATH								= "/status";

	public static final String	DEFAULT_USER							= "admin";

	protected static final Hashtable<String, String>	userHeaderTable	= new Hashtable<String, String>();
	private static final PrintStream					nos;
	private static final PrintStream					err;
	/*
	 * request headers that are sent when chunked transfer is enabled in the config,
	 * see setConnectionAddons()
	 */
	static {
		// Transfer-Encoding: chunked. setConnectionAddons sends this as an extra HTTP request
		// header when the config enables chunked transfer.
		userHeaderTable.put(HTTPConstants.HEADER_TRANSFER_ENCODING, HTTPConstants.HEADER_TRANSFER_ENCODING_CHUNKED);
		// Captured once at class load; resetErr always puts back this stream.
		nos = new PrintStream(new NullOutputStream());
		err = System.err;
	}

	/**
	 * Discards every byte, so anything printed to a stream built on it is lost.
	 */
	private static final class NullOutputStream extends OutputStream {
		@Override
		public void write(int i) {
			;
		}
	}

	/**
	 * this method sets the error-stream to a NULL-stream to prevent
	 * the YaCy-service from outputting stack-traces when unauthorized
	 * access occours.
	 */
	private static void setErrNull() {
		// Replaces System.err for every thread in the JVM, so it must always be paired with
		// resetErr in a finally block.
		System.setErr(nos);
	}
	
	private static void resetErr() {
		System.setErr(err);
	}
	
	private AdminService admin = null;
	/**
	 * Service selectors for getService and the raw reflection methods. They are single bits, but
	 * getService matches only one value at a time.
	 */
	public static final int ADMIN = 0x00000001;
	private BlacklistService blacklist = null;
	public static final int BLACKLIST = 0x00000002;
	private BookmarkService bookmark = null;
	public static final int BOOKMARKS = 0x00000004;
	private CrawlService crawl = null;
	public static final int CRAWL = 0x00000008;
	private MessageService message = null;
	public static final int MESSAGE = 0x00000010;
	private SearchService search = null;
	public static final int SEARCH = 0x00000020;
	private ShareService share = null;
	public static final int SHARE = 0x00000040;
	private StatusService status = null;
	public static final int STATUS = 0x00000080;
	
	// defaults
	private String name;
	private Config.ConnectInfo cinfo = null; // ConnectInfo, contains all connection settings for that peer
	private String pHost = null; // base + port to call SOAP requests: http://localhost:8080/soap in most cases
	/**
	 * Cached blacklist list. It is filled on first use and reloaded only by
	 * getBlacklistsContents(true), so other readers see the state of the last load.
	 */
	private List<Element> blist = null; // blacklists
	private Document network = null; // peer-network
	private PeerInfo pinfo = null; // peer-information
	/**
	 * All four flags stay false until the first normalRun reads them from the peer.
	 */
	private IndexTransferProps indexTransferProps = new IndexTransferProps(false, false, false, false); 
	/**
	 * Highest log sequence seen by getTransferActionsTillNow; the next call asks the server for
	 * the log from here. disconnect resets it to 0.
	 */
	private long fromLogSequence = 0; // for public getTransferActionsTillNow

	private String peerHash = null;
	
	/**
	 * Copied from the config in the constructor, so later config changes do not affect this peer.
	 */
	private boolean useUserHeaderTable = false;
	
	// flag for auto-update-features
	private UpdateThread updateThread = null;

	// all system-settings are stored in the cfg.-object
	private final Config cfg;
	
	// conection-flag
	private boolean connected = false;
	
	// predefined memory-max value
	private long memoryMax = 0;
	
	// predefined value-settings
	private String blacklistEngine = BLACKLIST_ENGINE_YACY;
	private int svnRevision = 0;
	private String version = null;
	private String[] blacklistTypes = null;
	
	// update-threads for value-update on peer-events
	private HashMap<PeerEventListener, UpdateThread> valuesUpdateThreads = new HashMap<PeerEventListener, UpdateThread>();
	
	// a list of event-listeners to be notified when important settings are getting changed
	private final EventListenerList peerEventListeners = new EventListenerList();
	
	
	/**
	 * The empty constructor creates a peer and doesn't connect to a yacy-peer
	 * 
	 * @param cfg the config-object
	 */
	public Peer(Config cfg) {
		// Only stores the settings. cinfo, network, updateThread and the services stay unset until
		// connect, so methods reading them fail before that.
		this.cfg = cfg;
		useUserHeaderTable = cfg.isUseChunkedTransfer();		
	}
	
    /** Connect to a peer and read all relevant information from it, thus creating a new connection.
     *  Must be called in order to finnish initialisation
     * @throws RemoteException
     * @throws PLoginWrongEx
     * @throws PSVNRevisionTooLowEx
     * @throws PConnectionRefusedEx
     * @throws PServiceUnavailableEx
     * @throws PConnectionResetEx
     * @throws PTimeOutEx
     */
    public void connect(Config.ConnectInfo info) throws RemoteException, PLoginWrongEx, PSVNRevisionTooLowEx,
            PConnectionRefusedEx, PServiceUnavailableEx, PConnectionResetEx, PTimeOutEx {
		// Calling connect while already connected keeps the current state and ignores the new
		// info.
		if (connected)
			return;

		// Empty strings and ports outside 1..65535 are rejected as well, all with the same
		// NullPointerException.
		if ((info.host == null || info.host.length() == 0 || info.port < 1 || info.port > 65535 ||
                info.user == null || info.user.length() == 0 || info.pwdEnc == null || info.pwdEnc.length() == 0))
                throw new NullPointerException(String.format("neither arguments must be null. (host: %s, port: %d, user: %s, pass: %s", info.host, info.port, info.user, info.pwdEnc));
		cinfo = info;
		
		// build access strings
		pHost = new StringBuffer(20).append(cfg.isUseHTTPS() ? PROTOCOL_HTTPS : PROTOCOL_HTTP).append(info.host).append(':').append(
                Integer.toString(info.port)).append(SOAP_PATH).toString();
			
		// connect to the server-api in order to see if there is a peer on the given port
		setErrNull(); // temporarily disable error-stream to avoid exception-stacktrace-ouput during security-check
		// System.err is swapped for the whole JVM, not just this thread, until the finally block
		// restores it. Error output from other threads is dropped meanwhile.
		try {
			cfg.logDebug("security manager is: "+(System.getSecurityManager() == null ? "not " : "")+"active");

			fetchInitialValues();
		} finally {
			// Restores the stream captured when the class loaded. Any System.setErr done elsewhere
			// after that point is replaced here.
			resetErr();
		}
	}

    /**
     * Reconnect after a disconnect using the same ConnectInfo.
     * @throws RemoteException
     * @throws PLoginWrongEx
     * @throws PSVNRevisionTooLowEx
     * @throws PConnectionRefusedEx
     * @throws PServiceUnavailableEx
     * @throws PConnectionResetEx
     * @throws PTimeOutEx
     */
    public void reconnect() throws RemoteException, PLoginWrongEx, PSVNRevisionTooLowEx,
            PConnectionRefusedEx, PServiceUnavailableEx, PConnectionResetEx, PTimeOutEx {

        // Needs cinfo from a previous connect. Without one, connect fails when it reads info.host.
        connect(cinfo);
    }

	/**
	 *  The other constructor creates a peer and connects
	 *  to the yacy-peer described by the given ConnectInfo.
	 * 
	 * @param info the connection settings of the peer
	 * @param cfg the config-object
	 * @throws RemoteException
	 * @throws PServiceUnavailableEx if the connected service is not a yacy-peer or the peer has no password
	 * @throws PLoginWrongEx if password is not correct
	 * @see Peer()
	 */
	public Peer(Config.ConnectInfo info, Config cfg) throws RemoteException, PLoginWrongEx, PSVNRevisionTooLowEx,
            PConnectionRefusedEx, PServiceUnavailableEx, PConnectionResetEx, PTimeOutEx {

		this(cfg);
		
		connect(info);
	}
	
	/**
	 * gets all important yacy-status-values
	 * and updates {@link #peerHash} and {@link #blacklistTypes}
	 * 
	 * @throws RemoteException
	 * @throws PLoginWrongEx if password is not correct or none is entered
	 * @throws PSVNRevisionTooLowEx if the SVN-version is too low
	 * @throws PConnectionResetEx 
	 * @throws PServiceUnavailableEx 
	 * @throws PConnectionRefusedEx 
	 * @throws PTimeOutEx 
	 */
	private void fetchInitialValues() throws RemoteException, PLoginWrongEx, PSVNRevisionTooLowEx,
            PConnectionRefusedEx, PServiceUnavailableEx, PConnectionResetEx, PTimeOutEx {
		
		// This instance is never started. Only its normalRun is called below, on the caller's
		// thread, so network, name and pinfo are filled before connect returns. Because it is not
		// alive, setUpdateProperties replaces it with a fresh thread on the first positive delay.
		updateThread = new UpdateThread();
		// Set before any request, because every service accessor throws "not connected" while this
		// flag is false. It is cleared again when the connect fails below.
		connected = true;
				
		// get the important but rarely changing values
		try {
			peerHash = getStatus().getPeerHash(); // gets the peer-hash from the peer by status-service
			// Parsed with Integer.valueOf, so a missing or non-numeric "svnRevision" property ends
			// the connect with NumberFormatException. The catch below does not map that exception.
			svnRevision = Integer.valueOf(this.getAdmin()
					.getConfigProperty("svnRevision")).intValue();
			
			// Below Config.neededSVNRevision the connect fails with PSVNRevisionTooLowEx. The only
			// exception is when the configuration disables the version check; then the two
			// messages are logged and the connect goes on.
			if (svnRevision < Config.neededSVNRevision) {
				cfg.log(String.format(WAR_SVN_TOO_LOW, toString(),
						svnRevision, Config.neededSVNRevision));
				if (cfg.isNoVersionCheck()) // check if we should
					cfg.log(INFO_SVN_TOO_LOW_OVERRIDDEN); // overridden, go on
				else
					throw new PSVNRevisionTooLowEx(svnRevision, Config.neededSVNRevision);
			}
			
			blacklistTypes = this.getBlacklist().getBlacklistTypes(); // gets the blacklist-types
		
			// get the maximum memory that can be used
            memoryMax = Long.valueOf(new DOMBuilder().build(getStatus()
					.getStatus()).getRootElement().getChild("memory").getChildText("max")).longValue();
		
			// get the peer-version
			String f = this.getAdmin().getConfigProperty("vString");
			// The version is everything before the first '/' in "vString", so "1.2/3" gives "1.2".
			// A value without '/' makes substring throw StringIndexOutOfBoundsException.
			version = f.substring(0, f.indexOf('/'));
			
			// an immediate run after object-creation is necessary to apply all the neccessary values
			updateThread.normalRun();
		} 
		catch (PSVNRevisionTooLowEx | RuntimeException e) {
			// a too low revision or a value that does not parse ends the connect as well
			connected = false;
			throw e;
		}
		catch (RemoteException e) {
			connected = false;
			String msg = e.getMessage();

			// The message checks run in this order and the first match decides the exception. A
			// ConnectException cause counts as refused even when the text does not say so.
			if (msg.contains(ERR_CONNECTION_REFUSED) || e.getCause() instanceof ConnectException) {
				throw new PConnectionRefusedEx();
			} else if (msg.contains(ERR_CONNECTION_RESET)) {
				throw new PConnectionResetEx();
			} else if (msg.contains(ERR_SERVICE_UNAVAILABLE) || msg.contains(ERR_NOT_IMPLEMENTED)) {
				throw new PServiceUnavailableEx();
			} else if (msg.startsWith(ERR_NO_SUCH_OPERATION)) {
				// Takes the text from the first single quote up to, but not including, the last
				// one. A message "No such operation 'getX'" yields "'getX".
				throw new PServiceUnavailableEx(msg.substring(msg.indexOf('\''),msg.lastIndexOf('\'')));
			} else if (msg.contains(ERR_TIMEOUT)) {
				throw new PTimeOutEx(cfg.getTimeout());
			} else if (e.getMessage().equals(ERR_LOGIN_REQUIRED)) { // the pwd is wrong
				throw new PLoginWrongEx(cinfo.pwdEnc);
			} else
				throw e;
		} 
		finally { // enable network-idle anyway
			// Runs on success and on failure, so the network light never stays busy after a failed
			// connect.
			cfg.getLog().setNetworkIdle();
		}

		// Reached only when every initial fetch succeeded. A failed connect fires no event.
		firePeerEvent(new PeerConnectionEstablishedEvent()); // connection established
	}		
	
	/**
	 * sets the property for what the internal update-thread 
	 * should execute at each update-cycle.
	 * 
	 * @param active PanelPlugin to be executed before each update
	 */
	public void setUpdateProperties(final PanelPlugin active) {
		// active must not be null here, since its update delay is read from it.
		setUpdateProperties(active, active.getUpdateDelay());
	}
		
	/**
	 * sets the property for what the internal update-thread 
	 * should execute at each update-cycle and how long to wait 
	 * between updates.
	 * 
	 * @param active PanelPlugin to be executed before each update, 
	 * can be <code>null</code> to do nothing
	 * 
	 * @param newUpdate delay-time between updates 
	 * which should fit the needs of the active plugin.<br>
	 * If newUpdate is <= 0, the updater-thread is neither created nor woken up,
	 * a running updater waits until new update-properties are set.
	 */
	public void setUpdateProperties(final PanelPlugin active, final int newUpdate) {
		// Captures the previous plugin and delay for the PeerSettingChangedEvent. It is null when
		// no thread exists yet.
		final Object[] old;
		if (updateThread == null)
			old = null;
		else
			old = new Object[] { updateThread.getActivePlugin(), Integer.valueOf(updateThread.getDelay()) };		
		
		// A thread that was interrupted or has ended cannot be restarted, so a fresh one is
		// created in that case.
		if (newUpdate > 0 && 
				(updateThread == null || updateThread.isInterrupted() || !updateThread.isAlive())
		) 
			updateThread = new UpdateThread();
		
		// With newUpdate <= 0 no thread is created here, so updateThread must already exist;
		// connect sets it. Once running with a zero delay, the thread waits until it is notified.
		updateThread.setActivePlugin(active);
		updateThread.setDelay(newUpdate);
		
		// notify needs the monitor of updateThread. run() holds that monitor for a whole cycle, so
		// this blocks until the current update reaches wait(). The notify then cuts the wait
		// short, so the new settings take effect at once.
		if (newUpdate > 0)
			synchronized (updateThread) {
				if (updateThread.isAlive()) // if not, we can't notify it.
					updateThread.notify();
				else
					updateThread.start();
			}
		
		// Fired even when no thread was started or woken.
		firePeerEvent(	new PeerSettingChangedEvent(
				SC_UPDATE_PROPERTIES,
				old,
				new Object[] { active,	Integer.valueOf(newUpdate)} ));
	}
	
	/**
	 * @return a String-representation (connectinfos) of the peer
	 */
	@Override
	public String toString() {
		// cinfo is null before connect, so this throws NullPointerException until then.
		return cinfo.toString();
	}
	
	/**
	 * disconnects from the peer.
	 * All methods don't work anymore once
	 * disconnect was executed.
	 * A connection can be reestablished by executing
	 * reconnect(); - it'll have to fetch all the values
	 * from the peer again.
	 * 
	 * @throws PInterruptionEx 
	 */
	public void disconnect() throws PInterruptionEx {
		// Returns at once when already disconnected. This also ends the nested call when this peer
		// receives its own PeerDisconnectingEvent through peerInterruptableEvent.
		if (!connected)
			return;
		
		// Value threads are interrupted and forgotten first. A thread waiting between cycles ends
		// at once.
		for (final Thread d : valuesUpdateThreads.values()) {
			d.interrupt();
		}
		valuesUpdateThreads.clear(); // this will cancel the peerEvents
		// The update thread ends on this interrupt: if it is in wait() it gets
		// InterruptedException, otherwise the loop check at the top sees the flag.
		updateThread.interrupt(); // interrupt the automatic update
		
		// A "connection: close" SOAP header is set on each existing stub before it is dropped. The
		// accessors build new stubs after the next connect.
		final SOAPHeaderElement header = new SOAPHeaderElement("connection", "close");
	
		// disconnect all services
		if (admin != null) {
			((Stub) admin).setHeader(header);
			admin = null;
		}
		if (blacklist != null) {
			((Stub) blacklist).setHeader(header);
			blacklist = null;
		}
		if (bookmark != null) {
			((Stub) bookmark).setHeader(header);
			bookmark = null;
		}
		if (crawl != null) {
			((Stub) crawl).setHeader(header);
			crawl = null;
		}
		if (message != null) {
			((Stub) message).setHeader(header);
			message = null;
		}
		if (search != null) {
			((Stub) search).setHeader(header);
			search = null;
		}
		if (share != null) {
			((Stub) share).setHeader(header);
			share = null;
		}
		if (status != null) {
			((Stub) status).setHeader(header);
			status = null;
		}

		// empty all saved Items
		connected = false;
		// The next getTransferActionsTillNow requests the log from sequence 0 again. With network
		// null, firePeerEvent no longer fills in name and URL. name, pinfo and the blacklist cache
		// keep their values.
		fromLogSequence = 0L;
		network = null;
		
		// Fired after the state is cleared. A listener that interrupts causes PInterruptionEx, but
		// the peer is already disconnected by then.
		firePeerInterruptableEvent(
				new PeerDisconnectingEvent());
	}
	
	private Remote getService(final int service) {
		// Returns null for any value other than the eight service constants; combined bits are not
		// matched.
		switch (service) {
			case BLACKLIST: return this.getBlacklist();
			case BOOKMARKS: return this.getBookmarks();
			case CRAWL: return this.getCrawl();
			case MESSAGE: return this.getMessages();
			case SEARCH: return this.getSearch();
			case SHARE: return this.getShare();
			case STATUS: return this.getStatus();
			case ADMIN: return this.getAdmin();
		}
		return null;
	}
	
	/**
	 * gets all methods of the given service except those inherited from Stub
	 * 
	 * @param service the service to analyze
	 * @return Collection of methods of the given service
	 */
	public Collection<Method> getRawMethods(final int service) {
		// This local set is unrelated to the blacklist service field it shadows. It holds every
		// public method name of Stub, including those inherited from Object, plus
		// "createNewXMLDocument".
		final Set<String> blacklist = new HashSet<String>();
		blacklist.add("createNewXMLDocument");
		for (final Method m : Stub.class.getMethods()) {
			blacklist.add(m.getName());
		}
		
		final Collection<Method> methods = new HashSet<Method>();
		// Exclusion goes by name, so every overload of an excluded name is dropped too. The result
		// is a HashSet, so its order is unspecified.
		for (final Method m : getService(service).getClass().getMethods()) {
			if (!blacklist.contains(m.getName()))
				methods.add(m);
		}
		return methods;
	}
	
	/**
	 * Use to get the Possible Parameter-Types for a SOAP-method.
	 * Both Stub-methods and own methods are allowed.
	 * 
	 * @param service the service to query
	 * @param methodName name of the method to query
	 * @return Array of Class-arrays that contains the parameter-types
	 * of every method with the given name
	 */
	public Class[][] getRawParamTypes(final int service, final String methodName) {
		final Remote remote = getService(service);
		final ArrayList<Class[]> r = new ArrayList<Class[]>();
		// One entry per overload with that name; an empty array when there is none.
		for (final Method method : remote.getClass().getMethods()) {
			if (method.getName().equals(methodName)) 
				r.add(method.getParameterTypes());
		}
		return r.toArray(new Class[r.size()][]);
	}
	
	/**
	 * use to perform raw service-requests (Reflection)
	 * 
	 * @param service Integer representation of the service to use
	 * @param methodName name of the method to execute
	 * @param args arguments to the method
	 * @return the result of the method or <code>null</code> if void
	 * @throws NoSuchMethodException
	 */
	public Object getRaw(final int service, final String methodName, final Object... args) throws NoSuchMethodException {
		final Remote remote = getService(service);
		// Parameter types are taken from the runtime classes of args, so getMethod finds only
		// exact matches. A method taking int is not found for an Integer argument, and a null
		// argument throws NullPointerException.
		final Class[] paramTypes = new Class[args.length];
		for (int i = 0; i < args.length; i++) {
			paramTypes[i] = args[i].getClass();
		}
		final Method method = remote.getClass().getMethod(methodName, paramTypes);		
		try {
			// Failures of the reflective call are printed and end in null, the same result a void
			// method gives.
			return method.invoke(remote, args);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * adds a PeerEventListener that will be notified of important peer-events
	 * 
	 * @param listener the listener to be registered
	 */
	public void registerPeerEventListener(final PeerEventListener listener) {
		peerEventListeners.add(PeerEventListener.class, listener);
	}
	
	/**
	 * adds a PeerEventListener that will be notified of important peer-events.<br>
	 * + a thread will run with the given delay between updates to fetch 
	 * the values of the peer that are specified by the given properties
	 * and fires them as PeerValuesUpdatedEvent
	 * 
	 * @param listener the listener to be registered
	 */
	public void registerPeerEventListener(final PeerEventListener listener, final long properties, final int delay) {
		// Also starts a VALUES-mode thread for this listener. Each cycle it runs a full normalRun
		// and then collects the values selected by properties. With delay <= 0 it waits after the
		// first cycle until notified. The thread is kept in valuesUpdateThreads until unregistered
		// or disconnected.
		peerEventListeners.add(PeerEventListener.class, listener);
		
		final UpdateThread r = new UpdateThread(properties);
		r.setDelay(delay);
		valuesUpdateThreads.put(listener, r);
		cfg.logDebug("Starting values-UpdateThread for "+listener);
		r.start();
	}
	
	/**
	 * removes a PeerEventListener:
	 * will be notified of important peer-events
	 * also interrupts value-update-Thread that was started
	 * 
	 * @param listener the listener to be removed
	 */
	public void unregisterPeerEventListener(final PeerEventListener listener) {
		peerEventListeners.remove(PeerEventListener.class, listener);
		
		UpdateThread ut;
		if ((ut = valuesUpdateThreads.get(listener)) != null)
			synchronized(ut) {
				valuesUpdateThreads.remove(listener).interrupt();
			}
	}

	/**
	 * fires a PeerEvent
	 * 
	 * @param event the event to fire
	 */
	private void firePeerEvent(final PeerEvent event) {
		// Fills in only the fields the creator left null. Name and URL need the network document
		// from normalRun.
		if (event.getPeer() == null)
			event.setPeer(this);
		if (network != null) {
			if (event.getPeerName() == null)
				event.setPeerName(getName());
			if (event.getPeerURL() == null)
				event.setPeerURL(getHost()+':'+getPort());
		}
			
		// Guaranteed to return a non-null array
		final Object[] listeners = peerEventListeners.getListenerList();
		// Process the listeners, notifying
		// those that are interested in this event
		for (int i = 0; i < listeners.length; i+=2) {
			// EventListenerList stores pairs of class and listener, hence the step of 2 and the
			// listener at i+1.
			if (listeners[i]==PeerEventListener.class) {
				((PeerEventListener)listeners[i+1]).peerEvent(event);
			}
		}
	}
	
	/**
	 * notifies event-listeners about an interruptable event,
	 * that is an event that can change the program-state,
	 * e.g. PeerConnectionErrorEvent, PeerDeconnectingEvent, ...
	 * 
	 * @param event
	 * @throws PInterruptionEx 
	 */
	public void firePeerInterruptableEvent(final PeerInterruptableEvent event) throws PInterruptionEx {
		if (event.getPeer() == null)
			event.setPeer(this);
		if (network != null) {
			if (event.getPeerName() == null)
				event.setPeerName(getName());
			if (event.getPeerURL() == null)
				event.setPeerURL(getHost()+':'+getPort());
		}
			
		// Guaranteed to return a non-null array
		final Object[] listeners = peerEventListeners.getListenerList();
		// Process the listeners, notifying
		// those that are interested in this event
		for (int i = 0; i < listeners.length; i+=2) {
			if (listeners[i]==PeerEventListener.class) {
				((PeerEventListener)listeners[i+1]).peerInterruptableEvent(event);
				// The first listener that interrupts stops delivery, so later listeners never see
				// the event.
				if (event.isInterrupted()) {
					throw new PInterruptionEx(event);
				}
			}
		}
	}

	/**
	 * fires a PeerConnectionErrorEvent
	 * 
	 * @param t the cause of the connection error
	 */
	private void firePeerConnectionErrorEvent(final Throwable t) {
		// Cleared before the listeners run, so the service accessors throw "not connected" from
		// here on.
		connected = false;
		
		final PeerConnectionErrorEvent event = new PeerConnectionErrorEvent(t);
		
		if (event.getPeer() == null)
			event.setPeer(this);
		if (network != null) {
			if (event.getPeerName() == null)
				event.setPeerName(getName());
			if (event.getPeerURL() == null)
				event.setPeerURL(getHost()+':'+getPort());
		}
			
		// Guaranteed to return a non-null array
		final Object[] listeners = peerEventListeners.getListenerList();
		// Process the listeners, notifying
		// those that are interested in this event
		for (int i = 0; i < listeners.length; i+=2) {
			if (listeners[i]==PeerEventListener.class) {
				((PeerEventListener)listeners[i+1]).peerConnectionError(event);
			}
		}
	}

	/**
	 * ignores plain peer-events
	 */
	public void peerEvent(final PeerEvent event) {}

	/**
	 * gets the events from the local event-listeners 
	 * and disconnects if the remote peer is
	 * disconnecting or shutting down
	 */
	public void peerInterruptableEvent(final PeerInterruptableEvent event) {
		// if the peer is shutting down or disconnecting, disconnect the peer
		if (event instanceof PeerDisconnectingEvent || event instanceof PeerShuttingDownEvent)
			try {
				// A PeerShuttingDownEvent disconnects here as well.
				disconnect();
			} catch (PInterruptionEx e) {
				if (!e.overrideInterruption())
					e.printStackTrace(); // TODO: try again to disconnect...
			}
	}
	
	/**
	 * gets the connection-errors from the local event-listeners 
	 * and disconnects the peer
	 */
	public void peerConnectionError(PeerConnectionErrorEvent e) {
		// disconnect the peer
		try {
			disconnect();
		} catch (PInterruptionEx ex) {
			// nothing
		}
	}
		
	/**
	 * tries to disconnect the peer before it gets GCd because
	 * connections not explicitly closed might block resources  
	 */
	@Override
	protected void finalize() throws Throwable {
		// Has no further effect when already disconnected, since disconnect returns at its
		// connected check.
		disconnect();
		super.finalize();
	}
	
	/**
	 * NORMAL threads refresh the shared peer values and run the active plugin. VALUES threads do
	 * the same, then collect the values selected by prop for one listener. Both are daemon
	 * threads, so they never keep the JVM alive.
	 */
	private class UpdateThread extends Thread {
		public static final int NORMAL = 0, VALUES = 1;
		/**
		 * Last RemoteException caught by this thread; valuesRun logs it and clears it.
		 */
		private RemoteException e = null;
		private long lastrun = 0L;
		private int delay = 0;
		private PanelPlugin active = null;
		private final int modus;
		private final long prop;
		
		public PanelPlugin getActivePlugin() {
			return active;
		}

		public int getDelay() {
			return delay;
		}

		public RemoteException getException() {
			return e;
		}
		
		public void resetException() {
			e = null;
		}
		
		public void setActivePlugin(PanelPlugin active) {
			this.active = active;
			updName();
		}
		public void setDelay(int delayms) {
			delay = delayms;
			updName();
		}
		
		/**
		 * The thread name shows the plugin description, the delay and the last exception class. It
		 * is rebuilt only when the plugin or delay change, so an exception caught later shows up
		 * only after the next change.
		 */
		private void updName() {
			final StringBuffer sb = new StringBuffer("Updater"); 
			if (active != null) {
				sb.append("_").append(active.getDescription());
				
				if (delay > 0)
					sb.append("_").append(delay);
			}
			if (e != null)
				sb.append("_").append(e.getClass().getName());
			super.setName(sb.toString());
		}
		
		public UpdateThread() {
			modus = NORMAL;
			prop = 0L;			
			updName();
			super.setDaemon(true);
		}
		public UpdateThread(final long properties) {
			modus = VALUES;
			prop = properties;			
			updName();
			super.setDaemon(true);
		}
		
		/**
		 * normal updating of peer-values
		 * 
		 * @throws RemoteException
		 */
		public void normalRun() throws RemoteException {
			if (lastrun != 0L) {
				cfg.logDebug("Last update was "+(System.currentTimeMillis() - lastrun)+" ms ago.");
			}
			lastrun = System.currentTimeMillis();
			
			DOMBuilder b = new DOMBuilder();
			
			// The network overview is fetched first because the "your" element read below comes
			// from it. VALUES threads run this too, so every cycle of any thread refreshes the
			// shared network, name and pinfo fields.
			cfg.getLog().setNetworkBusy(); // make a red light
			try {
				// updating the network
                network = b.build(getStatus().getNetworkOverview());
			
				// updating the transfer-properties
				Element e = b.build(getAdmin().getTransferProperties()).getRootElement();
				
				// parseBoolean treats a missing element as false.
				indexTransferProps.setDistribution(Boolean.parseBoolean(e.getChildText("allowDistributeIndex")));
				indexTransferProps.setDistributionWhileCrawling(Boolean.parseBoolean(e.getChildText("allowDistributeIndexWhileCrawling")));
				boolean ir;
				// The receive flag is kept in ir so it can be passed to PeerInfo as "1" or "0".
				indexTransferProps.setReceive(ir = Boolean.parseBoolean(e.getChildText("allowReceiveIndex")));
				indexTransferProps.setReceiveMatchBlacklist(Boolean.parseBoolean(e.getChildText("indexReceiveBlockBlacklist")));
			
				// building the peer-information
                Element y = network.getRootElement().getChild("your");
				// name is overwritten from the overview on every run, replacing any value set
				// locally by setName.
				pinfo = new PeerInfo(peerHash, (name = y.getChildText("name")), version, y.getChildText("ppm"), y.getChildText("qph"), y
						.getChildText("uptime"), y.getChildText("links"), y.getChildText("links"), Long.toString(System.currentTimeMillis()), y
						.getChildText("sentwords"), y.getChildText("receivedwords"), y.getChildText("senturls"), y.getChildText("type"), "1", y
						.getChildText("acceptcrawl"), ir?"1":"0", y.getChildText("acceptranking"), null, null);
			} finally {
				cfg.getLog().setNetworkIdle();
			}
			
			// The plugin's Runnable gets its own thread, so slow plugin work does not keep this
			// thread and its monitor busy.
			if (active != null) { // execute the given plugin
				Runnable run = active.doUpdate();
				if (run != null)
					new Thread(run).start();
			}
			
			firePeerEvent(new PluginUpdateEvent());

			// updating finished
			if (cfg.getLogLevel() == Config.LOG_DEBUG)
				System.out.println(" Finished update.");			
		}
		
		/**
		 * gets only the values specified by prop
		 * 
		 * @return the values in a HashMap
		 */
        @SuppressWarnings("unchecked")
        private HashMap<Long, Object> valuesRun() {
			cfg.logDebug("Running update-values thread....");
			// Only the selected keys are present. A key whose remote call failed is left out.
			final HashMap<Long, Object> r = new HashMap<Long, Object>(26);
			
			if ((prop & BLN_IS_CONNECTED) > 0)
				r.put(BLN_IS_CONNECTED, isConnected());
			if ((prop & BLN_IS_CRAWLING_PAUSED) > 0)
				try {
					r.put(BLN_IS_CRAWLING_PAUSED, isCrawlingPaused());
				} catch (RemoteException e) {
					this.e = e;
				}
			if ((prop & INT_GET_MEMORY_MAX_MB) > 0)
				try {
					r.put(INT_GET_MEMORY_MAX_MB, getMemoryMaxMB());
				} catch (RemoteException e) {
					this.e = e;
				}
			if ((prop & INT_GET_PEER_COUNT_I) > 0)
				r.put(INT_GET_PEER_COUNT_I, new Integer[] {getPeerCount(PEERS_ACTIVE), getPeerCount(PEERS_PASSIVE), getPeerCount(PEERS_JUNIOR)});
			if ((prop & INT_GET_PEER_STATUS) > 0)
				r.put(INT_GET_PEER_STATUS, getPeerStatus());
			if ((prop & INT_GET_PORT) > 0)
				r.put(INT_GET_PORT, getPort());
			if ((prop & INT_GET_PPM) > 0)
				r.put(INT_GET_PPM, getPPM());
			if ((prop & INT_GET_RAM_CACHE_NOW) > 0)
				try {
					r.put(INT_GET_RAM_CACHE_NOW, getRamCacheNow());
				} catch (RemoteException e) {
					this.e = e;
				}
			if ((prop & INT_GET_RAM_CACHE_SIZE) > 0)
				try {
					r.put(INT_GET_RAM_CACHE_SIZE, getRamCacheSize());
				} catch (RemoteException e) {
					this.e = e;
				}
			if ((prop & INT_GET_SVN_VERSION) > 0)
				r.put(INT_GET_SVN_VERSION, getSVNVersion());
			if ((prop & LNG_GET_LINKS) > 0)
				r.put(LNG_GET_LINKS, getLinks());
			if ((prop & LNG_GET_LINKS_I) > 0)
				r.put(LNG_GET_LINKS_I, new Long[] {getLinks(Peer.PEERS_ACTIVE), getLinks(Peer.PEERS_PASSIVE), getLinks(Peer.PEERS_JUNIOR)});
			if ((prop & LNG_GET_MEMORY_FREE) > 0)
				try {
					r.put(LNG_GET_MEMORY_FREE, getMemoryFree());
				} catch (RemoteException e) {
					this.e = e;
				}
			if ((prop & LNG_GET_MEMORY_MAX) > 0)
				r.put(LNG_GET_MEMORY_MAX, getMemoryMax());
			if ((prop & LNG_GET_MEMORY_TOTAL) > 0)
				try {
					r.put(LNG_GET_MEMORY_TOTAL, getMemoryTotal());
				} catch (RemoteException e) {
					this.e = e;
				}
			if ((prop & LNG_GET_WORDS) > 0)
				r.put(LNG_GET_WORDS, getWords());
			if ((prop & LNG_GET_WORDS_I) > 0)
				r.put(LNG_GET_WORDS_I, new Long[] {getWords(Peer.PEERS_ACTIVE), getWords(Peer.PEERS_PASSIVE), getWords(Peer.PEERS_JUNIOR)});
			if ((prop & OBJ_GET_BLACKLIST_ENGINE) > 0)
				r.put(OBJ_GET_BLACKLIST_ENGINE, getBlacklistEngine());
			if ((prop & OBJ_GET_BLACKLISTS) > 0)
				try {
					r.put(OBJ_GET_BLACKLISTS, getBlacklists());
				} catch (RemoteException e) {
					this.e = e;
				}
			if ((prop & OBJ_GET_BOOKMARK_TAGS) > 0)
				try {
					r.put(OBJ_GET_BOOKMARK_TAGS, getBookmarkTags());
				} catch (RemoteException e) {
					this.e = e;
				}
			if ((prop & OBJ_GET_BOOKMARKS_ALL) > 0)
				try {
					r.put(OBJ_GET_BOOKMARKS_ALL, getBookmarksAll());
				} catch (RemoteException e) {
					this.e = e;
				}
			if ((prop & OBJ_GET_HASH) > 0)
				r.put(OBJ_GET_HASH, getHash());
			if ((prop & OBJ_GET_HOST) > 0)
				r.put(OBJ_GET_HOST, getHost());
			if ((prop & OBJ_GET_MESSAGES_ALL) > 0)
				try {
					r.put(OBJ_GET_MESSAGES_ALL, getMessagesAll());
				} catch (RemoteException e) {
					this.e = e;
				}
			// Qualified with Peer.this because inside this Thread subclass a bare getName()
			// resolves to Thread.getName(), the thread's own name.
			if ((prop & OBJ_GET_NAME) > 0)
				r.put(OBJ_GET_NAME, Peer.this.getName());
			if ((prop & OBJ_GET_RELEASE_VERSION) > 0)
				r.put(OBJ_GET_RELEASE_VERSION, getReleaseVersion());
			if ((prop & OBJ_GET_TRANSFER_ACTIONS_TILL_NOW) > 0)
				try {
					r.put(OBJ_GET_TRANSFER_ACTIONS_TILL_NOW, getTransferActionsTillNow());
				} catch (RemoteException e) {
					this.e = e;
				}
			if ((prop & OBJ_GET_TYPE) > 0)
				r.put(OBJ_GET_TYPE, getType());
			if ((prop & OBJ_GET_UPTIME) > 0)
				r.put(OBJ_GET_UPTIME, getUptime());
			if ((prop & OBJ_GET_USER) > 0)
				r.put(OBJ_GET_USER, getUser());
			if ((prop & FLT_GET_QPH) > 0)
				r.put(FLT_GET_QPH, getQPH());
			if ((prop & OBJ_GET_QUEUE_SIZES) > 0)
				try {
					r.put(OBJ_GET_QUEUE_SIZES, getQueueSizes());
				} catch (RemoteException e) {
					this.e = e;
				}
			if ((prop & OBJ_GET_CRAWL_STATES) > 0)
				try {
					r.put(OBJ_GET_CRAWL_STATES, isCrawlingPaused());
				} catch (RemoteException e) {
					this.e = e;
				}
			cfg.logDebug(" found: "+r.size()+" entries");
			// Only the most recent failure survives in e; earlier failures in the same run were
			// overwritten.
			if (e != null) {
				cfg.logConsole(e);
				e = null;
			}
			
			return r;
		}
		
		@Override
		public synchronized void run() {
			// The whole loop runs holding this thread's monitor. wait() releases it, so
			// setUpdateProperties and unregisterPeerEventListener can get in only between cycles.
			while(!super.isInterrupted()) {
				cfg.logDebug("update-thread begin: "+modus);
				
				try {
					normalRun();
				} catch (RemoteException e) {
					// A failed update ends this thread for good and reports a connection error.
					// Updates resume only with a new thread; see setUpdateProperties.
					this.e = e;
					cfg.getLog().setNetworkError();
					firePeerConnectionErrorEvent(e);
					return;
				}				
				if (modus == VALUES) {
					// The event carries the collected map and the milliseconds valuesRun took.
					final long r = System.currentTimeMillis();
					firePeerEvent(new PeerValuesUpdatedEvent(valuesRun(), (System.currentTimeMillis()-r)));
				}
				
				try {
					cfg.logDebug("delaying update-thread for: "+delay+" ms");
					// A delay <= 0 waits until notified or interrupted.
					if (delay > 0)
						this.wait(delay);
					else
						this.wait();
				} catch (InterruptedException e) {
					// Being interrupted while waiting ends the thread.
					return;
				}
			}
		}
	}

	private void setConnectionAddons(final Stub service, final boolean setAdminPwd) {
		// The password travels in a SOAP header. Every service except search is set up with it.
		if (setAdminPwd)
			service.setHeader(ANOMIC_HEADER, AUTHORIZATION, cinfo.pwdEnc); // setting the password
		// use HTTP v1.0 instead of 1.1 unless HTTP 1.1 is enabled
		if (!cfg.isUseHTTP11())
			service._setProperty("axis.transport.version", HTTPConstants.HEADER_PROTOCOL_V10);
		// The value is the shared static table, so every stub sends the same chunked header.
		if (useUserHeaderTable) // see field and static initialization
			service._setProperty("HTTP-Request-Headers", userHeaderTable);
		// Requests are sent gzipped and gzipped responses are accepted.
		if (cfg.isUseGZipEncoding()) {
			service._setProperty(HTTPConstants.MC_GZIP_REQUEST, Boolean.TRUE);
			service._setProperty(HTTPConstants.MC_ACCEPT_GZIP, Boolean.TRUE);
		}
		// The configured timeout applies to each call made through this stub.
		service.setTimeout(cfg.getTimeout());
	}
	
	/**
	 * gets the service-class for the admin-service
	 * 
	 * @return AdminService
	 * @see admin
	 */
	private AdminService getAdmin() {
		// Throws NullPointerException "not connected" whenever disconnected, before any remote
		// call. The stub is built once and reused until disconnect drops it. On ServiceException
		// the error is logged and null is returned, so the caller fails on first use.
		if (!connected)
			throw new NullPointerException("not connected");
		if (admin == null) {
			cfg.getLog().setNetworkBusy();
			try {
                final AdminServiceServiceLocator adminLoc = new AdminServiceServiceLocator();
				adminLoc.setadminEndpointAddress(pHost+ADMIN_PATH);
                admin = adminLoc.getadmin();
				setConnectionAddons((Stub) admin, true);
			} catch (ServiceException e) {
				cfg.log(e);
			} finally {
				cfg.getLog().setNetworkIdle();
			}
		}
		return admin;
	}
		
	/**
	 * gets the service-class for the blacklist-service
	 * 
	 * @return BlacklistService
	 * @see blacklist
	 */
	private BlacklistService getBlacklist() {
		// Same lazy pattern as getAdmin, with the password header.
		if (!connected)
			throw new NullPointerException("not connected");
		if (blacklist == null) {
			cfg.getLog().setNetworkBusy();
			try {
                final BlacklistServiceServiceLocator blacklistLoc = new BlacklistServiceServiceLocator();
				blacklistLoc.setblacklistEndpointAddress(pHost+BLACKLIST_PATH);
                blacklist = blacklistLoc.getblacklist();
				setConnectionAddons((Stub) blacklist, true);
			} catch (ServiceException e) {
				cfg.log(e);
			} finally {
				cfg.getLog().setNetworkIdle();
			}
		}
		return blacklist;
	}
		
	/**
	 * gets the service-class for the bookmark-service
	 * 
	 * @return BookmarkService
	 * @see bookmark
	 */
	private BookmarkService getBookmarks() {
		// Same lazy pattern as getAdmin, with the password header.
		if (!connected)
			throw new NullPointerException("not connected");
		if (bookmark == null) {
			cfg.getLog().setNetworkBusy();
			try {
                final BookmarkServiceServiceLocator bookmarkLoc = new BookmarkServiceServiceLocator();
				bookmarkLoc.setbookmarksEndpointAddress(pHost+BOOKMARKS_PATH);
                bookmark = bookmarkLoc.getbookmarks();
				setConnectionAddons((Stub) bookmark, true);
			} catch (ServiceException e) {
				cfg.log(e);
			} finally {
				cfg.getLog().setNetworkIdle();
			}
		}
		return bookmark;
	}
		
	/**
	 * gets the service-class for the crawl-service
	 * 
	 * @return CrawlService
	 * @see crawl
	 */
	private CrawlService getCrawl() {
		// Same lazy pattern as getAdmin, with the password header.
		if (!connected)
			throw new NullPointerException("not connected");
		if (crawl == null) {
			cfg.getLog().setNetworkBusy();
			try {
                final CrawlServiceServiceLocator crawlLoc = new CrawlServiceServiceLocator();
				crawlLoc.setcrawlEndpointAddress(pHost+CRAWL_PATH);
                crawl = crawlLoc.getcrawl();
				setConnectionAddons((Stub) crawl, true);
			} catch (ServiceException e) {
				cfg.log(e);
			} finally {
				cfg.getLog().setNetworkIdle();
			}
		}
		return crawl;
	}
		
	/**
	 * gets the service-class for the message-service
	 * 
	 * @return MessageService
	 * @see message
	 */
	private MessageService getMessages() {
		// Same lazy pattern as getAdmin, with the password header.
		if (!connected)
			throw new NullPointerException("not connected");
		if (message == null) {
			cfg.getLog().setNetworkBusy();
			try {
                final MessageServiceServiceLocator messageLoc = new MessageServiceServiceLocator();
				messageLoc.setmessagesEndpointAddress(pHost+MESSAGES_PATH);
                message = messageLoc.getmessages();
				setConnectionAddons((Stub) message, true);
			} catch (ServiceException e) {
				cfg.log(e);
			} finally {
				cfg.getLog().setNetworkIdle();
			}
		}
		return message;
	}
		
	/**
	 * gets the service-class for the search-service
	 * 
	 * @return SearchService
	 * @see search
	 */
	private SearchService getSearch() {
		// Same lazy pattern as getAdmin.
		if (!connected)
			throw new NullPointerException("not connected");
		if (search == null) {
			cfg.getLog().setNetworkBusy();
			try {
                final SearchServiceServiceLocator searchLoc = new SearchServiceServiceLocator();
				searchLoc.setsearchEndpointAddress(pHost+SEARCH_PATH);
                search = searchLoc.getsearch();
				// The only service set up without the password header.
				setConnectionAddons((Stub) search, false);
			} catch (ServiceException e) {
				cfg.log(e);
			} finally {
				cfg.getLog().setNetworkIdle();
			}
		}
		return search;
	}
	
	/**
	 * gets the service-class for the ShareService
	 * 
	 * @return ShareService
	 * @see share
	 */
	private ShareService getShare() {
		// Same lazy pattern as getAdmin, with the password header. UploadThread keeps the stub
		// returned here.
		if (!connected)
			throw new NullPointerException("not connected");
		if (share == null) {
			cfg.getLog().setNetworkBusy();
			try {
                final ShareServiceServiceLocator shareLoc = new ShareServiceServiceLocator();
				shareLoc.setshareEndpointAddress(pHost+SHARE_PATH);
                share = shareLoc.getshare();
				setConnectionAddons((Stub) share, true);
			} catch (ServiceException e) {
				cfg.log(e);
			} finally {
				cfg.getLog().setNetworkIdle();
			}
		}
		return share;
	}
		
	/**
	 * gets the service-class for the status-service
	 * 
	 * @return StatusService
	 * @see status
	 */
	private StatusService getStatus() {
		// Same lazy pattern as getAdmin, with the password header.
		if (!connected)
			throw new NullPointerException("not connected");
		if (status == null) {
			cfg.getLog().setNetworkBusy();
			try {
                final StatusServiceServiceLocator statusLoc = new StatusServiceServiceLocator();
				statusLoc.setstatusEndpointAddress(pHost+STATUS_PATH);
                status = statusLoc.getstatus();
				setConnectionAddons((Stub) status, true);
			} catch (ServiceException e) {
				cfg.log(e);
			} finally {
				cfg.getLog().setNetworkIdle();
			}
		}
		return status;
	}
	
	/** Returns the currently used MD5 password hex.
	 */
	public String getPasswordMD5Hex() {
		return cinfo.pwdEnc;
	}	
	
	private List<Element> getBlacklistsList(final boolean refresh) throws RemoteException {
		// Loads only on first use or when refresh is set.
		if (refresh || blist == null) {
			cfg.getLog().setNetworkBusy();
			try {
				blist = new DOMBuilder().build(getBlacklist().getBlacklistList()).getRootElement().getChildren();
			} finally {
				cfg.getLog().setNetworkIdle();
			}
		}
		return blist;
	}
	
	/**
	 * this sets the transfer-properties to what we've got in indexTransferProps
	 * @throws RemoteException
	 */
	private void setTransferProperties() throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			// Sends all four flags from indexTransferProps at once, so callers must change the
			// field before calling this.
			getAdmin().setTransferProperties(
					indexTransferProps.isDistributionEnabled(),
					indexTransferProps.isDistributionWhileCrawlingEnabled(),
					indexTransferProps.isReceiveEnabled(),
					indexTransferProps.isReceiveMatchBlacklistEnabled());
		}
		finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/** Returns the list of active peers.
	 * @throws RemoteException
	 */
	public ArrayList<PeerInfo> getActivePeerList() throws RemoteException {
		return getPeerList(PEERS_ACTIVE);
	}
	
	/**
	 * gets the attributes of the blacklist
	 * 
	 * @param name name of the blacklist
	 * @return attributes of the blacklist
	 * @throws RemoteException
	 */
	public ArrayList<String> getBlacklistAttributes(final String name) throws RemoteException {
		final ArrayList<String> r = new ArrayList<String>();
		
		cfg.getLog().setNetworkBusy();
		List<Element> l = null;
		try {
			l = getBlacklistsList(false);
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		// Uses the cached blacklist list. A type is listed when its attribute has the integer
		// value 1; attributes that are not integers are skipped. Returns an empty list when no
		// blacklist has that name.
		for (final Element d : l) {
			if (d.getAttribute("name").getValue().equals(name)) {
				for (int i = 0; i < blacklistTypes.length; i++) {
					try {
						if (d.getAttribute(blacklistTypes[i]).getIntValue() == 1) 
							r.add(blacklistTypes[i]);
					} catch (DataConversionException e) {}
				}
				break;
			}
		}
		return r;
	}
	
	/**
	 * returns the blacklist-engine
	 * 
	 * @return the blacklist-engine
	 */
	public String getBlacklistEngine() {
		// blacklistEngine is assigned only at its declaration, so this always returns
		// BLACKLIST_ENGINE_YACY.
		return blacklistEngine;
	}
	
	/** Returns a list of all blacklists.
	 * @throws RemoteException
	 */
	public ArrayList<String> getBlacklists() throws RemoteException {
		List<Element> l = null;
		cfg.getLog().setNetworkBusy();
		try {
			l = getBlacklistsList(false);
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		final ArrayList<String> r = new ArrayList<String>();
		for (final Element d : l) {
			r.add(d.getAttributeValue("name"));
		}
		
		return r;
	}
	
	/**
	 * gets Blacklists-Contents from the peer
	 * 
	 * @param refresh <code>true</code> to get new values from the peer
	 * @return the contents of the blacklists in an HashMap
	 * @throws RemoteException
	 */
	public HashMap<String, String[]> getBlacklistsContents(final boolean refresh) throws RemoteException {
		final HashMap<String, String[]> r = new HashMap<String, String[]>();
		List<Element> l = null;
		cfg.getLog().setNetworkBusy();
		try {
			// The only public path where refresh can force a reload of the cached list.
			l = getBlacklistsList(refresh);
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		for (final Element d1 : l) {
			final String[] s = new String[d1.getChildren().size()];
			int x = 0;
			for (final Element d2 : (List<Element>) d1.getChildren()) {
				s[x++] = d2.getText();
			}
			// A repeated blacklist name overwrites the earlier entry.
			r.put(d1.getAttributeValue("name"), s);
		}
				
		return r;
	}	
		
	/** Returns all blacklist-types.
	 */
	public String[] getBlacklistTypes() {
		return blacklistTypes;
	}
	
	/** Returns all BookmarkTags with their counts.
	 */
	public HashMap<String, Integer> getBookmarkTags() throws RemoteException {
		final HashMap<String, Integer> r = new HashMap<String, Integer>();
		
		List<Element> l = null;
		cfg.getLog().setNetworkBusy();
		try {
			l = (new DOMBuilder()).build(getBookmarks().getBookmarkTagList()).getRootElement().getChildren();
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		for (final Element d : l) {
			// Counts must be integers, otherwise Integer.parseInt throws NumberFormatException.
			r.put(d.getAttributeValue("tag"), Integer.parseInt(d.getAttributeValue("count")));
		}
		
		return r;
	}
	
	/** Return all or given bookmarks to a tag
	 * @param tag tag to filter for
	 * @return all bookmarks that contain at least the tag tag
	 */
	public ArrayList<Bookmark> getBookmarksFrom(final String tag) throws RemoteException {
		final ArrayList<Bookmark> r = new ArrayList<Bookmark>(); 
		
		List<Element> l = null;
		cfg.getLog().setNetworkBusy();
		try {
			// A null tag asks for all bookmarks.
			l = (new DOMBuilder()).build(getBookmarks().getBookmarkList(tag, null)).getRootElement().getChildren();
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		for (final Element d : l) {
			// Tags come from one attribute split on single spaces: "a b" gives {"a", "b"}.
			r.add(new Bookmark(d.getAttributeValue("description"), d.getAttributeValue("extended"), d.getAttributeValue("href"), d
					.getAttributeValue("hash"), d.getAttributeValue("time"), d.getAttributeValue("tag").split(" ")));
		}
		
		return r;
	}
	
	/**
	 * gets all bookmarks from the peer
	 * 
	 * @return ArrayList of all bookmarks
	 */
	public ArrayList<Bookmark> getBookmarksAll() throws RemoteException {
		return getBookmarksFrom(null);
	}
	
	/** Returns the ConnectInfo for that peer that contains all connect-values
	 * @return ConnectionInfo with the connect-values of the peer
	 */
	public Config.ConnectInfo getConnectInfo() {
		return cinfo;
	}
	
	/** Returns the config-property or def if an error occurred.
	 */
	public String getConfigProperty(final String key, final String def) {
		String r;
		
		cfg.getLog().setNetworkBusy();
		try {
			// Any RemoteException yields def. Other failures, such as not being connected, still
			// propagate.
			r = getAdmin().getConfigProperty(key);
		} catch (RemoteException e) {
			r = def;
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		return r;
	}
	
	/** Returns whether the crawling is paused or not.
	 * @param and if true then the isCrawlingPaused-value 
	 * only returns true if all three crawier are paused,
	 * if false it returns true when only one is paused
	 * 
	 * @return if the crawling is paused
	 * @throws RemoteException
	 */
	public boolean isCrawlingPausedAll(final boolean and) throws RemoteException {
		final QueueStates s = isCrawlingPaused();
		// With and=true the result is true only when the local, remote and global queues are all
		// paused. With and=false it is true when at least one is.
		if (and) {
			if (s.isLocalQueuePaused() && s.isRemoteQueuePaused() && s.isGlobalQueuePaused())
					return true;
			else
				return false;
		} else {
			if (s.isLocalQueuePaused() || s.isRemoteQueuePaused() || s.isGlobalQueuePaused())
				return true;
			else
				return false;
		}
	}
	
	/** Returns whether the crawling is paused or not.
	 * @return the pause-states of the crawler-queues
	 * @throws RemoteException
	 */
	public QueueStates isCrawlingPaused() throws RemoteException {
		Element r = null;
		cfg.getLog().setNetworkBusy();
		try {
			r = new DOMBuilder().build(getCrawl().getCrawlPauseResumeState()).getRootElement();
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		// parseBoolean yields false for a missing element, so a missing state reads as running.
		return new QueueStates(
				Boolean.parseBoolean(r.getChildText("localCrawl")),
				Boolean.parseBoolean(r.getChildText("remotetriggeredcrawl")),
				Boolean.parseBoolean(r.getChildText("globalcrawltrigger")));
	}
	
	/**
	 * gets a specific config-property
	 * 
	 * @param name the name of the property to get
	 * @return the value of the property
	 * @throws RemoteException
	 */
	public String getConfigProperty(final String name) throws RemoteException {
		String r = null;
		cfg.getLog().setNetworkBusy();
		try {
			r = getAdmin().getConfigProperty(name);
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		return r;
	}
	
	/** Returns whether the peer accepts DHT indexes or not.
	 * @return accepted is true when it accepts them.
	 */
	public boolean isDHTReceiveAccepted() {
		// Reads the overview cached by the last normalRun rather than making a fresh request. A
		// missing or empty value counts as not accepted; a non-numeric value throws
		// NumberFormatException.
		final String d = network.getRootElement().getChild("your").getChildText("acceptindex");
		if (d != null && d.length() > 0 && Integer.parseInt(d) == 1) {
			return true;
		}
		return false;
	}
	
	/** Returns the hash of the peer.
	 */
	public String getHash() {
		return peerHash;
	}
	
	/** Returns the address of the peer.
	 */
	public String getHost() {
		return cinfo.host;
	}
	
	/** Returns the amount of links that are in the peer's index.
	 */
	public long getLinks() {
		final String dnr = network.getRootElement().getChild("your").getChildText("links");
		// "-" yields 0. Dots are stripped as grouping separators, so "1.234.567" gives 1234567.
		if (dnr.equals("-")) {
			return 0;
		}
		return Long.parseLong(dnr.replaceAll("\\.", ""));
	}	
	
	/** Returns the amount of links that are in the peer's index.
	 * @param peerStatus represents the status of the peers, 
	 * e.g.	PEERS_ACTIVE -> it gets the links of all active peers 
	 * 		PEERS_PASSIVE -> passive peers
	 * 		PEERS_JUNIOR -> potential peers
	 */
	public long getLinks(int peerStatus) {
		// Accepts 0..3, so PEERS_ALL reads the "all" element.
		if (peerStatus < 0 || peerStatus > PEER_STATI.length-1)
			throw new IllegalArgumentException("peerStatus is not of Peer.peerStatus");

		final String drn = network.getRootElement().getChild(PEER_STATI[peerStatus]).getChildText("links");
		if (drn.equals("-")) {
			return 0;
		}
		return Long.parseLong(drn.replaceAll("\\.", ""));
	}	
	
	/**
	 * Returns a Treeset with all EntryLogs in the LogFile of the peer.
	 * 
	 * @param fromSequence the sequence-number to start the log from.
	 * 		When fromSequence is 0 the whole logs gets returned.
	 *      When fromSequence is bigger than the log, the whole log 
	 *      gets loaded with the new sequences.
	 * @throws RemoteException
	 */
	@SuppressWarnings("unchecked")
	public TreeSet<LogEntry> getLog(final long fromSequence) throws RemoteException {
		List<Element> l = null;
		
		// TreeSet order follows LogEntry's ordering, and entries that compare equal are kept only
		// once.
		final TreeSet<LogEntry> r = new TreeSet<LogEntry>();
		cfg.getLog().setNetworkBusy();
		try {
			l = (new DOMBuilder()).build(getAdmin().getServerLog(fromSequence)).getRootElement().getChildren("record");
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	    
		if (l!= null)
			for (final Element e : l) {
				r.add(new LogEntry(e));
			}
		return r;
	}
	
	/** Returns the max memory as an int value.
	 * @return memory in megabytes
	 */
	public int getMemoryMaxMB() throws RemoteException {
		String drn = null;
		cfg.getLog().setNetworkBusy();
		try {
			// "-Xmx" + requiredMem/(1024*1024) + "m"
			drn = getAdmin().getConfigProperty("javastart_Xmx");
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		// Drops the first three characters and the last one, so "Xmx600m" yields 600.
		return Integer.valueOf(drn.substring(3, drn.length()-1));
	}
	
	/** Returns the max memory that the peer reported when connecting.
	 */
	public long getMemoryMax() {
		// Fixed at connect time; updates do not refresh it.
		return memoryMax;
	}

	/** Returns the memory-total.
	 */
	public long getMemoryTotal() throws RemoteException {
		String drn = null;
		cfg.getLog().setNetworkBusy();
		try {
			// Makes a fresh status request on every call.
			drn = (new DOMBuilder()).build(getStatus().getStatus()).getRootElement().getChild("memory").getChildText("total");
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		return Long.valueOf(drn);
	}
	
	/** Returns the memory-free.
	 */
	public long getMemoryFree() throws RemoteException {
		String drn = null;
		cfg.getLog().setNetworkBusy();
		try {
			drn = (new DOMBuilder()).build(getStatus().getStatus()).getRootElement().getChild("memory").getChildText("free");
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		return Long.valueOf(drn);
	}
	
	/**
	 * gets a single message (+message-body) from the peer
	 * 
	 * @param messageID the message to get, can be gets from getMessagesAll(), contains the header and the messagetext
	 * @return the message-Object
	 * @throws RemoteException
	 * @see #getMessagesAll()
	 */
	public Message getMessage(final String messageID) throws RemoteException {
		Element d = null;
		cfg.getLog().setNetworkBusy();
		try {
			d = (new DOMBuilder()).build(getMessages().getMessage(messageID)).getRootElement();
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		// The sender hash comes from the hash attribute of the from element, the sender name from
		// its text.
		return new Message(d.getChildText("subject"), d.getChildText("message"), d.getChild("from").getAttributeValue("hash"), d
				.getChildText("from"), d.getChildText("to"), d.getChildText("date"));
	}
	
	/** Returns all Messages in an ArrayList.
	 */
	public ArrayList<Message> getMessagesAll() throws RemoteException {	
		final ArrayList<Message> r = new ArrayList<Message>();
		
		String[] l = null;
		cfg.getLog().setNetworkBusy();
		try {
			// One request for the IDs, then one per message, so n messages take n+1 calls.
			l = getMessages().getMessageIDs();
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		for (final String d : l) {
			r.add(getMessage(d));
		}
		return r;
	}
	
	/**
	 * returns the name of the remote peer
	 */
	public String getName() {
		return name;
	}
	
	/** Gets a network-picture sized 768x576.
	 * 
	 * @return <code>null</code> when the URL is malformed.
	 */
	public Image getNetworkPicture() {
		return getNetworkPicture(768, 576);
	}
	
	/** Gets a network-picture and returns it.
	 * 
	 * @return <code>null</code> when the URL is malformed.
	 */
	public Image getNetworkPicture(final int width, final int height) {
		// Defaults: passive and potential limits of 300, at most 1000 peers, corona shown.
		return getNetworkPicture(width, height, 300, 300, 1000, true);
	}
	
	/** Gets a network-picture.
	 * @param width width of the picture
	 * @param height height of the picture
	 * @param passiveLimit passives peers from that limit get hidden
	 * @param potentialLimit same as passive limit
	 * @param maxCount max peers to be shown
	 * @param corona show a corona (rainbow around the sun)?
	 * @return <code>null</code> when the URL is malformed.
	 */
	public Image getNetworkPicture(final int width, final int height, final int passiveLimit, final int potentialLimit, final int maxCount, final boolean corona) {
		final StringBuffer sb = new StringBuffer();
		// Always plain HTTP to the host and port in cinfo, even when the SOAP calls use https.
		sb.append(PROTOCOL_HTTP).append(getHost()).append(':').append(getPort());
		sb.append("/NetworkPicture.png?width=").append(width).append('&');
		sb.append("height=").append(height).append('&');
		sb.append("pal=").append(passiveLimit).append('&');
		sb.append("pol=").append(potentialLimit).append('&');
		sb.append("max=").append(maxCount);
		sb.append('&').append("corona=").append(Boolean.toString(corona));
		
		try {
			final URL url = new URL(sb.toString());
			cfg.getLog().setNetworkBusy();
			// getImage returns without waiting for the image data, so the busy light covers only
			// building the request.
			return Toolkit.getDefaultToolkit().getImage(url);
		} 
		catch (MalformedURLException e) { // TODO: handle this
			cfg.log(e);
			return null;
		}
		finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/** Returns the list of passive peers.
	 * @throws RemoteException
	 */
	public ArrayList<PeerInfo> getPassivePeerList() throws RemoteException {
		return getPeerList(PEERS_PASSIVE);
	}
	
	/**
	 * gets the count of the peers
	 * 
	 * @param peerStatus PEERS_ACTIVE for active, write PEERS_PASSIVE for passive and PEERS_JUNIOR for potential peers
	 * @return amount of peers with the given status
	 */
	public int getPeerCount(final int peerStatus) {
		if (peerStatus < 0 || peerStatus > PEER_STATI.length-1)
			throw new IllegalArgumentException("peerStatus is not of Peer.peerStatus");

		// Reads the cached overview. "count" must be a plain integer, otherwise
		// NumberFormatException is thrown.
		final String dnr = network.getRootElement().getChild(PEER_STATI[peerStatus]).getChildText("count");
		return Integer.valueOf(dnr).intValue();
	}
	
	
	/**
	 * gets the private peer info
	 * @return PeerInfo of the peer
	 */
	public PeerInfo getPeerInfo() {
		return pinfo;
	}
	
	/** Returns a list of all peers that are in the current categorie.
	 * @param peerType of the peers to list
	 * @throws RemoteException
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<PeerInfo> getPeerList(final int peerType) throws RemoteException {
		final ArrayList<PeerInfo> r = new ArrayList<PeerInfo>();
		
		List<Element> l = null;
		cfg.getLog().setNetworkBusy();
		try {
			final StatusService service = getStatus();
			final org.w3c.dom.Document dom;
			
			// PEERS_ALL and any other value reach the IllegalArgumentException below. The finally
			// block still resets the light.
			if (peerType == PEERS_ACTIVE) {
				dom = service.getActivePeers();
			}
			else if (peerType == PEERS_PASSIVE) {
				dom = service.getPassivePeers();
			}
			else if (peerType == PEERS_JUNIOR) {
				dom = service.getPotentialPeers();
			}
			else {
				throw new IllegalArgumentException("Unknown peer-type");
			}
			
			l = (new DOMBuilder()).build(dom).getRootElement().getChildren();
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	
		for (final Element d : l) {
			r.add(new PeerInfo(d));
		}
	
		return r;
	}
	
	/**
	 * gets a DataStructure into a Diagram: 
	 * the connected peers in relation to the current PPM<br>
	 * picture larger than that may be slow
	 *  
	 * @return an Image-object of the picture after it was loaded
	 */
	public Image getPeerLoadPicture() {
		return getPeerLoadPicture(800, 600);
	}
		
	/**
	 * gets a DataStructure into a Diagram: 
	 * the connected peers in relation to the current PPM.<br>
	 * picture larger than that may be slow
	 * 
	 * @param width: width of picture
	 * @param height: height of picture
	 * @return an Image-object of the picture after it was loaded
	 */
	public Image getPeerLoadPicture(final int width, final int height) {
		return getPeerLoadPicture(width, height, true);
	}
		
	/**
	 * gets a DataStructure into a Diagram: 
	 * the connected peers in relation to the current PPM.<br>
	 * picture larger than that may be slow
	 * 
	 * @param width: width of picture
	 * @param height: height of picture
	 * @return an Image-object of the picture after it was loaded
	 */
	public Image getPeerLoadPicture(final int width, final int height, final boolean showIdle) {
		final StringBuffer sb = new StringBuffer();
		sb.append(PROTOCOL_HTTP).append(getHost()).append(':').append(getPort());
		sb.append("/PeerLoadPicture.png?width=").append(width).append('&');
		sb.append("height=").append(height).append('&');
		sb.append("showidle=").append(Boolean.toString(showIdle));
		
		try {
			final URL url = new URL(sb.toString());
			cfg.getLog().setNetworkBusy();
			return Toolkit.getDefaultToolkit().getImage(url);
		} 
		catch (MalformedURLException e) { // TODO: handle this
			cfg.log(e);
			return null;
		}
		finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/** Returns the PeerProfile of the local profile
	 * @return PeerProfile of the local peer
	 * @throws RemoteException
	 */
	public PeerProfile getPeerProfile() throws RemoteException {
		try {
			// Passes the literal "localhash". An offline answer for it is turned into a
			// RuntimeException.
			return getPeerProfile("localhash");
		} catch (PeerOfflineException e) {
			throw new RuntimeException("WTF?? The local peer is offline, how can that be?", e);
		}
	}

	/** Returns the PeerProfile for the peer with the given hash
	 * @param peerHash hash of the peer to get the profile of
	 * @return PeerProfile for that peer
	 * @throws RemoteException
	 * @throws PeerOfflineException if the given peer is not in the local peer-network
	 */
	public PeerProfile getPeerProfile(final String peerHash) throws RemoteException, PeerOfflineException {		
		Element e = null;
		cfg.getLog().setNetworkBusy();
		try {
			e = (new DOMBuilder()).build(getAdmin().getPeerProfile(peerHash))
					.getRootElement();
		} catch (RemoteException ex) { // check for PeerOfflineException
			// Only this exact message maps to PeerOfflineException; everything else is rethrown.
			if (ex.getMessage().equals("The requested peer is offline"))
				throw new PeerOfflineException(peerHash);
			throw ex;
		}
		finally {
			cfg.getLog().setNetworkIdle();
		}
		
		return new PeerProfile(
			e.getChildText("name"), e.getChildText("nickname"),
			e.getChildText("homepage"), e.getChildText("email"),
			e.getChildText("icq"), e.getChildText("jabber"),
			e.getChildText("yahoo"), e.getChildText("msn"),
			e.getChildText("skype"), e.getChildText("comment"));
		
 	}
	
	/** Returns what the current peer-status is.
	 * @return status of the peer as integer
	 */
	public int getPeerStatus() {
		return Integer.valueOf(network.getRootElement().getChildText("status")).intValue();
	}
	
	/** Returns a list of all peers that are in the potential-peer categorie.
	 * @throws RemoteException
	 */
	public ArrayList<PeerInfo> getPotentialPeerList() throws RemoteException {
		return getPeerList(PEERS_JUNIOR);
	}
	
	/** Returns the port that the peer is running on.
	 */
	public int getPort() {
		return cinfo.port;
	}
	
	/** Returns the PagesPerMinute of the peer.
	 */
	public int getPPM() {
		final String dnr = network.getRootElement().getChild("your").getChildText("ppm");
		return Integer.valueOf(dnr);
	}
	
	/** Returns the QueriesPerHour of the peer.
	 */
	public float getQPH() {
		final String dnr = network.getRootElement().getChild("your").getChildText("qph");
		return Float.parseFloat(dnr);
	}

	/**
	 * gets the current status of the given queue
	 * 
	 * @param queueType number of the queue to get
	 * @return ArrayList of queue-entries
	 * @throws RemoteException
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<QueueEntry> getQueue(final int queueType, final int count) throws RemoteException {
		Element d = null;
		cfg.getLog().setNetworkBusy();
		try {
			// Only the third argument, the entry count, is set; the others stay 0. queueType
			// indexes QUEUE_TYPES, so only 0..3 name a queue.
			d = (new DOMBuilder()).build(getStatus().getQueueStatus(0, 0, count, 0)).getRootElement()
					.getChild(QUEUE_TYPES[queueType]);
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		final ArrayList<QueueEntry> r = new ArrayList<QueueEntry>();
		for (final Element f : (List<Element>) d.getChildren("entry")) {			
			r.add(new QueueEntry(f.getChildText("initiator"), Integer.parseInt(f.getChildText("depth")), f.getChildText("modified"), f
					.getChildText("anchor"), f.getChildText("url"), Long.parseLong(f.getChildText("size")), f.getChildText("hash"), Boolean
					.parseBoolean(f.getChildText("inProcess"))));
		}

		return r;
	}	
		
	/** Returns an array that contains all queue-sizes.
	 * @return 
	 * @throws RemoteException
	 */
	public Queue[] getQueueSizes() throws RemoteException {
		Element d = null;
		cfg.getLog().setNetworkBusy();
		try {
			d = (new DOMBuilder()).build(getStatus().getQueueStatus(0, 0, 0, 0)).getRootElement();
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		final Queue[] q = new Queue[QUEUE_TYPES.length];

		for (int i = 0; i < QUEUE_TYPES.length; i++) {
			final Element e = d.getChild(QUEUE_TYPES[i]);
			
			// The indexing and loader queues, indices 0 and 1, report a "max" besides "size". The
			// crawler queues report only a size.
			if (i < 2)
				q[i] = new Queue(i, Long.parseLong(e.getChildText("size")), Long.parseLong(e.getChildText("max")));
			else
				q[i] = new Queue(i, Long.parseLong(e.getChildText("size")));
		}
		
		return q;
	}

	/**
	 * returns all queues
	 * 
	 * @param count queue-entries to fetch each queue
	 * @return all queues in an HashMap
	 * @throws RemoteException
	 */
	public HashMap<String, ArrayList<QueueEntry>> getQueues(int count) throws RemoteException {
		final HashMap<String, ArrayList<QueueEntry>> r = new HashMap<String, ArrayList<QueueEntry>>();
		
		for (int i = 0; i < QUEUE_TYPES.length; i++) {
			// Makes one request per queue, four in total.
			r.put(QUEUE_TYPES[i], getQueue(i, count));
		}
		
		return r;
	}
	
	/** Returns the configured maximum word count of the RAM cache.
	 * @return "wordCacheMaxCount" of the peer
	 * @throws RemoteException
	 */
	public int getRamCacheSize() throws RemoteException {
		String drn = null;
		cfg.getLog().setNetworkBusy();
		try {
			drn = getAdmin().getConfigProperty("wordCacheMaxCount");
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		return Integer.valueOf(drn).intValue();
	}	
	
	/**
	 * returns the ram-cache-usage of the peer now
	 * 
	 * @return "wordCacheSize" of the peer
	 */
	public int getRamCacheNow() throws RemoteException {
		String drn = null;
		cfg.getLog().setNetworkBusy();
		try {
			drn = (new DOMBuilder()).build(getStatus().getStatus()).getRootElement().getChildText("wordCacheSize");
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		return Integer.valueOf(drn);
	}
	
	/** Returns whether the peer accepts link-rankings or not.
	 * @return accepted is true when it accepts them.
	 */
	public boolean isRankingReceiveAccepted() {
		final String d = network.getRootElement().getChild("your").getChildText("acceptranking");
		if (d != null && d.length() > 0 && Integer.parseInt(d) == 1) {
			return true;
		}
		return false;
	}
	
	/** Returns the words that the peer has received.
	 */
	public long getReceivedWords() {
		// Dots are removed as grouping separators, and an empty value gives 0. The same rule holds
		// for the other sent and received counters below.
		final String d = network.getRootElement().getChild("your").getChildText("receivedwords").replaceAll("\\.", "");
		return (d != null && d.length() > 0 ? Long.parseLong(d) : 0);
	}
	
	/** Returns the urls that the peer has received.
	 */
	public long getReceivedURLs() {
		final String d = network.getRootElement().getChild("your").getChildText("receivedurls").replaceAll("\\.", "");
		return (d != null && d.length() > 0 ? Long.parseLong(d) : 0);
	}
	
	/** Returns the version of the peer.
	 */
	public String getReleaseVersion() {
		return version;
	}
	
	/** Returns whether the peer executes cralws from other peers or not.
	 * @return accepted is true when it executes them.
	 */
	public boolean isRemoteCrawlsAccepted() {
		final String d = network.getRootElement().getChild("your").getChildText("acceptcrawl");
		if (d != null && d.length() > 0 && Integer.parseInt(d) == 1)
			return true;
		else
			return false;
	}
	
	/** Returns the words that the peer has sent.
	 */
	public long getSentWords() {
		final String d = network.getRootElement().getChild("your").getChildText("sentwords").replaceAll("\\.", "");
		return (d != null && d.length() > 0 ? Long.parseLong(d) : 0);
	}
	
	/** Returns the urls that the peer has sent.
	 */
	public long getSentURLs() {
		final String d = network.getRootElement().getChild("your").getChildText("senturls").replaceAll("\\.", "");
		return (d != null && d.length() > 0 ? Long.parseLong(d) : 0);
	}
	
	/** Returns a SortedSet with ShareElement-Objects that are 
	 * sorted highest-level-dirs first, then files and then 
	 * the subdirs and subfiles all by name.
	 * 
	 * @param folder directory or file to get files and directories from.
	 * @return ShareElement-SortedSet that represent the given filepath.
	 * @throws RemoteException
	 */
	@SuppressWarnings("unchecked")
	public TreeSet<ShareElement> getShareDirList(final String folder) throws RemoteException {
		final TreeSet<ShareElement> r = new TreeSet<ShareElement>();
		
		List<Element> l = null;
		cfg.getLog().setNetworkBusy();
		try {
			l = (new DOMBuilder()).build(getShare().getDirList(folder)).getRootElement().getChildren();
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	
		for (final Element d : l) {
			try {
				if (d.getName().equals("directory")) {
					// An entry whose timestamp or size is not a long is skipped. Elements other
					// than directory and file are ignored.
					r.add(new ShareFolder(d.getChildText("name"), d.getChild("date").getAttribute("timestamp").getLongValue()));
				} else if (d.getName().equals("file")) {
					r.add(new ShareFile(d.getChildText("name"), d.getChild("date").getAttribute("timestamp").getLongValue(), d.getChild("size")
							.getAttribute("bytes").getLongValue(), d.getChildText("comment"), d.getChildText("yacyURL")));
				}
			} catch (DataConversionException e) {}
		}
		
		return r;
	}
	
	/** Returns the svn-version of the peer.
	 */
	public int getSVNVersion() {
		return svnRevision;
	}
	
	/**
	 * returns the not yet displayed transfer-actions e.g. sent urls, received words etc.
	 */
	public ArrayList<TransferAction> getTransferActionsTillNow() throws RemoteException {
		final ArrayList<Element> logEntries = new ArrayList<Element>();
		org.w3c.dom.Document dom = null;
		
		cfg.getLog().setNetworkBusy();
		try {
			dom = getAdmin().getServerLog(fromLogSequence);
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		if (dom != null) {
			// fromLogSequence ends at the highest sequence seen. Records 5, 6 and 7 leave it at 7,
			// and the next call requests the log from there.
			for (Element el : ((List<Element>) new DOMBuilder().build(dom).getRootElement().getChildren("record"))) {
				final long seq = Long.valueOf(el.getChildText("sequence"));
				if (fromLogSequence < seq)
					fromLogSequence = seq;
				
				logEntries.add(el);
			}
		}
				
		return TransferAction.genTransferActions(logEntries);
	}
	
	/** Returns the type of the peer.
	 */
	public String getType() {
		return network.getRootElement().getChild("your").getChildText("type");
	}
	
	/** Returns the uptime of the peer.
	 */
	public String getUptime() {
		return network.getRootElement().getChild("your").getChildText("uptime");
	}
	
	/**
	 * Gets Information about a given URL from the peer.
	 * 
	 * @param url the url that is considered in that method
	 * @param mode what should be returned: 1 or 2 for text, 3 for the word-list
	 * @return UrlInfo with all the information from the peer in the given mode
	 */
	public UrlInfo getUrlInfo(final String url, final int mode) throws RemoteException {
		Element body = null;
		cfg.getLog().setNetworkBusy();
		try {
			body = (new DOMBuilder()).build(getSearch().urlInfo(url, mode)).getRootElement();
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		if (body == null)
			return null;

		Element meta = body.getChild("meta");
		body = body.getChild("body");

		UrlInfo r = null;
		// Modes 1 and 2 keep the body text; mode 3 collects the text of each body child as a word
		// list. Any other mode returns null.
		switch (mode) {
			case UrlInfo.HTML_ESCAPED:
			case UrlInfo.HTML_NORMAL:
				r = new UrlInfo(
						meta.getChildText("url"), meta.getChildText("hash"),
						Integer.valueOf(meta.getChildText("wordcount")).intValue(),
						meta.getChildText("desc"), Long.valueOf(meta.getChildText("size")).longValue(),
						meta.getChildText("mimeType"), Integer.valueOf(meta.getChildText("statusCode")).intValue(),
						meta.getChildText("statusText"), Integer.valueOf(body.getAttributeValue("mode")).intValue(), body.getText());				
				break;
			case UrlInfo.SINGLE_SENTENCES:
				final ArrayList<String> a = new ArrayList<String>();
				for (final Element d : (List<Element>) body.getChildren()) {
					a.add(d.getText());
				}

				r = new UrlInfo(
						meta.getChildText("url"), meta.getChildText("hash"),
						Integer.valueOf(meta.getChildText("wordcount")).intValue(),
						meta.getChildText("desc"), Long.valueOf(meta.getChildText("size")).longValue(),
						meta.getChildText("mimeType"), Integer.valueOf(meta.getChildText("statusCode")).intValue(),
						meta.getChildText("statusText"), Integer.valueOf(body.getAttributeValue("mode")).intValue(), a);
				break;
		}
		return r;
	}
	
	/**
	 * convenience-method for complete information about an URL
	 * 
	 * @param url the url to query
	 * @return the urlInfo
	 * @throws RemoteException
	 */
	public UrlInfo getUrlInfo(final String url) throws RemoteException {
		return getUrlInfo(url, UrlInfo.SINGLE_SENTENCES);
	}
		
	/** Returns the username used to connect to the peer.
	 */
	public String getUser() {
		return cinfo.user;
	}
	
	/** Returns the amount of words that are in the peer's index.
	 */
	public long getWords() {
		final String dnr = network.getRootElement().getChild("your").getChildText("words");
		if (dnr.equals("-")) {
			return 0;
		}
		return Long.parseLong(dnr.replaceAll("\\.", ""));
	}	
	
	/** Returns the amount of words that are in the peer's index.
	 * @param peerStatus represents the different peers, 
	 * e.g.	PEERS_ACTIVE -> it gets the words of all active peers, 
	 * 		PEERS_PASSIVE -> passive peers
	 * 		PEERS_JUNIOR -> potential peers
	 */
	public long getWords(final int peerStatus) {
		if (peerStatus < 0 || peerStatus > PEER_STATI.length-1)
			throw new IllegalArgumentException("peerStatus is not of Peer.peerStatus");
	
		final String dnr = network.getRootElement().getChild(PEER_STATI[peerStatus]).getChildText("words");
		if (dnr.equals("-")) 
			return 0;
		return Long.parseLong(dnr.replaceAll("\\.", ""));
	}
	
	/**
	 * 'adds' an entry to a remote blacklist<br>
	 * to remove an entry, use removeBlacklistItem(String, String)
	 * 
	 * @param entry the entry to be added to the given blacklist
	 * @param file the blacklist to extend
	 * @throws RemoteException
	 * 
	 * @see removeBlacklistItem(String, String)
	 */
	public void addToBlacklist(final String entry, final String file) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			// The service takes the list name first and the entry second.
			getBlacklist().addBlacklistItem(file, entry);
			firePeerEvent(
					new PeerSettingChangedEvent(
							String.format(SC_ADDED_BLACKLIST_ENTRY_TO, file),
							null,
							entry));
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * creates a blacklist with the given attributes
	 * 
	 * @param name name of the new blacklist
	 * @param shared set shared parameter of the new blacklist
	 * @param activateForBLTypes types that should be blacklisted
	 * @throws PBlacklistExistsEx if the blacklist already exist
	 * @throws RemoteException
	 * @see addToBlacklist(), setBlacklistAttributes()
	 */
	public void addBlacklist(final String name, final boolean shared,  final String[] activateForBLTypes) throws PBlacklistExistsEx, RemoteException {
		// checks
		for (final String d : activateForBLTypes) {
			// Every requested type must be one of blacklistTypes, read at connect. The check runs
			// before any request is sent.
			boolean found = false;
			for (final String c : blacklistTypes) {
				if (d.equals(c)) {
					found = true;
					break;
				}
			}
			if (!found)
				throw new IllegalArgumentException("activateForBLTypes contains illegal blacklist type: "+d);
		}
		
		try {
			cfg.getLog().setNetworkBusy();
			getBlacklist().createBlacklist(name, shared, activateForBLTypes);
			this.firePeerEvent(
					new PeerSettingChangedEvent(
							"Added blacklist",
							null,
							name));
		} catch (RemoteException e) {
			// Only this exact fault string becomes PBlacklistExistsEx.
			if (e instanceof AxisFault && ((AxisFault)e).getFaultString().equals("Blacklist with name '"+name+"' already exist."))
				throw new PBlacklistExistsEx(name, this);
			else
				throw e;
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/** Returns the added Bookmark to make a list with added Bookmarks possible.
	 * 
	 * @param title the title of the bookmarks
	 * @param description the description of the bookmark - may be ""
	 * @param url the url of the bookmark itself
	 * @param tags the tags of the bookmark, may be null
	 * @param isPublic if bookmark should be public
	 * @return the added bookmark with generated hash
	 * @throws RemoteException
	 */
	public Bookmark addBookmark(final String title, final String description, final String url, final String[] tags, final boolean isPublic)
			throws RemoteException {
		
		String s = null;
		Bookmark r = null;
		
		cfg.getLog().setNetworkBusy();
		try {
			s = getBookmarks().addBookmark(url, title, description, tags, isPublic);
			// The hash comes from the peer; the time is the local clock, not the peer's.
			r = new Bookmark(title, description, url, s, Long.toString(System.currentTimeMillis()), tags);
			firePeerEvent(
					new PeerSettingChangedEvent(
							SC_ADDED_BOOKMARK,
							null,
							r));
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		return r;
	}
	
	/**
	 * adds a bookmark to the peer
	 * 
	 * @param bookmark the bookmark to be added with valid values for: title URL and isPublic
	 * @param isPublic if bookmark should be public
	 * 
	 * @return the added bookmark (with private hash)
	 */
	public Bookmark addBookmark(Bookmark bookmark, boolean isPublic) throws RemoteException {
		String s = null;
		Bookmark r = null;
		
		cfg.getLog().setNetworkBusy();
		try {
			s = getBookmarks().addBookmark(bookmark.getURL(),
					bookmark.getTitle(), bookmark.getDescription(),
					bookmark.getTags(), isPublic);
			r = new Bookmark(bookmark.getTitle(), bookmark.getDescription(), bookmark.getURL(), s, Long.toString(System.currentTimeMillis()), bookmark.getTags());
			firePeerEvent(
					new PeerSettingChangedEvent(
							SC_ADDED_BOOKMARK,
							null,
							r));
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		return r;
	}
	
	/**
	 * crawls a single wepage and returns its status
	 * 
	 * @param crawlingURL the page to crawl
	 * @return <code>true</code> if the wepage was crawled successfully
	 * @throws RemoteException
	 */
	public boolean crawlSingle(final URL crawlingURL) throws RemoteException {
		final Element e = (new DOMBuilder()).build(getCrawl().crawlSingleUrl(crawlingURL
				.toString())).getRootElement().getChild("status");
		// Only status code 0 counts as success.
		if (Integer.parseInt(e.getAttributeValue("code")) == CRAWL_STATUS_SUCCESS)
			return true;
		else
			return false;
	}
	
	/**
	 * crawl a whole domain<br>
	 * "Initiated by YacyAdmin" will be set as crawl-reason
	 * 
	 * @param crawlingURL the url to crawl
	 * @param crawlingDepth the crawling depth
	 * @param allowDynamic if dynamic url-pages like http://yacy.net/de/index.php?
	 * 		leads to the follow an archtecture like http://yacy.net/de/index.php/Spezial:Blog
	 * @param remoteCrawl should the crawling be offered
	 * @return status of crawling
	 * @see crawl(URL, String, int, String, boolean, boolean, boolean, boolean, String, boolean)
	 */
	public boolean crawl(final URL crawlingURL, final int crawlingDepth, final boolean allowDynamic, final boolean remoteCrawl)
			throws RemoteException {
		// Uses the URL's host as job title and ".*" as filter. Local indexing and the HTML cache
		// are on, and the last flag is false.
		return crawl(crawlingURL, crawlingURL.getHost(), crawlingDepth, ".*", true, allowDynamic, true, remoteCrawl,
				"Initiated by YacyAdmin", false);
	}
	
	public boolean crawl(final URL crawlingURL, final String crawljobTitle, final int crawlingDepth, final String crawlingFilter,
			final boolean localIndexing, final boolean crawlingQ, final boolean storeHTCache, final boolean crawlOrder,
			final String crawlOrderIntention, final boolean xsstopw) throws RemoteException {
		final Element d = (new DOMBuilder()).build(getCrawl().crawling(crawlingURL.toString(), crawljobTitle, crawlingDepth, crawlingFilter,
				localIndexing, crawlingQ, storeHTCache, crawlOrder, crawlOrderIntention, xsstopw)).getRootElement().getChild("status");
		if (Integer.parseInt(d.getAttributeValue("code")) == CRAWL_STATUS_SUCCESS)
			return true;
		else
			return false;
	}
	
	/**
	 * creates a new directory in the share-folder
	 * 
	 * @param directory the directory in which the new directory should
	 * @param name name of the directory
	 * @throws RemoteException
	 */
	public void createShareDir(final String directory, final String name) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			getShare().createDirectory(directory, name);
			firePeerEvent(
					new PeerSettingChangedEvent(
							SC_CREATED_SHARE_DIR,
							null,
							directory+"/"+name));
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}

	/**
	 * deletes a bookmark from peer
	 * 
	 * @param url the URL of the bookmark to be deleted
	 * @throws RemoteException
	 */
	public void deleteBookmark(String url) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			getBookmarks().deleteBookmark(url);
			firePeerEvent(
					new PeerSettingChangedEvent(
							SC_DELETED_BOOKMARK,
							url,
							null));
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * deletes a bookmark (private one from hash) from peer
	 * 
	 * @param bookmark the bookmark to be deleted (needs valid value for: URL)
	 * @throws RemoteException
	 */
	public void deleteBookmark(Bookmark bookmark) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			getBookmarks().deleteBookmark(bookmark.getURL());
			firePeerEvent(
					new PeerSettingChangedEvent(
							SC_DELETED_BOOKMARK,
							bookmark,
							null));
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	public void deleteBookmarks(String[] urls) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			getBookmarks().deleteBookmarks(urls);
			firePeerEvent(
					new PeerSettingChangedEvent(
							SC_DELETED_BOOKMARKS,
							urls,
							null));
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	public void deleteBookmarks(Bookmark[] bookmarks) throws RemoteException {
		final ArrayList<String> c = new ArrayList<String>();
		for (final Bookmark d : bookmarks)
			c.add(d.getURL());
		
		cfg.getLog().setNetworkBusy();
		try {
			getBookmarks().deleteBookmarks(c.toArray(new String[c.size()]));
			firePeerEvent(
					new PeerSettingChangedEvent(
							SC_DELETED_BOOKMARKS,
							bookmarks,
							null));
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * deletes a message from the peer
	 * 
	 * @param messageID the id of the message to be deleted
	 * @throws RemoteException
	 */
	public void deleteMessage(final String messageID) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			getMessages().deleteMessage(messageID);
			firePeerEvent(
					new PeerSettingChangedEvent(
							SC_DELETED_MESSAGE,
							messageID,
							null));
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}

	/**
	 * deletes some message from the peer
	 * 
	 * @param messageIDs the ids of the message to be deleted
	 * @throws RemoteException
	 */
	public void deleteMessages(final String[] messageIDs) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			getMessages().deleteMessages(messageIDs);
			firePeerEvent(
					new PeerSettingChangedEvent(
							SC_DELETED_MESSAGES,
							messageIDs,
							null));
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * deletes a file in the share-folder of the remote peer
	 * 
	 * @param path the path to the share-folder	to be deleted
	 * @param name the name of the file to be deleted
	 * @throws RemoteException
	 */
	public void deleteShareFile(final String path, final String name) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			getShare().delete(path, name);
			firePeerEvent(
					new PeerSettingChangedEvent(
							SC_DELETED_SHARE_FILE,
							path+"/"+name,
							null));
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * edits a bookmark of the peer
	 * 
	 * @param bookmark the bookmark to changed, urlHash is needed
	 * @param newTitle new title of bookmark, null for no changes
	 * @param newDescription new description of bookmark, null for no changes
	 * @param newURL new URL of bookmark, null for no changes
	 * @param newTags new Tags, null for no changes
	 * @throws RemoteException
	 */
	public Bookmark editBookmark(Bookmark bookmark, String newTitle, String newDescription, String newURL, String[] newTags, boolean isPublic) throws RemoteException {		
		String s = null;
		Bookmark r = null;
		
		if (bookmark == null || bookmark.getUrlHash() == null)
			throw new IllegalArgumentException("bookmark is not a valid bookmark, urlHash is missing.");		
		// A null argument keeps the bookmark's current value. The date is always taken from the
		// old bookmark.
		if (newTitle == null) newTitle = bookmark.getTitle();
		if (newDescription == null) newDescription = bookmark.getDescription();
		if (newURL == null) newURL = bookmark.getURL();
		if (newTags == null) newTags = bookmark.getTags();
		
		cfg.getLog().setNetworkBusy();
		try {
			// The bookmark is identified by its urlHash, so the URL itself may change.
			s = getBookmarks().editBookmark(bookmark.getUrlHash(), newURL, newTitle, newDescription, newTags, isPublic);
			r = new Bookmark(newTitle, newDescription, newURL, s, bookmark.getDate(), newTags);
			firePeerEvent(
					new PeerSettingChangedEvent(
							SC_EDITED_BOOKMARK,
							bookmark,
							r));
		} finally {
			cfg.getLog().setNetworkIdle();
		}
		
		return r;
	}
	
	/**
	 * changes a comment of a share-file-object on a peer
	 * 
	 * @param pathToFile path to the file on that peer
	 * @param newComment the new comment to be inserted
	 * @param indexFile if the file should be indexed
	 * @throws UnableToIndexFileException if the index-flag was set but yacy was unable to index the given file
	 * @throws RemoteException
	 */
	public void editShareFileComment(final String pathToFile, final String newComment, final boolean indexFile) throws RemoteException, UnableToIndexFileException {
		cfg.getLog().setNetworkBusy();
		try {
			// The path is split after the last '/'. "docs/a.txt" gives "docs/" and "a.txt"; a path
			// without '/' gives "" and the whole path.
			getShare().changeComment(
							pathToFile.substring(0, pathToFile.lastIndexOf('/')+1),
							pathToFile.substring(pathToFile.lastIndexOf('/')+1),
							newComment, indexFile);
			firePeerEvent(
					new PeerSettingChangedEvent(
							String.format(SC_EDITED_SHARE_FILE_COMMENT, pathToFile),
							null,
							newComment));
		} catch (RemoteException e) { 
			// Only an exact message match becomes UnableToIndexFileException.
			if (e.getMessage().equals("Unable to index the file"))
				throw new UnableToIndexFileException(pathToFile, e);
			else throw e;
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/** Returns if the given blacklist is in shared-status
	 */
	public boolean isBlacklistShared(final String name) throws RemoteException {
		// Uses the cached blacklist list. A shared value that is not an integer, or an unknown
		// name, counts as not shared.
		for (final Element d : getBlacklistsList(false)) {
			if (d.getAttribute("name").getValue().equals(name)) {
				try {

					if (d.getAttribute("shared").getIntValue() == 1) 
						return true;
					else
						return false;
				} catch (final DataConversionException e) {
					return false;
				}
			}
		}
		return false;
	}
	
	/**
	 * connection-flag
	 * 
	 * @return <code>true</code> if connected, otherwise <code>false</code>
	 */
	public boolean isConnected() {
		return connected;
	}
	
	/**
	 * gets the index-transfer-properties of the peer
	 * 
	 * @return index-transfer-properties of the peer
	 */
	public IndexTransferProps getIndexTransferProps() {
		// Returns the field itself, so changes a caller makes to it are what
		// setTransferProperties() sends next.
		return indexTransferProps;
	}
	
	/**
	 * removes an entry from a remote blacklist<br>
	 * for per-item-'blacklisting', use addToBlacklist(String, String)
	 * 
	 * @param item the item to remove
	 * @param blacklistName the name of the blacklist to remove from
	 * @throws RemoteException
	 * 
	 * @see addToBlacklist(String, String)
	 */
	public void removeBlacklistItem(final String item, final String blacklistName) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			getBlacklist().removeBlacklistItem(blacklistName, item);
			firePeerEvent(
					new PeerSettingChangedEvent(
							String.format(SC_REMOVED_BLACKLIST_ITEM_FROM,blacklistName),
							item,
							null));
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * removes a blacklist from the peer 
	 * 
	 * @param name the name of the blacklist
	 * @throws RemoteException
	 */
	public void removeBlacklist(final String name) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			getBlacklist().deleteBlacklist(name);
			firePeerEvent(
					new PeerSettingChangedEvent(
							SC_REMOVED_BLACKLIST,
							name,
							null));
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * renames a tag in the tag-cloud of the bookmark-list
	 * 
	 * @param oldTagName the old name of the tag
	 * @param newTagName the new name of the tag
	 * @throws RemoteException
	 */
	public void renameTag(final String oldTagName, final String newTagName) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			getBookmarks().renameTag(oldTagName, newTagName);
			firePeerEvent(
					new PeerSettingChangedEvent(
							SC_RENAMED_BOOKMARK_TAG,
							oldTagName,
							newTagName));
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * Sends a message to the peer
	 * 
	 * @param message the message to be sent
	 * @throws RemoteException
	 */
	public void sendMessage(final Message message) throws RemoteException {
		// Unlike the String overload, there is no length check on the recipient hash here.
		if (message.getRecipientHash() == null || message.getSubject() == null || 
				message.getBody() == null)
			throw new IllegalArgumentException("No argument may be null");
		cfg.getLog().setNetworkBusy();
		try {
			getMessages().sendMessage(message.getRecipientHash(), message.getSubject(), message.getBody());
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
		
	/**
	 * Sends a message to the peer with the given recipient, subject and body
	 * 
	 * @param recipientHash hash of the peer that should receive the message
	 * @param subject subject of the message
	 * @param message the message body
	 * @throws RemoteException
	 */
	public void sendMessage(final String recipientHash, final String subject, final String message) throws RemoteException {
		// The recipient hash must be exactly 12 characters long.
		if (recipientHash == null || recipientHash.length() != 12 ||  subject == null || message == null)
			throw new IllegalArgumentException("No argument may be null");
		cfg.getLog().setNetworkBusy();
		try {
			getMessages().sendMessage(recipientHash, subject, message);
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * shuts down the remote peer 
	 * 
	 * @throws RemoteException
	 * @throws PInterruptionEx 
	 */
	public void shutdownPeer() throws RemoteException, PInterruptionEx {
		// Listeners can veto here, before anything is sent to the peer.
		firePeerInterruptableEvent(new PeerShuttingDownEvent());
		
		cfg.getLog().setNetworkBusy();
		try {
			getAdmin().shutdownPeer();
		}
		finally {
			cfg.getLog().setNetworkIdle();
		}
		// A veto at this point comes after the remote shutdown and skips the disconnect below.
		firePeerInterruptableEvent(new PeerDisconnectingEvent());
		disconnect();
	}
	
	/**
	 * Starts an upload-thread and returns it to enable observing
	 * 
	 * @param file the file that should be uploaded (may also be a dir)
	 * @param workingDirPath the remote path to upload to
	 * @param comment a comment to add to the file
	 * @param indexFile shall the file be indexed?
	 * @return the running upload-Thread
	 * @throws IOException 
	 */
	public UploadThread uploadShareFile(File file, String workingDirPath, String comment, boolean indexFile) throws IOException {
		// The constructor checks the file and fetches the share stub before the thread starts. A
		// missing file or a disconnected peer therefore fails here, not inside the thread.
		final UploadThread d = new UploadThread(file, workingDirPath, comment, indexFile);
		d.start();
		return d;
	}
	
	public class UploadThread extends Thread {
		private final File file;
		private final String workingDirPath, comment;
		private final boolean indexFile;
		private final ShareService service;
		private int uploaded	= 0,
					failed 		= 0;
		private long transferTime = 0;
				
		private UploadThread(final File file, final String workingDirPath, final String comment, final boolean indexFile) throws IOException {
			// Requires a connected peer. This is the peer's shared share stub.
			this.service = getShare();
			if (!file.exists())
					throw new FileNotFoundException(file.getPath());
			if (!file.canRead())
					throw new IOException("file can not be read: "+file.getPath());
			this.file = file;
			this.workingDirPath = workingDirPath;
			this.comment = comment;
			this.indexFile = indexFile;
		}
		
		public String getFileLocalPath() {
			return file.getPath();
		}
		public String getFileRemotePath() {
			return workingDirPath+File.separator+file.getName();
		}
		public long getDurationMS() {
			return transferTime;
		}
		public boolean wasUpload() {
			return true;
		}
		public boolean wasDownload() {
			return false;
		}
		public String getFileComment() {
			return comment;
		}
		public boolean wasIndexed() {
			return indexFile;
		}
			
		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			final long start = System.currentTimeMillis();
			// Directories are uploaded recursively. Per-file results are counted, not thrown.
			if (file.isDirectory())
				uploadShareFolder(file, workingDirPath, indexFile);
			else
				uploadShareFile(file, workingDirPath, comment, indexFile);
			
			cfg.getLog().addEntry(String.format(TRANSFER_FINISHED_FOR,workingDirPath, file.getName()), Peer.this.getName(), false);
			// The measured time includes the log entry but not firing the event.
			transferTime = System.currentTimeMillis()-start;
			firePeerEvent(new PeerUploadFinishedEvent(this));
		}
		
		/**
		 * uploads a folder to the remote peer and invokes itself on sub-dirs
		 * 
		 * @param folder the share-folder to upload
		 * @param workingDirPath path of the remote peer to work in
		 * @param indexFiles if the files should be indexed
		 */
		private void uploadShareFolder(final File folder, final String workingDirPath, final boolean indexFiles) {
			// create the dir
			cfg.getLog().setNetworkBusy();
			try {
				// A failed creation is logged, and uploading the folder's contents is still
				// attempted.
				service.createDirectory(workingDirPath, folder.getName());
			} catch (RemoteException e) {
				cfg.getLog().addEntry(String.format(DIR_CREATE_FAILED, folder.getName(),e.getMessage()), null, false);
				cfg.log(e);
			} finally {
				cfg.getLog().setNetworkIdle();
			}
		
			// Children go below workingDirPath plus the folder name, joined with '/'.
			for (final File d : folder.listFiles()) {
				if (!d.canRead())
					cfg.log(new IOException("Cannot read file "+d));
				else
					if (d.isDirectory())
						uploadShareFolder(d, workingDirPath+"/"+folder.getName(), indexFiles);
					else
						uploadShareFile(d, workingDirPath+"/"+folder.getName(), "", indexFiles);
			}
		}
	
		/**
		 * uploads a single file to the remote peer as attachment
		 * 
		 * @param file the file to upload
		 * @param workingDirPath path of the remote peer to work in
		 * @param indexFile if the file should be indexed
		 * @param comment comment-string to add to the file
		 */
		private void uploadShareFile(final File file, final String workingDirPath, final String comment, final boolean indexFile) {
			cfg.getLog().addEntry(String.format(TRANSFERRING_FILE, workingDirPath, file.getName()), Peer.this.getName(), true);
			
			// The share stub is the peer's one, so one upload at a time puts its attachment on it.
			synchronized (service) {
				// prepare the stub for upload-attachment and set the mimeType
				((Stub)service)._setProperty("attachment_encapsulation_format", "axis.attachment.style.mime");
				// Attachments are placed on the shared share stub and removed in the finally block, so
				// they never ride along on a later call through it.
				final AttachmentPart part = new AttachmentPart();
		        part.setDataHandler(new DataHandler(new FileDataSource(file)));
		        part.setContentId(file.getName());
		        part.setContentType("application/octet-stream");
		        ((Stub)service).addAttachment(part);
	        
		        cfg.getLog().setNetworkBusy();
				try {
					service.uploadFile(workingDirPath, indexFile, comment);
					uploaded++;
				} catch (RemoteException e) {
					cfg.log(e);
					cfg.getLog().addEntry(String.format(TRANSFER_FAILED, e.getMessage()), null, false);
					failed++;
				} finally {
					cfg.getLog().setNetworkIdle();
				
					((Stub)service).clearAttachments();
				}
			}
		}
		
		/**
		 * how many files were actually uploaded
		 * 
		 * @return the count of uploaded files
		 */
		public int getUploadedFileCount() {
			return uploaded;
		}
		
		/**
		 * how many files failed in upload
		 * 
		 * @return the count of failed files
		 */
		public int getFailedFileCount() {
			return failed;
		}
	}
	
	/** Sets a blacklist-attribute in the remote blacklist list
	 */
	public void setBlacklistAttribute(final String attr, final String name) throws RemoteException {
		final ArrayList<String> r = getBlacklistAttributes(name);
		
		// Reads the active types from the cached list and returns without a request when attr is
		// already active. attr is not checked against blacklistTypes here.
		for (final String d: r) {
			if (d.equals(attr)) 
				return;
		}
		r.add(attr);
		
		cfg.getLog().setNetworkBusy();
		try {
			// Sends the complete list, including the new type.
			getBlacklist().activateBlacklist(name, r.toArray(new String[r.size()]));
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/** Sets the blacklist-attributes in the remote blacklist list
	 */
	public void setBlacklistAttributes(final String[] attr, final String name) throws RemoteException {
		// make checks
		for (final String d : attr) {
			// Every type must be in blacklistTypes; the request then sends exactly these types.
			boolean found = false;
			for (final String c : blacklistTypes) {
				if (d.equals(c)) {
					found = true;
					break;
				}
			}
			if (!found)
				throw new IllegalArgumentException("attr contains illegal blacklist type: "+d);
		}

		cfg.getLog().setNetworkBusy();
		try {
			getBlacklist().activateBlacklist(name, attr);
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * activates a blacklist to be shared or not
	 * 
	 * @param yes <code>true</code> to share the blacklist
	 * @param name name of the blacklist
	 * @throws RemoteException
	 */
	public void setBlacklistShared(final boolean yes, final String name) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			// The old value comes from the cached blacklist list, which this method does not
			// refresh.
			final boolean oldValue = isBlacklistShared(name);
			if (yes)
				getBlacklist().shareBlacklist(name);
			else
				getBlacklist().unshareBlacklist(name);
			
			firePeerEvent(
					new PeerSettingChangedEvent(
							String.format(SC_SHARING_BLACKLIST,(yes)?"":"un",name),
							oldValue,
							yes));
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/** Sets a config-property on the server
	 */
	public void setConfigProperty(final String key, final String value) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			getAdmin().setConfigProperty(key, value);
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/** Sets the crawling-pause-status for all three crawlers.
	 * @param pause true pauses, false resumes all crawlers.
	 * @throws RemoteException
	 */
	public void setCrawlStateAll(final boolean pause) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			// The old states are read from the peer before the change. The new states are taken to
			// be pause for all three queues.
			final QueueStates oldValue = isCrawlingPaused();
			if (pause)
				getCrawl().pauseCrawling();
			else
				getCrawl().resumeCrawling();
			
			firePeerEvent(
					new PeerSettingChangedEvent(
							SC_QUEUE_STATES,
							oldValue,
							new QueueStates(pause, pause, pause)));
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * sets the crawl-states of the crawler-queues separate or all a the same time
	 * 
	 * @param states the states to be set
	 * @throws RemoteException
	 */
	public void setCrawlState(final QueueStates states) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			final QueueStates old = isCrawlingPaused();
			getCrawl().pauseResumeCrawling(states.isLocalQueuePaused()
					, states.isRemoteQueuePaused(),
					states.isGlobalQueuePaused());
			
			firePeerEvent(
					new PeerSettingChangedEvent(
							SC_QUEUE_STATES,
							old,
							states));
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * sets index-distribution-status
	 * 
	 * @param <code>true</code> if index-distribution is allowed
	 * @throws RemoteException
	 */
	public void setIndexDistribution(boolean enabled) throws RemoteException {
		// The local flag is changed first because setTransferProperties() sends all four flags
		// from indexTransferProps.
		final boolean oldValue = indexTransferProps.isDistributionEnabled();
		indexTransferProps.setDistribution(enabled);
		setTransferProperties();
		firePeerEvent(
				new PeerSettingChangedEvent(
						SC_INDEX_DISTRIBUTION,
						oldValue,
						enabled));
	}
	
	
	/**
	 * sets index-distribution-while-crawling-status
	 * 
	 * @param <code>true</code> if index-distribution while crawling is allowed
	 * @throws RemoteException
	 */
	public void setIndexDistributionWhileCrawling(boolean enabled) throws RemoteException {
		final boolean oldValue = indexTransferProps.isDistributionWhileCrawlingEnabled();
		indexTransferProps.setDistributionWhileCrawling(enabled);
		setTransferProperties();
		firePeerEvent(
				new PeerSettingChangedEvent(
						SC_INDEX_DISTRIBUTION_WHILE_CRAWLING,
						oldValue,
						enabled));
	}
	
	/**
	 * sets index-receive-status
	 * 
	 * @param <code>true</code> if index-receive is allowed
	 * @throws RemoteException
	 */
	public void setIndexReceive(boolean enabled) throws RemoteException {
		final boolean oldValue = indexTransferProps.isReceiveEnabled();
		indexTransferProps.setReceive(enabled);
		setTransferProperties();
		firePeerEvent(
				new PeerSettingChangedEvent(
						SC_INDEX_RECEIVE,
						oldValue,
						enabled));
	}
	
	/**
	 * sets index-receive-block-blacklist-status
	 * 
	 * @param <code>true</code> if index-receive-block-blacklist is allowed
	 * @throws RemoteException
	 */
	public void setIndexReceiveBlockBlacklist(boolean enabled) throws RemoteException {
		final boolean oldValue = indexTransferProps.isReceiveMatchBlacklistEnabled();
		indexTransferProps.setReceiveMatchBlacklist(enabled);
		setTransferProperties();
		firePeerEvent(
				new PeerSettingChangedEvent(
						SC_INDEX_RECEIVE_BLOCKED,
						oldValue,
						enabled));
	}
	
	/** Sets the Peer-Name on the remote peer.
	 * 
	 * @param name the name to set for the peer
	 * @throws RemoteException
	 */
	public void setName(final String name) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			// this.name still holds the old value for the event and is updated only after the
			// request succeeded.
			getAdmin().setPeerName(name);
			firePeerEvent(
					new PeerSettingChangedEvent(
							SC_PEER_NAME,
							this.name,
							name));
			this.name = name;
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/** Sets the Port on the remote peer.
	 *
	 * @param port the port to set 
	 * @throws RemoteException
	 */
	public void setPort(final int port) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			getAdmin().setPeerPort(port);
			firePeerEvent(
					new PeerSettingChangedEvent(
							SC_PORT,
							cinfo.port,
							port));
			// Only cinfo is replaced. pHost and stubs already built keep the old port until a
			// disconnect and reconnect, while getPort and the picture URLs use the new one.
			cinfo = new Config.ConnectInfo(cinfo.host, port, cinfo.user, cinfo.pwdEnc, false);
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * sets the profile of the peer
	 * 
	 * @param profile the profile with members
	 * @throws RemoteException
	 */
	public void setProfile(PeerProfile profile) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			getAdmin().setLocalPeerProfile(profile.getName(),
				profile.getNickname(), profile.getHomepage(),
				profile.getEmail(), profile.getIcq(),
				profile.getJabber(), profile.getYahoo(),
				profile.getMsn(), profile.getComment());
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
	
	/**
	 * sets the transfer-properties of the peer
	 * 
	 * @param transferProps the transfer-properties to set
	 * @throws RemoteException
	 */
	public void setTransferProperties(IndexTransferProps transferProps) throws RemoteException {
		cfg.getLog().setNetworkBusy();
		try {
			getAdmin().setTransferProperties(
					transferProps.isDistributionEnabled(),
					transferProps.isDistributionWhileCrawlingEnabled(),
					transferProps.isReceiveEnabled(),
					transferProps.isReceiveMatchBlacklistEnabled());
			
			// The event's old values come from indexTransferProps before the caller's object
			// replaces it below.
			firePeerEvent(
					new PeerSettingChangedEvent(
							SC_INDEX_TRANSFER,
							new Object[] {indexTransferProps.isDistributionEnabled(),
								indexTransferProps.isDistributionWhileCrawlingEnabled(),
								indexTransferProps.isReceiveEnabled(),
								indexTransferProps.isReceiveMatchBlacklistEnabled()
							},
							new Object[] {transferProps.isDistributionEnabled(),
								transferProps.isDistributionWhileCrawlingEnabled(),
								transferProps.isReceiveEnabled(),
								transferProps.isReceiveMatchBlacklistEnabled()
							}));
			
			// The caller's object is kept, not copied.
			indexTransferProps = transferProps;
		} finally {
			cfg.getLog().setNetworkIdle();
		}
	}
}
