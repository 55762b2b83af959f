/*
 * Exception for a blacklist name that already exists. The name is appended to the message and also
 * kept on the instance, where it can be read or replaced.
 */
package yacy.exceptions;

import yacy.Peer;

/**
 * Indicates a blacklist with a given name already exists.
 *
 */
public class PBlacklistExistsEx extends PeerException
{
	private static final long serialVersionUID = 1L;
	private static final String exMsg = "Blacklist already exists: ";
	
	private String blacklistName = null;
	
	public PBlacklistExistsEx(String blacklistName)
	{
		super(exMsg + blacklistName);
		this.blacklistName = blacklistName;
	}
	
	public PBlacklistExistsEx(String blacklistName, Peer peer)
	{
		super(exMsg + blacklistName, peer);
		this.blacklistName = blacklistName;
	}
	
	public String getBlacklistName()
	{
		return this.blacklistName;
	}
	
	/**
	 * Changing the name here leaves the message untouched, since the message was built in the
	 * constructor.
	 */
	public void setBlacklistName(String blacklist)
	{
		this.blacklistName = blacklist;
	}
}
