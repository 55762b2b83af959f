/*
 * Marker event that PeerConnectionEvent turns into connected, without an exception.
 */
package yacy.event;

public class PeerConnectionEstablishedEvent extends PeerEvent
{

}
