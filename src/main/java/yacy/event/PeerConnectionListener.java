/*
 * Receives PeerConnectionEvents, split into separate callbacks for connections and disconnections.
 */
package yacy.event;

import java.util.EventListener;

public interface PeerConnectionListener extends EventListener
{
	public void peerDisconnected(PeerConnectionEvent event);
	public void peerConnected(PeerConnectionEvent event);
}
