package yacy.event;

import yacy.Peer;

/**
 * A PeerEvent which describes the connection state of a
 * given peer (see {@link #getPeer()}).
 * 
 * Used by {@link PeerConnectionListener} to inform a listener
 * about connection/disconnection of a peer. Optionally, if there 
 * was a {@link Throwable} which caused a peer connection error
 * it will be made available by {@link #getException()}.
 *
 */
public class PeerConnectionEvent
{
	private final Peer peer;
	private final boolean connected;
	private final Throwable exception;
	
	/**
	 * Instanciates a new {@link PeerConnectionEvent}. The passed
	 * {@link PeerEvent} must be {@link PeerConnectionEstablishedEvent}
	 * or {@link PeerConnectionErrorEvent}, else an IAE will be thrown.
	 * @param e
	 */
	public PeerConnectionEvent(PeerEvent e)
	{
		// Only these two subclasses are accepted. Other PeerEvents throw before any field is set.
		if( ! (e instanceof PeerConnectionEstablishedEvent
			|| e instanceof PeerConnectionErrorEvent)
		)
			throw new IllegalArgumentException("no peer connection event: " + e);
		
		this.peer = e.getPeer();
		// True only for PeerConnectionEstablishedEvent; an error event yields a disconnected
		// state.
		this.connected = (e instanceof PeerConnectionEstablishedEvent);
		this.exception = (e instanceof PeerConnectionErrorEvent) ? ((PeerConnectionErrorEvent) e).getException() : null;
	}
	
	/**
	 * Instantiates a new {@link PeerConnectionEvent}. The passed
	 * {@link PeerEvent} must be {@link PeerShuttingDownEvent} or
	 * {@link PeerDisconnectingEvent}, else an IAE will be thrown.
	 * @param e
	 */
	public PeerConnectionEvent(PeerInterruptableEvent e)
	{
		// Shutting down and disconnecting both mean the peer goes away, so connected is always
		// false here.
		if( ! (e instanceof PeerShuttingDownEvent
			|| e instanceof PeerDisconnectingEvent)
		)
			throw new IllegalArgumentException("no peer connection event: " + e);
		
		this.peer = e.getPeer();
		this.connected = false;
		this.exception = null;
	}
	
	/**
	 * Instanciates a new {@link PeerConnectionEvent} with given connected
	 * parameter, a {@link Throwable} which may have occured
	 * and the concerning {@link Peer}.
	 * @param connected
	 * @param exception
	 * @param peer
	 */
	public PeerConnectionEvent(boolean connected, Throwable exception, Peer peer)
	{
		// No check is made; any combination of connected, exception and peer, including nulls, is
		// stored.
		this.peer = peer;
		this.connected = connected;
		this.exception = exception;
	}
	
	/**
	 * Returns the {@link Peer} which was connected/disconnected.
	 * @return
	 */
	public Peer getPeer()
	{
		return this.peer;
	}
	
	/**
	 * Indicates whether a {@link Peer} has been connected. If so, this method returns
	 * <tt>true</tt>, else <tt>false</tt>.
	 * @return
	 */
	public boolean isConnected()
	{
		return this.connected;
	}
	
	/**
	 * Indicates whether a {@link Peer} has been disconnected. Returns <tt>true</tt> if so,
	 * <tt>false</tt> else.
	 * @return
	 */
	public boolean isDisconnected()
	{
		// Always the exact opposite of isConnected().
		return this.connected == false;
	}
	
	/**
	 * Indicates whether the disconnection of a {@link Peer} has been requested or initiated
	 * by the peer itself. Returns <tt>true</tt> if this event was triggered by user
	 * action which may e.g. be a {@link PeerShuttingDownEvent} or {@link PeerDisconnectingEvent}, <tt>false</tt> otherwise.
	 * @return
	 */
	public boolean isIntentionally()
	{
		// Depends only on whether an exception was stored, not on connected.
		if(this.exception == null)
			return true;
		
		return false;
	}
	
	/**
	 * If a {@link PeerConnectionEvent} has been triggered due to any error, this method returns
	 * the corresponding Throwable. Else this method returns <tt>null</tt>.
	 * @return
	 */
	public Throwable getException()
	{
		return this.exception;
	}
}
