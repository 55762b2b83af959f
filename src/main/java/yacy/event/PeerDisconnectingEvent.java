/*
 * Interruptable marker event that PeerConnectionEvent maps to an intentional disconnect.
 */
package yacy.event;

public class PeerDisconnectingEvent extends PeerInterruptableEvent
{
	
}
