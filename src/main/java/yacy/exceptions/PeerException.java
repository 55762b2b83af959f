package yacy.exceptions;

import yacy.Peer;

/**
 * Base of all exceptions a {@link Peer} reports; may carry the peer concerned.
 */
public class PeerException extends Exception
{
	private static final long serialVersionUID = 1L;

	private Peer peer = null;

	public PeerException(String message)
	{
		super(message);
	}

	public PeerException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public PeerException(String message, Peer peer)
	{
		super(message);
		this.peer = peer;
	}

	public Peer getPeer()
	{
		return this.peer;
	}

	public void setPeer(Peer peer)
	{
		this.peer = peer;
	}
}
