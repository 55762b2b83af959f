/*
 * Tracks connected peers and peers lost since their last connection, and tells registered
 * PeerConnectionListeners about each change. A Connect task builds a Peer, on a new thread or on
 * the caller's. On success the peer is added through firePeerConnectedEvent, which attaches a
 * PeerListener that routes the peer's own events back into the connected and disconnected paths. A
 * disconnect moves the peer into errPeers and may start a TryAgainThread that reruns Connect. The
 * two sets and the listener list each have their own lock, and listeners are called on a copied
 * array outside that lock.
 */
package yacy;

import general.Config;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

import views.MainView;

import yacy.event.PeerConnectionErrorEvent;
import yacy.event.PeerConnectionEstablishedEvent;
import yacy.event.PeerConnectionEvent;
import yacy.event.PeerConnectionListener;
import yacy.event.PeerDisconnectingEvent;
import yacy.event.PeerEvent;
import yacy.event.PeerEventListener;
import yacy.event.PeerInterruptableEvent;
import yacy.event.PeerShuttingDownEvent;
import yacy.exceptions.PConnectionRefusedEx;
import yacy.exceptions.PConnectionResetEx;
import yacy.exceptions.PLoginWrongEx;
import yacy.exceptions.PSVNRevisionTooLowEx;
import yacy.exceptions.PServiceUnavailableEx;
import yacy.exceptions.PTimeOutEx;
import yacy.exceptions.PeerException;

/**
 * The {@link PeerManager} builds an interface between the core peer implementation and
 * other application data like a {@link Peer} configuration. At all it offers methods to run
 * a {@link Peer} connection like as a thread or in the same thread where the method is called. 
 */
public class PeerManager {

  private final Config cfg;
  private final EventListenerList eventListeners = new EventListenerList();
  /**
   * Holds the connected peers; errPeers keeps disconnected ones until a peer with the same
   * toString connects again.
   */
  private final HashSet<Peer> peers = new HashSet<Peer>();
  private final HashSet<Peer> errPeers = new HashSet<Peer>();

  /**
   * These set the number of attempts and the pause in milliseconds for each automatic reconnect:
   * up to ten attempts about five seconds apart.
   */
  private int retries = 10;
  private long wait = 5000L;

  public PeerManager(Config cfg) {
    this.cfg = cfg;
  }

  public Thread connect(Config.ConnectInfo connectInfo, boolean saveOnSuccess) {
    // Returns the started thread so the caller can join it.
    Thread thread = new Thread(new Connect(connectInfo, saveOnSuccess));
    thread.start();
    return thread;
  }

  public void connectWait(Config.ConnectInfo connectInfo, boolean saveOnSuccess) {
    new Connect(connectInfo, saveOnSuccess).run();
  }

  public Peer[] getPeers() {
    Peer[] peers;
    synchronized (this.peers) {
      // The set is copied under the lock, so callers can iterate the result while other threads
      // change the set.
      peers = this.peers.toArray(new Peer[this.peers.size()]);
    }
    return peers;
  }

  public Peer getConnectedPeer(String nameHost) {
    // NOTE: no concurrent data access: getPeers() makes its own synchronizing!
    for (Peer peer : getPeers()) {
      // TODO: remove toString check?
      if (peer.toString().equals(nameHost) || peer.getName().equals(nameHost)) return peer;
    }
    return null;
  }

  public Peer[] getDisconnectedPeers() {
    Peer[] peers;
    synchronized (errPeers) {
      peers = errPeers.toArray(new Peer[errPeers.size()]);
    }
    return peers;
  }

  // ToDO: PeerConnectionListener currently used as External, Internal and Disconnect Listener
  public void registerListener(PeerConnectionListener listener) {
    synchronized (eventListeners) {
      eventListeners.add(PeerConnectionListener.class, listener);
    }
  }

  public void unregisterListener(PeerConnectionListener listener) {
    synchronized (eventListeners) {
      eventListeners.remove(PeerConnectionListener.class, listener);
    }
  }

  // fires new connection even when there this peer has been disconnected before due to an internal error
  // external disconnecting state will not be changed
  private void firePeerConnectedEvent(Peer peer) {
    synchronized (peers) {
      // Duplicates are rejected by equals and by equal toString; the early return skips the
      // listener calls and the second PeerListener registration.
      if (peers.contains(peer)) return;
      // TODO: replace this by additional Peer.equals() method!!!
      String pString = peer.toString();
      for (Peer pe : peers)
        if (pe.toString().equals(pString)) return;
      peers.add(peer);
    }

    PeerConnectionListener[] listeners;
    synchronized (eventListeners) {
      listeners = eventListeners.getListeners(PeerConnectionListener.class);
    }
    PeerConnectionEvent event = new PeerConnectionEvent(true, null, peer);
    for (PeerConnectionListener pcl : listeners) pcl.peerConnected(event);
    peer.registerPeerEventListener(new PeerListener());

    // A reconnect builds a new Peer object, so the entry of the old one is found by toString.
    synchronized (errPeers) {
      for (Iterator<Peer> it = errPeers.iterator(); it.hasNext();)
        if (it.next().toString().equals(peer.toString())) it.remove();
    }
  }

