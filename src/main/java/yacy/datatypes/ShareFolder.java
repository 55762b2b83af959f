package yacy.datatypes;

/**
 * Describes a shared folder
 *
 */
public class ShareFolder extends ShareElement
{
    /**
     * 1 makes folders sort before files.
     */
    public static final int TYPE_FOLDER = 1;

    /**
     * Creates a new share folder entry with given information
     * @param foldername
     * @param modified
     */
    public ShareFolder(final String foldername, final long modified)
    {
        super(TYPE_FOLDER, foldername, modified);
    }
}
