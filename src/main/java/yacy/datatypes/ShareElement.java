package yacy.datatypes;

import java.io.File;

/**
 * A shared element, this may be a folder or a file.
 * The files are implemented in yacy.datatypes.ShareFile,
 * while the folders are implemented in yacy.datatypes.ShareFolder.
 *
 */
public abstract class ShareElement implements Comparable<ShareElement>
{
    /** Undefined element type */
    public static final int TYPE_UNFEDINED = 0;

    /** The elements type */
    private int type = TYPE_UNFEDINED;
    /** The elements name */
    private String name = null;
    /** The elements modification time */
    private long modified = 0;

    /**
     * Initializes a share element with given values
     *
     * @param type
     * @param name
     * @param modified
     */
    public ShareElement(final int type, final String name, final long modified)
    {
        this.type = type;
        this.name = name;
        this.modified = modified;
    }

    /** Returns the elements type */
    public int getType()
    {
        return this.type;
    }

    /** Returns the elements name */
    public String getName()
    {
        return this.name;
    }

    /** Returns the elements modification time*/
    public long getModificationTime()
    {
        return this.modified;
    }

    /** Orders by type, then name, then modification time */
    public int compareTo(final ShareElement se)
    {
        int r;
        // Types are small non-negative ints, so the difference does not overflow; folders (1) sort
        // before files (2).
        if ((r = this.type-se.type) != 0)
        {
            return r;
        }
        // Names are compared case-sensitively and must be non-null here.
        if ((r = this.name.compareTo(se.name)) != 0)
        {
            return r;
        }
        // Long.compare is used because a difference of two longs cast to int could flip its sign.
        return Long.compare(this.modified, se.modified);
    }

    /**
     * Factory method for share elements
     *
     * @param file
     * @param comment
     */
    public static ShareElement createShareElement(final File file, final String comment)
    {
        ShareElement se;
        // Anything that is not a regular file, including directories and paths that do not exist,
        // becomes a folder.
        if (file.isFile())
        {
            // Files made here get no yacy URL.
            se = new ShareFile(file.getName(), file.lastModified(), file.length(), comment, null);
        }
        else
        {
            se = new ShareFolder(file.getName(), file.lastModified());
        }

        return se;
    }
}
