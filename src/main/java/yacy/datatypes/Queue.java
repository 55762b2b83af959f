package yacy.datatypes;

import yacy.Peer;

/**
 * Contains information about a local queue state:<br />
 * - Queue type<br />
 * - Queue size<br />
 * - Max Size, if applicable<br />
 *
 */
public class Queue
{
    private final int type;
    private final long max;
    private final long size;

    /**
     * Constructor to call for Queue without a defined max size
     *
     * @param type
     * @param size
     */
    public Queue(final int type, final long size)
    {
        // A max of -1 marks a queue without a defined max size.
        this(type, size, -1);
    }

    /**
     * Constructor for a queue with a defined max size
     *
     * @param type
     * @param size
     * @param max
     */
    public Queue(final int type, final long size, final long max)
    {
        this.type = type;
        this.max = max;
        this.size = size;
    }

    /** Returns the queues type */
    public int getType()
    {
        return this.type;
    }

    /** Returns the queues max size */
    public long getMax()
    {
        return this.max;
    }

    /** Returns the queues size */
    public long getSize()
    {
        return this.size;
    }

    /** Returns information about the queue as a string */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        // type indexes Peer.QUEUE_TYPES and must be a valid index, or
        // ArrayIndexOutOfBoundsException is thrown.
        sb.append(Peer.QUEUE_TYPES[this.type]).append(": ");
        sb.append("size: ").append(this.size);
        // A max of 0 or less, including the -1 default, is left out of the string.
        if (this.max > 0)
        {
            sb.append(", max: ").append(this.max);
        }

        return sb.toString();
    }
}
