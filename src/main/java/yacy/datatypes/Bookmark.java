package yacy.datatypes;

/**
 * A bookmark as used in the bookmarks dht transfer
 *
 */
public class Bookmark
{
    /** A bookmarks information */
    private String title = null;
    private String description = null;
    private String url = null;
    private String urlHash = null;
    private String date = null;
    private String[] tags = null;

    /**
     * Creates a new bookmark
     * @param title
     * @param description
     * @param url
     * @param date 
     * @param tags
     */
    public Bookmark(final String title, final String description, final String url, final String date, final String[] tags)
    {
        this.title = title;
        this.description = description;
        this.url = url;
        this.date = date;
        this.tags = tags;
    }

    /**
     * Creates a new bookmark
     * @param title
     * @param description
     * @param url 
     * @param urlHash
     * @param date 
     * @param tags
     */
    public Bookmark(final String title, final String description, final String url, final String urlHash, final String date, final String[] tags)
    {
        // Only this constructor sets urlHash; the other leaves it null.
        this.title = title;
        this.description = description;
        this.url = url;
        this.urlHash = urlHash;
        this.date = date;
        this.tags = tags;
    }

    /** Returns the bookmarks title */
    public String getTitle()
    {
        return title;
    }

    /** Returns the bookmarks description */
    public String getDescription()
    {
        return description;
    }

    /** Returns the bookmarks URL */
    public String getURL()
    {
        return url;
    }

    /** Returns the URLs hash */
    public String getUrlHash()
    {
        return urlHash;
    }

    /** Returns the bookmarks date */
    public String getDate()
    {
        return date;
    }

    /** Returns the bookmarks tags */
    public String[] getTags()
    {
        return tags;
    }

    /** Returns the bookmarks information as a string */
    public String toString()
    {
        // urlHash is null when built with the five-argument constructor, and String.format prints
        // it as "null".
        StringBuffer sb = new StringBuffer(String.format("Title: %s, Description: %s, URL: %s, URLHash: %s, Date: %s, Tags: ", this.title, this.description, this.url, this.urlHash, this.date));

        for (String tag : this.tags)
        {
            sb.append(tag).append(", ");
        }

        // Cuts the trailing ", " the loop leaves; with no tags nothing was appended, so nothing is
        // cut. Tags {"a", "b"} end the string with "a, b".
        if (this.tags.length > 0)
        {
            sb.delete(sb.length()-2, sb.length());
        }

        return sb.toString();
    }
}
