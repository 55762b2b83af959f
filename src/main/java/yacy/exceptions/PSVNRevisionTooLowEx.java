package yacy.exceptions;

/**
 * Signals that a YaCy instance reported a too low SVN Revision by it's version number
 *
 */
public class PSVNRevisionTooLowEx extends PeerException
{
	private static final long serialVersionUID = 1L;
	private static final String exMsg = "Peer uses too low SVN Revision of YaCy: ";
	
	private int revision = 0;
	private int neededRevision = 0;
	
	public PSVNRevisionTooLowEx(int SVNRevision, int neededRevision)
	{
		// Only the peer's revision goes into the message. For example, 1000 gives "Peer uses too
		// low SVN Revision of YaCy: 1000".
		super(exMsg + SVNRevision);
		this.revision = SVNRevision;
		this.neededRevision = neededRevision;
	}
	
	public int getPeerRevision()
	{
		return this.revision;
	}
	
	public int getNeededRevision()
	{
		return this.neededRevision;
	}
}
