package tools;

import java.util.Collection;
import java.util.Comparator;
import java.util.EventListener;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.event.EventListenerList;

import yacy.datatypes.PeerInfo;
import yacy.tools.NetworkPicture;

/**
 * AnimatedNetworkPicture is a NetworkPicture with dynamic animation for continous
 * performing animation. Animation is done in frame steps per peer: the network picture
 * rotates so that one peer after the other, ordered by their DHT angle, is moved into
 * the reference position.
 *
 * Look at NetworkPicture for an explanation of the drawing type and meaning of distances.
 */
public class AnimatedNetworkPicture extends NetworkPicture implements
AnimatedIconStatic {

	/**
	 * Event triggered, when peer in the center changes.
	 */
	public interface AnimatedNetworkEventListener extends EventListener {
		/**
		 * This event is triggered, when the animation reaches another peer.
		 * @param p the peer reached
		 */
		public void reachedPeer(PeerInfo p);
	}

	/**
	 * Backend access to test network peers in dependency to their dht angle
	 */
	private static final class DHTAngleSet extends
	TreeSet<PeerInfo> {

		private static final long serialVersionUID = 1L;

		/**
		 * Peers with equal DHT angles compare as 0, so the set keeps only the first of them.
		 */
		private static final class DHTAngleComparator
		implements Comparator<PeerInfo> {
			public int compare(PeerInfo o1, PeerInfo o2) {
				double a = getAngle(o1.dhtPosition()) - getAngle(o2.dhtPosition());
				return a > 0 ? 1 : a < 0 ? -1 : 0;
			}
		}

		public DHTAngleSet(Collection<PeerInfo> col) {
			super(new DHTAngleComparator());
			super.addAll(col);
		}

		/**
		 * Searches for the first peer whose dht angle is greater than the one of refPeer.
		 * @param refPeer
		 * @return that peer, or the first peer if there is none; null if the set is empty.
		 */
		public PeerInfo lower(PeerInfo refPeer) {
			if (super.size() == 0) return null;

			Iterator<PeerInfo> it = this.iterator();
			PeerInfo r = null;
			DHTAngleComparator ac = new DHTAngleComparator();
			boolean found = false;
			while (!found && it.hasNext()) {
				r = it.next();
				// The angle must be strictly greater. For a single peer, or for the peer with the
				// largest angle, the search wraps to first(), which may be refPeer itself.
				found = ac.compare(refPeer, r) < 0;
			}

			// no greater angle found: wrap around to the peer with the smallest angle
			return found ? r : super.first();
		}
	}

	private final EventListenerList evlist;
	private final String name;

	/**
	 * This number of render steps are spend per peer to be rotated into
	 * the center position.
	 */
	private final int framesPerPeer;

	private final int initOffAngle;

	// update info
	private DHTAngleSet actives;
	private double angleDist;
	private double angle;
	private int frame;
	private PeerInfo next;

	/**
	 * Creates a basic AnimatedNetworkPicture, but without initial update() before
	 * the animation may start and some other initializing.
	 * update() has to be performed before animate() is called. animate() invokes reset().
	 * @param initCenterPeer
	 * @param framesPerPeer number of frames spent per peer.
	 * @param width using super's reset().
	 * @param height see width
	 * @param corona @see NetworkPicture.
	 * @param initOffAngle ZERO is left hand side position, NINETY facing upwards, etc...
	 */
	public AnimatedNetworkPicture(PeerInfo initCenterPeer,
			int framesPerPeer,
			int width, int height, boolean corona,
			int initOffAngle) {
		super(initCenterPeer);
		super.reset(width, height, 0, 0d, corona);

		evlist = new EventListenerList();
		actives = null; angleDist = 0d; angle = 0d;
		frame = 0; next = null;
		this.name = getClass().getSimpleName() + "_" + initCenterPeer.getName();
		this.framesPerPeer = framesPerPeer;
		this.initOffAngle = initOffAngle;
	}

	/**
	 * @see tools.AnimatedIconStatic#getName()
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get the Peer that AnimatedNetworkPicture is animating/rotating to.
	 * @return
	 */
	public PeerInfo getNext() {
		return next;
	}

	/**
	 * Get the current animation angle in degree.
	 * @return the current angle in degree.
	 */
	public double getCurrentAngle() {
		// With angle 30, angleDist 60, framesPerPeer 10 and frame 5, the rotation is 30 + 30 = 60,
		// so an initOffAngle of 90 gives 30.
		return initOffAngle -
				(angleDist / framesPerPeer * frame + angle) % 360;
	}

	/**
	 * Register events
	 * @param eventListener
	 */
	public void registerEventListener(AnimatedNetworkEventListener eventListener) {
		evlist.add(AnimatedNetworkEventListener.class, eventListener);
	}

	public void unregisterEventListener(AnimatedNetworkEventListener eventListener) {
		evlist.remove(AnimatedNetworkEventListener.class, eventListener);
	}

	private void fireReachedPeerEvent(PeerInfo p) {
		AnimatedNetworkEventListener[] listeners =
				evlist.getListeners(AnimatedNetworkEventListener.class);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].reachedPeer(p);
		}
	}

	/**
	 * @see tools.AnimatedIconStatic#animate()
	 */
	public synchronized void animate() {
		if (actives == null)
			throw new IllegalStateException("no initial update of active peers has been performed");

		// frame runs from 0 to framesPerPeer - 1 for each peer. Reaching framesPerPeer switches to
		// the next target before drawing.
		if (frame >= framesPerPeer)
			next();
		super.reset(actives.size(), getCurrentAngle());
		super.drawNetworkSection(actives, -1, -1, "181808", "604040", "b080b0");
		frame++;
	}

	/**
	 * Makes the current target the starting point and the following peer by angle the new target,
	 * then restarts the frame count.
	 */
	private void next() {
		// find the peer, we are currently facing to
		PeerInfo that = this.next == null ? actives.first() : this.next;
		// find the peer, we are moving to
		PeerInfo next = actives.lower(that);

		// find the new angle -> rotation from that peer to the next peer
		this.angle = NetworkPicture.getAngle(that.dhtPosition());
		double nangle = NetworkPicture.getAngle(next.dhtPosition());
		this.angleDist = nangle - this.angle;
		// Keeps the rotation forward and below 360: going from 350 to 10 degrees gives -340 + 360
		// = 20.
		if (this.angleDist < 0) this.angleDist += 360;

		// finally switch state to next peer
		fireReachedPeerEvent(this.next == null ? that : this.next);

		this.next = next;
		this.frame = 0;
	}

	public void update(Collection<PeerInfo> col) {
		actives = new DHTAngleSet(col);
		// Only the first update picks a target; later updates only replace the set. The first
		// update needs at least one peer, since first() throws NoSuchElementException on an empty
		// set.
		if (next == null)
			next();
	}
}
