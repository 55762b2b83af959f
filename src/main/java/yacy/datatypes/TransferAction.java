package yacy.datatypes;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;

/**
 * A Transfer Action describes a single action that comprises one DHT transfer done by Peer.<br />
 * It contains information about<br />
 * <ul>
 *   <li>Direction of the transfer (Incoming, outgoing)</li>
 *   <li>Number of entries</li>
 *   <li>Words</li>
 *   <li>URLs</li>
 *   <li>Duration of the transfer</li>
 *   <li>Hash of the remote peer</li>
 *   <li>Bytes transferred</li>
 *   <li>Date of the transfer</li>
 * </ul>
 */
public final class TransferAction
{
    /**
     * A peer hash is exactly 12 characters from this class.
     */
    private static final String yacyHash = "[\\w-_]{12}";
    private static final String valueI = "\\d+";
    /**
     * May be empty, and also allows dots and minus signs.
     */
    private static final String valueF = "[\\d.-]*";
    private static final Pattern rEntries = Pattern.compile("Received (" + valueI + ") Entries (" + valueI + ") Words \\[" + yacyHash + " .. " + yacyHash + "\\]/" + valueF + " from (" + yacyHash + "):[\\w-_]*/" + valueF + ", processed in (" + valueI + ") milliseconds, requesting (" + valueI + ")/(" + valueI + ") URLs, blocked (" + valueI + ") RWIs");
    private static final Pattern rUrls = Pattern.compile("Received (" + valueI + ") URLs from peer (" + yacyHash + "):[\\w-_]*/" + valueF + " in (" + valueI +") ms, Blocked (" + valueI + ") URLs");
    private static final Pattern tWords = Pattern.compile("Index transfer of (" + valueI + ") entries (" + valueI + ") words \\[" + yacyHash + " .. " + yacyHash + "\\] and (" + valueI + ") URLs to peer ([\\w-_]*):(" + yacyHash + ") in (" + valueI + ") seconds successful \\((" + valueI + ") words/s, (" + valueI + ") Bytes\\)");
    private static final Pattern tEnd = Pattern.compile("DHT distribution: transfer to peer ([\\w-]*) finished.");
    /**
     * Static, so a receive message waiting for its URL message carries over between calls until it
     * is paired or cleared. Keys are sender hashes.
     */
    private static final HashMap<String, Matcher> openReceives = new HashMap<String, Matcher>();
    /**
     * Keyed by the target peer name (tWords group 4), which is what tEnd captures.
     */
    private static final HashMap<String, Matcher> openTransfers = new HashMap<String, Matcher>();
    private final boolean incoming;
    private final int ec;
    private final int wc;
    private final int uc;
    private final long duration;
	private final String remoteHash;
    private final int bytes;
    private final Date date;

    /** Clears ALL open receive actions */
    public static void clearOpenReceives()
    {
        TransferAction.openReceives.clear();
    }

    /** Clears ALL open transfer actions */
    public static void clearOpenTransfers()
    {
        TransferAction.openTransfers.clear();
    }