  private void firePeerDisconnectedEvent(Peer peer, Throwable exception) {
    PeerConnectionListener[] listeners;
    synchronized (eventListeners) {
      listeners = eventListeners.getListeners(PeerConnectionListener.class);
    }
    PeerConnectionEvent event = new PeerConnectionEvent(false, exception, peer);
    // Listeners run before the peer leaves the set, so getPeers still includes it during their
    // calls.
    for (PeerConnectionListener pcl : listeners) pcl.peerDisconnected(event);
    synchronized (peers) {
      peers.remove(peer);
    }
    synchronized (errPeers) {
      errPeers.add(peer);
    }

    // A null exception marks an orderly disconnect or shutdown and never triggers a reconnect. The
    // retry passes false for saveOnSuccess, so the connect info is not stored again.
    if (exception != null && cfg.isReconnectOnError()) {
      new TryAgainThread(new Connect(peer.getConnectInfo(), false), retries, wait).start();
    }
  }

  private class PeerListener implements PeerEventListener {

    public void peerInterruptableEvent(PeerInterruptableEvent e) {
      if (e instanceof PeerDisconnectingEvent || e instanceof PeerShuttingDownEvent) {
        firePeerDisconnectedEvent(e.getPeer(), null);
      }
    }
    public void peerEvent(PeerEvent e) {
      if (e instanceof PeerConnectionEstablishedEvent) {
        firePeerConnectedEvent(e.getPeer());
      }
    }

    public void peerConnectionError(PeerConnectionErrorEvent e) {
      firePeerDisconnectedEvent(e.getPeer(), e.getException());
    }

  }

  /**
   * Lets TryAgainThread name its thread after the task and stop once the task reports success.
   */
  private interface NamedRunnableStatus extends Runnable {
    public boolean isSucceeded();
    public String getName();
  }

  private class TryAgainThread extends Thread implements NamedRunnableStatus {

    private int count;
    private final long wait;
    private final NamedRunnableStatus rs;

    public TryAgainThread(NamedRunnableStatus runnable, int count, long wait) {
      // Passing the task as the Thread target makes super.run() below perform one attempt on this
      // thread.
      super(runnable, "Reconnect_" + runnable.getName());
      rs = runnable;
      this.count = count;
      this.wait = wait;
    }

    public void run() {
      // count-- > 0 limits the attempts to the starting count: with 10, there are up to ten tries,
      // logged as 9 down to 0 tries left. The loop ends early on success or interruption.
      while (!super.isInterrupted() && !rs.isSucceeded() && count-- > 0) {
        cfg.log("Tries left: " + count + " ... ");
        super.run(); // direct invocation to run listeners inside this thread
        // There is no pause after a success or after the last attempt.
        if (!rs.isSucceeded() && count > 0) {
          try {
            cfg.log("Waiting " + wait / 1000 + " seconds...", false);
            Thread.sleep(wait);
          }
          catch (InterruptedException e) {
            // Restores the interrupt flag so that the loop condition stops further attempts.
            super.interrupt();
          }
        }
        cfg.log(null, true);
      }
    }

    public boolean isSucceeded() {
      return rs.isSucceeded();
    }
  }

  private class Connect implements NamedRunnableStatus {

    private final Config.ConnectInfo info;
    private final boolean saveOnSuccess;
    private boolean succeeded = false;

    public Connect(Config.ConnectInfo info, boolean saveOnSuccess) {
      this.info = info;
      this.saveOnSuccess = saveOnSuccess;
    }

    public void run() {
      try {
        // Reaching the next line means the Peer constructor returned without throwing, which
        // counts as success. On either caught exception, succeeded stays false, so a
        // TryAgainThread tries again.
        Peer peer = new Peer(info, cfg);
        // successfully returned!
        succeeded = true;
        if (saveOnSuccess) cfg.putConnect(info);
        firePeerConnectedEvent(peer);
      }
      catch (PeerException e) {
        // The first matching exception type picks the message, with ERR_CONNECT as the fallback. A
        // failed attempt only logs and fires no disconnect event, so no retry is scheduled from
        // here.
        String err =
          getName() + ": " +
          (e instanceof PLoginWrongEx ? MainView.ERR_PASSWORD_WRONG :
           e instanceof PSVNRevisionTooLowEx ? String.format(MainView.ERR_SVN_TOO_LOW, ((PSVNRevisionTooLowEx)e).getPeerRevision(), ((PSVNRevisionTooLowEx)e).getNeededRevision()) :
           e instanceof PConnectionRefusedEx ? MainView.ERR_CONNECTION_REFUSED :
           e instanceof PConnectionResetEx ? MainView.ERR_CONNECTION_RESET :
           e instanceof PTimeOutEx ? MainView.ERR_TIMEOUT :
           e instanceof PServiceUnavailableEx ? (((PServiceUnavailableEx)e).getMethodName() == null ? MainView.ERR_SERVICE_UNAVAILABLE : String.format(MainView.ERR_NO_SUCH_OPERATION, ((PServiceUnavailableEx)e).getMethodName())) :
           MainView.ERR_CONNECT);
           cfg.log(String.format(MainView.ERR_CONNECTION_FAILED, err), true);
      }
      catch (RemoteException e) {
        // Logs the cause when one is set, and the exception message otherwise.
        cfg.log(
            getName() + ": " + 
            String.format(MainView.ERR_CONNECTION_FAILED,
            (e.getCause() == null ? e.getMessage() : e.getCause())), 
            true);
        // Stack traces are printed only at the debug log level.
        if (cfg.getLogLevel() == Config.LOG_DEBUG) e.printStackTrace();
      }
    }


    public boolean isSucceeded() {
      return succeeded;
    }

    public String getName() {
      return info.toString();
    }


  }
}
