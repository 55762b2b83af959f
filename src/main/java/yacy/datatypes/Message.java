package yacy.datatypes;

/**
 * A message as used in the p2p service
 *
 */
public class Message
{
    private String subject = null;
    private String body = null;
    private String senderHash = null;
    private String senderName = null;
    private String recipientName = null;
    private String date = null;
    private String recipientHash = null;

    /**
     * Creates a message from given properties
     * @param subject
     * @param body
     * @param senderHash 
     * @param senderName 
     * @param recipientName
     * @param date 
     */
    public Message(final String subject, final String body, final String senderHash, final String senderName, final String recipientName, final String date)
    {
        // This constructor leaves recipientHash null.
        this.subject = subject;
        this.body = body;
        this.senderHash = senderHash;
        this.senderName = senderName;
        this.recipientName = recipientName;
        this.date = date;
    }

    /**
     * Creates a message from given properties
     * @param subject
     * @param body 
     * @param recipientHash
     */
    public Message(final String subject, final String body, final String recipientHash)
    {
        // This constructor leaves senderHash, senderName, recipientName and date null.
        this.subject = subject;
        this.body = body;
        this.recipientHash = recipientHash;
    }

    /** Returns the messages subject */
    public String getSubject()
    {
        return this.subject;
    }

    /** Returns the messages body */
    public String getBody()
    {
        return this.body;
    }

    /** Returns the senders hash */
    public String getSenderHash()
    {
        return this.senderHash;
    }

    /** Returns the senders name */
    public String getSenderName()
    {
        return this.senderName;
    }

    /** Returns the recipients name */
    public String getRecipientName()
    {
        return this.recipientName;
    }

    /** Returns the recipients hash */
    public String getRecipientHash()
    {
        return this.recipientHash;
    }

    /** Returns the messages send date */
    public String getDate()
    {
        return this.date;
    }

    /** Returns the message information as a string */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("Subject: ").append(this.subject).append('\n');
        // The From line is written only when both sender fields are set.
        if (this.senderHash != null && this.senderName != null)
        {
            sb.append("From: ");
            if (this.senderName != null)
            {
                sb.append(this.senderName).append('/');
            }
            if (this.senderHash != null)
            {
                sb.append(this.senderHash);
            }
            sb.append('\n');
        }
        // The To line is always written; recipientName prints as "null" after the three-argument
        // constructor.
        sb.append("To: ").append(this.recipientName);
        if (this.recipientHash != null)
        {
            sb.append('/').append(this.recipientHash);
        }
        sb.append('\n');
        // The Date line is left out when no date was given.
        if (this.date != null)
        {
            sb.append("Date: ").append(this.date).append('\n');
        }
        sb.append("Message: ").append(this.body);

        return sb.toString();
    }
}
