/*
 * Peer event holding the Throwable that caused a connection failure.
 */
package yacy.event;

public class PeerConnectionErrorEvent extends PeerEvent
{
	private final Throwable t;
	
	public PeerConnectionErrorEvent(Throwable t)
	{
		this.t = t;
	}
	
	public Throwable getException()
	{
		return this.t;
	}
}
