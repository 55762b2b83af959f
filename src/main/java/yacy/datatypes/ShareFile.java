package yacy.datatypes;

/**
 * Describes a shared file entry
 *
 */
public class ShareFile extends ShareElement
{
    /**
     * 2 makes files sort after folders in ShareElement.compareTo.
     */
    public static final int TYPE_FILE = 2;

    private long size = 0;
    private String comment = null;
    private String yacyURL = null;

    /**
     * Creates a new shared file entry with given information
     * @param filename
     * @param modified
     * @param size 
     * @param comment
     * @param yacyURL 
     */
    public ShareFile(final String filename, final long modified, final long size, final String comment, final String yacyURL)
    {
        // yacyURL may be null, as the ShareElement factory passes it.
        super(TYPE_FILE, filename, modified);
        this.size = size;
        this.comment = comment;
        this.yacyURL = yacyURL;
    }

    /** Returns the files size in bytes */
    public long getSize()
    {
        return this.size;
    }

    /** Returns the files comment */
    public String getComment()
    {
        return this.comment;
    }

    /** Returns the file's yacy URI */
    public String getYacyURL()
    {
        return this.yacyURL;
    }
}