    /**
     * Generates transfer actions from the given log entries
     *
     * @param logEntries
     */
    public static ArrayList<TransferAction> genTransferActions(final ArrayList<Element> logEntries)
    {
       // A null list yields null, while an empty list yields an empty result.
       if (logEntries == null)
       {
          return null;
       }

       ArrayList<TransferAction> r = new ArrayList<TransferAction>();

       String msg;
       Matcher m1, m2;
       // Each message is tested against all four patterns. A match is stored as its Matcher, which
       // keeps the captured groups for later pairing.
       for (Element d : logEntries)
       {
          msg = d.getChildText("message");

          // rEntries groups: 1 entries, 2 words, 3 sender hash, 4 ms, 5 and 6 requested URLs, 7
          // blocked RWIs.
          m1 = TransferAction.rEntries.matcher(msg);
          if (m1.matches())
          {
             // A second RWI message from the same peer before its URL message replaces the first.
             TransferAction.openReceives.put(m1.group(3), m1);
          }

          // rUrls groups: 1 URLs, 2 sender hash, 3 ms, 4 blocked URLs.
          m2 = TransferAction.rUrls.matcher(msg);
          if (m2.matches())
          {
             m1 = TransferAction.openReceives.get(m2.group(2));
             // URL receive message without a preceding RWI receive message: skip it
             if (m1 == null)
             {
                 continue;
             }
             // Duration is the sum of both processing times, e.g. 120 ms + 30 ms = 150 ms. Bytes
             // is -1 because receive messages report no byte count. The date comes from the URL
             // message.
             r.add(new TransferAction(true, Integer.valueOf(m1.group(1)), Integer.valueOf(m1.group(2)), Integer.valueOf(m2.group(1)),
                 (Integer.valueOf(m1.group(4)) + Integer.valueOf(m2.group(3))), m2.group(2), -1,
                 new Date(Long.valueOf(d.getChildText("millis")))));

             // Remove receive matcher
             TransferAction.openReceives.remove(m2.group(2));
          }

          // tWords groups: 1 entries, 2 words, 3 URLs, 4 peer name, 5 peer hash, 6 seconds, 7
          // words/s, 8 bytes.
          m1 = TransferAction.tWords.matcher(msg);
          if (m1.matches())
          {
             TransferAction.openTransfers.put(m1.group(4), m1);
          }

          m2 = TransferAction.tEnd.matcher(msg);
          if (m2.matches())
          {
             // Transfer end message without a preceding transfer message: skip it
             m1 = TransferAction.openTransfers.get(m2.group(1));
             if (m1 == null)
             {
                 continue;
             }
             // Seconds are turned into milliseconds, e.g. 4 s gives 4000. The remote hash is group
             // 5, and the date comes from the finish message.
             r.add(new TransferAction(false, Integer.valueOf(m1.group(1)), Integer.valueOf(m1.group(2)), Integer.valueOf(m1.group(3)),
                 (Long.valueOf(m1.group(6)) * 1000), m1.group(5), Integer.valueOf(m1.group(8)),
                 new Date(Long.valueOf(d.getChildText("millis")))));

             // Remove matcher
             TransferAction.openTransfers.remove(m1.group(4));
          }
       }

       return r;
    }
    
    /**
     * duration is in milliseconds; bytes is -1 when unknown.
     */
    public TransferAction(final boolean incoming, final int entryCount, final int wordCount, final int urlCount, final long duration, final String remoteHash, final int bytes, final Date date)
    {
        this.incoming = incoming;
        this.ec = entryCount;
        this.wc = wordCount;
        this.uc = urlCount;
        this.duration = duration;
		this.remoteHash = remoteHash;
        this.bytes = bytes;
        this.date = date;
    }

    /** Returns whether this was an incoming or outgoing transfer */
    public boolean incoming()
    {
        return this.incoming;
    }

    /** Returns the entry count */
    public int getEntryCount()
    {
        return this.ec;
    }

    /** Returns the word count */
    public int getWordCount()
    {
        return this.wc;
    }

    /** Returns the URL count */
    public int getUrlCount()
    {
        return this.uc;
    }

    /** Returns the duration of the transfer in milliseconds */
    public long getDuration()
    {
        return this.duration;
    }

    /** Returns the remote peers hash */
    public String getRemoteHash()
    {
        return this.remoteHash;
    }

    /** Returns the bytes transferred */
    public int getBytes()
    {
        return this.bytes;
    }

    /** Returns the date of the transfer */
    public Date getDate()
    {
        return this.date;
    }

    /** Returns the transfer action as a string */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        // Produces, for example, "DHT out, 2048 bytes, 10 words, 3 URLs to AbCdEfGhIjKl in 4000
        // milliseconds".
        sb.append(String.format("DHT %s, ", (this.incoming)?"in":"out"));

        sb.append(this.bytes).append(" bytes, ").append(this.wc).append(" words, ");
        sb.append(this.uc).append(String.format(" URLs %s %s in ", ((this.incoming)?"from":"to"), this.remoteHash));
        sb.append(this.duration).append(" milliseconds");

        return sb.toString();
    }
}
