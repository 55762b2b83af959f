package yacy.datatypes;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

import yacy.tools.Codings;
import yacy.tools.Time;

/**
 * A yacy peer entry as received from the yacy API.
 *
 */
public class PeerInfo
{
    /** The peers hash */
    public static final String HASH = "hash";
    /** The peers full name */
    public static final String FULLNAME = "fullname";
    /** The peers yacy version string */
    public static final String VERSION = "version";
    /** Pages per minute */
    public static final String PPM = "ppm";
    /** Query per hour */
    public static final String QPH = "qph";
    /** Peers uptime */
    public static final String UPTIME = "uptime";
    /** Links the peer knows about */
    public static final String LINKS = "links";
    /** Words the peer knows about */
    public static final String WORDS = "words";
    /** Timestamp of the last time seen */
    public static final String LASTSEEN = "lastseen";
    /** Words the peer sends to other peers */
    public static final String SEND_WORDS = "sendWords";
    /** Words the peer received from other peers */
    public static final String RECEIVED_WORDS = "receivedWords";
    /** URLs the peer sends to other peers */
    public static final String SEND_URLS = "sendURLs";
    /** Peer type */
    public static final String TYPE = "type";
    public static final String DIRECT = "direct";
    /** Whether to accept remote crawling */
    public static final String ACCEPTCRAWL = "acceptcrawl";
    /** Whether the peer receives DHT transfers */
    public static final String DHTRECEIVE = "dhtreceive";
    public static final String RANKINGRECEIVE = "rankingreceive";
    /** The peers location */
    public static final String LOCATION = "location";
    /** The peers seedurl **/
    public static final String SEEDURL = "seedurl";

    /** Properties of the peer (e.g., fullname, hash...) */
    private final Map<String, String> peerData = new HashMap<String, String>();

    /**
     * Construct a peer from a property map
     * @param peerData 
     */
    public PeerInfo(final Map<String, String> peerData)
    {
        // Entries are copied into a map of its own, so later changes to the caller's map do not
        // show here.
        this.peerData.putAll(peerData);
    }

    /**
     * Constructs a new peer with given information
     * @param hash 
     * @param fullname 
     * @param version
     * @param ppm
     * @param qph 
     * @param uptime 
     * @param links
     * @param words
     * @param lastSeen
     * @param sendWords 
     * @param recvWords 
     * @param sendURLs 
     * @param type 
     * @param direct 
     * @param acceptCrawl 
     * @param dhtrecv 
     * @param rankingRecv 
     * @param location 
     * @param seedURL 
     */
    public PeerInfo(final String hash, final String fullname, final String version, final String ppm, final String qph, final String uptime, final String links,
                    final String words, final String lastSeen, final String sendWords, final String recvWords, final String sendURLs, final String type,
                    final String direct, final String acceptCrawl, final String dhtrecv, final String rankingRecv, final String location, final String seedURL)
    {
        // All nineteen keys are stored even when a value is null, so getProperty returns null both
        // for absent keys and for null values.
        this.peerData.put(PeerInfo.HASH, hash);
        this.peerData.put(PeerInfo.FULLNAME, fullname);
        this.peerData.put(PeerInfo.VERSION, version);
        this.peerData.put(PeerInfo.PPM, ppm);
        this.peerData.put(PeerInfo.QPH, qph);
        this.peerData.put(PeerInfo.UPTIME, uptime);
        this.peerData.put(PeerInfo.LINKS, links);
        this.peerData.put(PeerInfo.WORDS, words);
        this.peerData.put(PeerInfo.LASTSEEN, lastSeen);
        this.peerData.put(PeerInfo.SEND_WORDS, sendWords);
        this.peerData.put(PeerInfo.RECEIVED_WORDS, recvWords);
        this.peerData.put(PeerInfo.SEND_URLS, sendURLs);
        this.peerData.put(PeerInfo.TYPE, type);
        this.peerData.put(PeerInfo.DIRECT, direct);
        this.peerData.put(PeerInfo.ACCEPTCRAWL, acceptCrawl);
        this.peerData.put(PeerInfo.DHTRECEIVE, dhtrecv);
        this.peerData.put(PeerInfo.RANKINGRECEIVE, rankingRecv);
        this.peerData.put(PeerInfo.LOCATION, location);
        this.peerData.put(PeerInfo.SEEDURL, seedURL);
    }

    /**
     * Constructs a new peer from the given XML element
     * @param peerElement
     */
    public PeerInfo(final Element peerElement)
    {
        // Each child element's name becomes a key and its text the value; with repeated child
        // names, the last one wins.
        for (Element e : (List<Element>) peerElement.getChildren())
        {
            this.peerData.put(e.getName(), e.getValue());
        }
    }

    /** Returns the peers full name */
    public String getName()
    {
        return this.getProperty(PeerInfo.FULLNAME);
    }

    /** Returns the peers version */
    public String getVersion()
    {
        return this.getProperty(PeerInfo.VERSION);
    }

    /**
     * Returns a peers property by name
     * @param propName
     */
    public String getProperty(final String propName)
    {
        // Returns null for any name that was never stored.
        return this.peerData.get(propName);
    }

    /** Returns the peers properties as a string */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        // HashMap iteration order is unspecified, so the property order in the string can vary.
        for (Map.Entry<String, String> e : this.peerData.entrySet())
        {
            sb.append(e.getKey()).append(':').append(e.getValue()).append(", ");
        }

        // Remove trailing comma and whitespace
        if (sb.length() >= 2)
        {
            // Removes the final ", "; an empty map gives an empty string.
            sb.delete(sb.length()-2, sb.length());
        }

        return sb.toString();
    }

    /**
     * Utility function to use a peers last seen timestamp as UTC milliseconds.
     * On errors, returns System.currentTimeMillis() (at the time of execution).
     */
    public final long getLastSeenUTC()
    {
        try
        {
            // The parsed lastseen is shifted by Time.UTCDiff() to give UTC milliseconds.
            long t = Time.parseUniversalDate(this.peerData.get(PeerInfo.LASTSEEN)).getTime();
            return t + Time.UTCDiff();
        }
        catch (final ParseException e)
        {
            // A lastseen that cannot be parsed falls back to the current time, so the peer looks
            // as if it was just seen.
            return System.currentTimeMillis();
        }
        catch (final NumberFormatException e)
        {
            return System.currentTimeMillis();
        }
    }

    /**
     * Returns the peers position in the DHT, computed from its hash.
     */
    public final long dhtPosition()
    {
        // Throws NullPointerException when no hash is stored. getBytes() uses the platform default
        // charset.
        return Codings.cardinalI(this.peerData.get(PeerInfo.HASH).getBytes());
    }
}
