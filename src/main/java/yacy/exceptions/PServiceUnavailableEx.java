package yacy.exceptions;

/**
 * This {@link Exception} indicates that a
 * service is not available, so a plugin is not available
 * or is simply not running.
 * 
 * 
 */
public class PServiceUnavailableEx extends PeerException
{
	private static final long serialVersionUID = 1L;
	
	private String methodName = null;

	public PServiceUnavailableEx()
	{
		super("Service not available");
	}
	
	public PServiceUnavailableEx(String methodName)
	{
		// Chains to the no-arg constructor so the message stays the same. There methodName remains
		// null.
		this();
		this.methodName = methodName;
	}
	
	public String getMethodName()
	{
		return this.methodName;
	}
}
