package yacy.event;

import yacy.Peer;

/**
 * A {@link PeerInterruptableEvent} occurs when an action should
 * be performed by the {@link Peer} but cannot be done
 * immediately. Registered {@link PeerEventListener}s receive
 * a notification on that event and may confirm or reject
 * it at their will. Therefore they may call {@link #interrupt(String, Thread...)}.
 *
 */
public class PeerInterruptableEvent
{
	private String peerName = null;
	private String peerURL = null;
	
	private Peer peer = null;
	
	/**
	 * cause and reasons stay null until interrupt() succeeds. That keeps isInterrupted() false for
	 * events no listener vetoed.
	 */
	private String cause = null;
	private Thread[] reasons = null;
	
	public PeerInterruptableEvent()
	{}
	
	public Peer getPeer()
	{
		return this.peer;
	}
	
	public String getPeerName()
	{
		return this.peerName;
	}
	
	public String getPeerURL()
	{
		return this.peerURL;
	}
	
	/**
	 * Interrupts this event. An IAE will be thrown if the given
	 * reasons parameter is null or empty. A null cause is replaced
	 * by a default text.
	 * @param cause The cause why this event is interrupted
	 * @param reasons The Threads which detected the cause and which should be stopped to accept the interruption
	 * @throws IllegalArgumentException
	 */
	public void interrupt(String cause, Thread... reasons) throws IllegalArgumentException
	{
		// A null cause is replaced, so a successful interrupt never leaves cause null.
		if(cause == null)
			cause = "Undefined interruption";
		// cause is stored before reasons are checked. A call with no threads still overwrites the
		// cause, but it keeps any earlier reasons.
		this.cause = cause;
		
		// Calling with no thread arguments gives an empty array, not null, so this throws too.
		if(reasons == null || reasons.length == 0)
			throw new IllegalArgumentException("A Thread must be passed to cancel a PeerInterruptableEvent!");
		
		// The array is stored as received. A caller passing its own array shares it with this
		// event.
		this.reasons = reasons;
	}
	
	/**
	 * Returns <tt>true</tt> if there was detected some kind of interruption cause.
	 * Note: The interrupted execution of this event may both happen synchnonous but
	 * also asynchnonous.
	 * @return
	 */
	public boolean isInterrupted()
	{
		// All three conditions hold only after at least one successful interrupt() call.
		if(this.cause != null && this.reasons != null && this.reasons.length != 0)
			return true;
		
		return false;
	}
	
	/**
	 * Returns a String giving an human readable intterruption cause
	 * (see {@link #interrupt(String, Thread...)}. 
	 * @return
	 */
	public String getInterruptionCause()
	{
		return this.cause;
	}
	
	/**
	 * Returns all {@link Thread}s which have been spotted causing this interruption
	 * (see {@link #interrupt(String, Thread...)}.
	 * @return
	 */
	public Thread[] getInterruptionReasons()
	{
		return this.reasons;
	}
	
	/**
	 * This method must only be called from within the {@link Peer}
	 * which receives this Event.
	 * @param _peer
	 */
	public void setPeer(Peer _peer)
	{
		this.peer = _peer;
	}
	
	/**
	 * This method must only be called from within the {@link Peer} which receives this {@link PeerEvent}.
	 * @param _peerName
	 */
	public void setPeerName(String _peerName)
	{
		this.peerName = _peerName;
	}
	
	/**
	 * This method must only be called from within the {@link Peer} which receives this {@link PeerEvent}.
	 * @param _peerURL
	 */
	public void setPeerURL(String _peerURL)
	{
		this.peerURL = _peerURL;
	}
}
