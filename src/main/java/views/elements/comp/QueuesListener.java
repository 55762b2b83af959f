package views.elements.comp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import yacy.Peer;
import yacy.datatypes.QueueStates;

/**
 * Pauses or resumes one crawler queue of the peer (0 local, 1 remote) and shows its state on the
 * button: START while paused, PAUSE while running.
 */
public class QueuesListener implements ActionListener {

	private static final ImageIcon START = new ImageIcon("ressources/start_small.png");
	private static final ImageIcon PAUSE = new ImageIcon("ressources/pause_small.png");

	public static final int LOCAL = 0;
	public static final int REMOTE = 1;

	private final int queue;
	private final JButton button;
	private final Peer peer;

	public QueuesListener(int queue, JButton button, Peer peer) {
		this.queue = queue;
		this.button = button;
		this.peer = peer;
	}

	/**
	 * Flips the paused flag of this listener's queue and keeps the others.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			final QueueStates s = peer.isCrawlingPaused();
			final QueueStates n = new QueueStates(queue == LOCAL ^ s.isLocalQueuePaused(),
					queue == REMOTE ^ s.isRemoteQueuePaused(), s.isGlobalQueuePaused());
			peer.setCrawlState(n);
			refresh(n);
		} catch (RemoteException ee) {
			ee.printStackTrace();
		}
	}

	public void refresh(QueueStates state) {
		final boolean paused = (queue == LOCAL) ? state.isLocalQueuePaused() : state.isRemoteQueuePaused();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.setIcon(paused ? START : PAUSE);
			}
		});
	}
}
