package yacy.exceptions;

/**
 * Indicates a connection has been refused
 *
 */
public class PConnectionRefusedEx extends PeerException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Fixed message; no peer or address is recorded.
	 */
	public PConnectionRefusedEx()
	{
		super("Connection refused");
	}
	
}
