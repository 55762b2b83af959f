package yacy.exceptions;

/**
 * Indicates a connection has been reset
 *
 */
public class PConnectionResetEx extends PeerException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Fixed message; no peer or address is recorded.
	 */
	public PConnectionResetEx()
	{
		super("Connection reset");
	}
	
	
}
