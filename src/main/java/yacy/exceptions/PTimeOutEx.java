package yacy.exceptions;

/**
 * Indicates the operation could not proceed before a
 * timeout has occured.
 *
 */
public class PTimeOutEx extends PeerException
{
	private static final long serialVersionUID = 1L;
	public static final String ERR_MESSAGE = "Connection timed out";
	
	/** If the timeout is known it can be returned by {@link PTimeOutEx#getTimeout()}.
	 * If timeout was not passed as a constructor parameter this member will contain -1. 
	 */
	private final long timeout;
	
	public PTimeOutEx()
	{
		super(ERR_MESSAGE);
		// -1 marks an unknown timeout; callers should test for it before using the value.
		this.timeout = -1;
	}
	
	public PTimeOutEx(long timeout)
	{
		super(ERR_MESSAGE);
		this.timeout = timeout;
	}
	
	/**
	 * If this Exception was initialized with a known timeout period
	 * this method returns the time in milliseconds. If timeout period
	 * was unknown during instanciation of this Object -1 will be returned.
	 * @return
	 */
	public long getTimeout()
	{
		return this.timeout;
	}
}
