package yacy.datatypes;

/**
 * Describes an index transfer's properties:<br />
 * <ul>
 *   <li>Distribution enabled</li>
 *   <li>Distribution while crawling enabled</li>
 *   <li>Receive enabled</li>
 *   <li>Receive matches Blacklist enabled</li>
 * </ul>
 *
 */
public class IndexTransferProps
{
    /**
     * All four switches stay mutable through the setters, so one instance can be edited and passed
     * on.
     */
    private boolean distr;
    private boolean distrWhileCrawling;
    private boolean recv;
    private boolean recvBlacklist;

    /**
     * Creates transfer properties with given switches
     * @param distRWI Whether RWIs should be distributed
     * @param distWC Whether also RWIs should be distributed while crawling
     * @param recvRWI Whether RWIs should be received
     * @param recvBL Whether the blacklist should be applied on receiving
     */
    public IndexTransferProps(final boolean distRWI, final boolean distWC, final boolean recvRWI, final boolean recvBL)
    {
        this.distr = distRWI;
        this.distrWhileCrawling = distWC;
        this.recv = recvRWI;
        this.recvBlacklist = recvBL;
    }

    /**
     * True when RWIs are distributed, as given by distRWI.
     */
    public boolean isDistributionEnabled()
    {
        return this.distr;
    }

    /**
     * True when RWIs are also distributed while crawling, as given by distWC.
     */
    public boolean isDistributionWhileCrawlingEnabled()
    {
        return this.distrWhileCrawling;
    }

    public boolean isReceiveEnabled()
    {
        return this.recv;
    }

    /**
     * True when the blacklist is applied on receiving, as given by recvBL.
     */
    public boolean isReceiveMatchBlacklistEnabled()
    {
        return this.recvBlacklist;
    }

    public void setDistribution(final boolean state)
    {
        this.distr = state;
    }

    public void setDistributionWhileCrawling(final boolean state)
    {
        this.distrWhileCrawling = state;
    }

    public void setReceive(final boolean state)
    {
        this.recv = state;
    }

    public void setReceiveMatchBlacklist(final boolean state)
    {
        this.recvBlacklist = state;
    }
}
