package yacy.exceptions;

/**
 * Indicates a wrong password has been tried to
 * logon the given Peer.
 *
 */
public class PLoginWrongEx extends PeerException
{
	private static final long serialVersionUID = 1L;
	private static final String exMsg = "Password for admin-account on YaCy-peer is wrong";
	
	private String passwordMD5Hex = null;
	
	public PLoginWrongEx(String passwordMD5Hex)
	{
		super(exMsg);
		// Only the given hex string is kept; the message itself does not include it.
		this.passwordMD5Hex = passwordMD5Hex;
	}
	
	public String getPasswordMD5Hex()
	{
		return this.passwordMD5Hex;
	}
}
