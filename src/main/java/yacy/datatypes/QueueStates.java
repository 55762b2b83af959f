package yacy.datatypes;

/**
 * Provides information whether the provided local
 * queues are paused.
 *
 */
public class QueueStates
{
    /**
     * Each flag is true when that queue is paused.
     */
    private final boolean local;
    private final boolean remote;
    private final boolean global;

    /**
     *
     * @param localPaused - local.paused
     * @param remotePaused - remote.paused
     * @param globalPaused - global.paused
     */
    public QueueStates(final boolean localPaused, final boolean remotePaused, final boolean globalPaused)
    {
        this.local = localPaused;
        this.remote = remotePaused;
        this.global = globalPaused;
    }

    /** @return local.paused */
    public boolean isLocalQueuePaused()
    {
        return this.local;
    }

    /** @return remote.paused */
    public boolean isRemoteQueuePaused()
    {
        return this.remote;
    }

    /** @return global.paused */
    public boolean isGlobalQueuePaused()
    {
        return this.global;
    }

    /** Returns the QueueStates information as a string */
    public String toString()
    {
        // Produces, for example, "local: true, remote: false, global: false".
        StringBuffer sb = new StringBuffer();

        sb.append("local: ").append(this.local).append(", ");
        sb.append("remote: ").append(this.remote).append(", ");
        sb.append("global: ").append(this.global);

        return sb.toString();
    }
}
