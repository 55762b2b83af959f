package yacy.event;

import java.util.EventListener;

/**
 * Each {@link PeerEvent} will be passed to each {@link PeerEventListener}
 * as soon as it is triggered, but it is not necessary to take all events
 * into account which are passed by these three methods. The reason for splitting
 * them up to three different methods rather than just providing one method
 * which is always called with the right {@link PeerEvent} is to have an
 * abstraction layer for good filtering. 
 *
 */
public interface PeerEventListener extends EventListener
{
	/**
	 * This method is called whenever a {@link PeerEvent} occurred which
	 * is not cancelable and/or does not cause a connection error. 
	 * @param event
	 */
	public void peerEvent(PeerEvent event);
	/**
	 * This method is called whenever a {@link PeerInterruptableEvent} occurred which
	 * can be canceled by the {@link PeerEventListener} by invocation of
	 * {@link PeerInterruptableEvent#interrupt(String, Thread...)}. It is
	 * necessary to pass at least one reason thread to {@link PeerInterruptableEvent#interrupt(String, Thread...)}.
	 * @param event
	 */
	public void peerInterruptableEvent(PeerInterruptableEvent event);
	/**
	 * This method is called whenever a {@link PeerConnectionErrorEvent} occurred
	 * due to some {@link Throwable} which can be gotten by {@link PeerConnectionErrorEvent#getException()}.
	 * @param event
	 */
	public void peerConnectionError(PeerConnectionErrorEvent event);
}
