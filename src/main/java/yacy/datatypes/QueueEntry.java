package yacy.datatypes;

/**
 * Information about a single queue entry:<br />
 * - Initiating peer<br />
 * - Embedded crawl depth<br />
 * - Remote file modification date<br />
 * - Anchor name<br />
 * - File URL<br />
 * - File size<br />
 * - URL hash<br />
 * - In process state<br />
 *
 */
public final class QueueEntry
{
    /**
     * All fields are final and the class is final, so an entry never changes after construction.
     */
    private final String initiator;
    private final int depth;
    private final String modified;
    private final String anchor;
    private final String url;
    /**
     * Size in bytes.
     */
    private final long size;
    private final String hash;
    private final boolean inProcess;

    /**
     * Constructs a new queue entry with given values.
     * @param initiator
     * @param depth
     * @param modified
     * @param anchor
     * @param url
     * @param size
     * @param hash
     * @param inProcess
     */
    public QueueEntry(final String initiator, final int depth, final String modified, final String anchor, final String url, final long size, final String hash, final boolean inProcess)
    {
        this.initiator = initiator;
        this.depth = depth;
        this.modified = modified;
        this.anchor = anchor;
        this.url = url;
        this.size = size;
        this.hash = hash;
        this.inProcess = inProcess;
    }

    /** Returns the queue entries initiator */
    public String getInitiator()
    {
        return this.initiator;
    }

    /** Returns the queue entries crawl depth */
    public int getDepth()
    {
        return this.depth;
    }

    /** Returns the queue entries modification date */
    public String getModified()
    {
        return this.modified;
    }

    /** Returns the queue entries anchor name */
    public String getAnchor()
    {
        return this.anchor;
    }

    /** Returns the queue entries URL */
    public String getURL()
    {
        return this.url;
    }

    /** Returns the url entries size in bytes */
    public long getSize()
    {
        return this.size;
    }

    /** Returns the URL entries hash */
    public String getHash()
    {
        return this.hash;
    }

    /**
     * Checks whether the queue entry is in process
     * (i.e., the crawler processes it at the moment)
     */
    public boolean isInProcess()
    {
        return this.inProcess;
    }

    /** Returns the QueueEntry information as a string */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("URL: ").append(this.url).append('/').append(this.hash).append('\n');
        sb.append("Anchor: ").append(this.anchor).append('\n');
        sb.append("Modified: ").append(this.modified).append(", Size: ").append(this.size).append('\n');
        // Four lines, the last without a trailing newline.
        sb.append("Depth: ").append(this.depth).append(", In progress: ").append(this.inProcess);

        return sb.toString();
    }
}
