/*
 * Peer event handing listeners the Peer.UploadThread whose upload has finished.
 */
package yacy.event;

import yacy.Peer;

public class PeerUploadFinishedEvent extends PeerEvent
{
	private final Peer.UploadThread ut;
	
	public PeerUploadFinishedEvent(Peer.UploadThread ut)
	{
		this.ut = ut;
	}
	
	public Peer.UploadThread getUploadThread()
	{
		return this.ut;
	}
	
}
