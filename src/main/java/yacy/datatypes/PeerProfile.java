/*
 * Stores a peer's profile as a string map keyed by the ten display-name constants below. Each
 * getter and setter reads or writes one key, and toString prints all ten in a fixed order. Because
 * the class is itself a HashMap, other keys can also be put in, but no accessor or toString ever
 * shows them.
 */
package yacy.datatypes;

import java.util.HashMap;

/**
 * Class describing a peer's profile.
 *
 */
public class PeerProfile extends HashMap<String, String>
{
    private static final long serialVersionUID = 1L;

    /**
     * These strings are the actual map keys, so changing one means entries already stored under
     * the old string are no longer found by the matching getter.
     */
    public static final String NAME = "Name";
    public static final String NICKNAME = "Nickname";
    public static final String HOMEPAGE = "Homepage";
    public static final String EMAIL = "E-Mail";
    public static final String ICQ = "ICQ";
    public static final String JABBER = "Jabber";
    public static final String YAHOO = "Yahoo!";
    public static final String MSN = "MSN";
    public static final String SKYPE = "Skype";
    public static final String COMMENT = "Comment";

    /**
     * Creates an empty PeerProfile object.
     */
    public PeerProfile()
    {
        // Capacity 10 with load factor 1.0 gives a resize threshold of at least 10, so all ten
        // profile keys fit without the table growing.
        super(10, 1.0f);
    }

    /**
     * Creates a PeerProfile object with given values.
     * @param name
     * @param nickname 
     * @param homepage 
     * @param email 
     * @param icq 
     * @param jabber 
     * @param yahoo 
     * @param msn 
     * @param skype 
     * @param comment 
     */
    public PeerProfile(final String name, final String nickname, final String homepage, final String email, final String icq, final String jabber, final String yahoo, final String msn, final String skype, final String comment)
    {
        super(10, 1.0f);
        // Every key is stored even when its argument is null, so containsKey is true for all ten,
        // while get returns null exactly as it would for a missing key.
        super.put(PeerProfile.NAME, name);
        super.put(PeerProfile.NICKNAME, nickname);
        super.put(PeerProfile.HOMEPAGE, homepage);
        super.put(PeerProfile.EMAIL, email);
        super.put(PeerProfile.ICQ, icq);
        super.put(PeerProfile.JABBER, jabber);
        super.put(PeerProfile.YAHOO, yahoo);
        super.put(PeerProfile.MSN, msn);
        super.put(PeerProfile.SKYPE, skype);
        super.put(PeerProfile.COMMENT, comment);
    }

    /**
     * Each getter returns null both when its key was never set and when it was set to null.
     */
    public String getComment()
    {
        return super.get(PeerProfile.COMMENT);
    }

    public String getEmail()
    {
        return super.get(PeerProfile.EMAIL);
    }

    public String getHomepage()
    {
        return super.get(PeerProfile.HOMEPAGE);
    }

    public String getIcq()
    {
        return super.get(PeerProfile.ICQ);
    }

    public String getJabber()
    {
        return super.get(PeerProfile.JABBER);
    }

    public String getMsn()
    {
        return super.get(PeerProfile.MSN);
    }

    public String getName()
    {
        return super.get(PeerProfile.NAME);
    }

    public String getNickname()
    {
        return super.get(PeerProfile.NICKNAME);
    }

    public String getSkype()
    {
        return super.get(PeerProfile.SKYPE);
    }

    public String getYahoo()
    {
        return super.get(PeerProfile.YAHOO);
    }

    /**
     * Each setter replaces whatever was stored under its key, just as a direct put with the same
     * constant would.
     */
    public void setComment(final String comment)
    {
        super.put(PeerProfile.COMMENT, comment);
    }

    public void setEmail(final String email)
    {
        super.put(PeerProfile.EMAIL, email);
    }

    public void setHomepage(final String homepage)
    {
        super.put(PeerProfile.HOMEPAGE, homepage);
    }

    public void setIcq(final String icq)
    {
        super.put(PeerProfile.ICQ, icq);
    }

    public void setJabber(final String jabber)
    {
        super.put(PeerProfile.JABBER, jabber);
    }

    public void setMsn(final String msn)
    {
        super.put(PeerProfile.MSN, msn);
    }

    public void setName(final String name)
    {
        super.put(PeerProfile.NAME, name);
    }

    public void setNickname(final String nickname)
    {
        super.put(PeerProfile.NICKNAME, nickname);
    }

    public void setSkype(final String skype)
    {
        super.put(PeerProfile.SKYPE, skype);
    }

    public void setYahoo(final String yahoo)
    {
        super.put(PeerProfile.YAHOO, yahoo);
    }

    public String toString()
    {
        // %n inserts the platform line separator, and absent or null fields print as the text
        // null, so the output always has exactly ten lines.
        return String.format("Name: %s%nNickname: %s%nHomepage: %s%nEmail: %s%nICQ: %s%nJabber: %s%nYahoo: %s%nMSN: %s%nSkype: %s%nComment: %s",
                this.getName(), this.getNickname(), this.getHomepage(), this.getEmail(), this.getIcq(), this.getJabber(), this.getYahoo(), this.getMsn(), this.getSkype(), this.getComment());
    }
}
