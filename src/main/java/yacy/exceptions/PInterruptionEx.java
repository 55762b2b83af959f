package yacy.exceptions;

import yacy.event.PeerInterruptableEvent;

/**
 * Indicates that a given action has been interrupted
 * by a listener of a {@link PeerInterruptableEvent}.
 *
 */
public class PInterruptionEx extends PeerException
{
	private static final long serialVersionUID = 1L;
	private static final String exMsg = "Event interrupted: ";
	
	private PeerInterruptableEvent event = null;
	
	public PInterruptionEx(PeerInterruptableEvent interruptedEvent)
	{
		// A null event throws here. As no setter exists, event is never null after construction.
		// The message uses the event's toString(), which PeerInterruptableEvent does not override.
		super(exMsg + interruptedEvent.toString());
		this.event = interruptedEvent;
	}
	
	/**
	 * Returns the Event which caused this exception.
	 * @return
	 */
	public PeerInterruptableEvent getInterruptedEvent()
	{
		return this.event;
	}
	
	/**
	 * Tries to return the inner interruption cause of this
	 * Exception.
	 * @return The cause why the {@link PeerInterruptableEvent} was rejected
	 */
	public String getInterruptionCause()
	{
		return this.event.getInterruptionCause();
	}
	
	/**
	 * Returns all cancelling reasons, so {@link Thread}s which have caused the {@link PeerInterruptableEvent}
	 * to be rejected. By stopping all these reasons it is possible to force the
	 * {@link PeerInterruptableEvent} to continue but it is not a good idea
	 * to circumvent additional reasons. This method should only be used by plugin
	 * implementors. For command-line solution see {@link #overrideInterruption()}.
	 * @return
	 */
	public Thread[] getInterruptionReasons()
	{
		return this.event.getInterruptionReasons();
	}
	
	/**
	 * Circumvents the interruption by stopping all given
	 * reason Threads with {@link Thread#stop()} immediately. In all cases
	 * it would be best to just cancel the action.
	 * @return Returns <tt>true</tt> if there were reason Threads to stop,
	 * <tt>false</tt> else.
	 */
	public boolean overrideInterruption()
	{
		// Returns false and stops nothing when the event was never successfully interrupted.
		if(this.event.getInterruptionReasons() == null || this.event.getInterruptionReasons().length == 0)
			return false;
		
		// Stops each recorded thread in array order, without waiting for any of them to end.
		for(Thread t : this.event.getInterruptionReasons())
		{
			t.stop();
		}
		
		return true;
	}
}
