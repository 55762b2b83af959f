package yacy.event;

import yacy.Peer;

/**
 * All events of this library are triggered by a {@link Peer}
 * because this class is the entry point for all main abilities
 * of this library.
 *
 */
public class PeerEvent
{
	/**
	 * All three fields stay null until the receiving Peer calls the setters. A listener may see
	 * null here if an event reaches it before they were called.
	 */
	private String peerName = null;
	private String peerURL = null;
	
	private Peer peer = null;
	
	/**
	 * Creates an event with no peer data; the setters below fill it in afterwards.
	 */
	public PeerEvent()
	{}
	
	/**
	 * Returns the {@link Peer} which triggered this {@link PeerEvent}.
	 * If you just want to know which peer is concerned by this event use
	 * {@link #getPeerName()} or {@link #getPeerURL()} instead.
	 * 
	 * @return
	 */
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
