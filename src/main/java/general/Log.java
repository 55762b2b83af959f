package general;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import tools.AnimatedLabel;

/**
 * Class to handle the log. Not completely though.
 */
public class Log {

    /**
     * ImageIcon which shows an offline network.
     */
    public static final ImageIcon NETWORK_OFFLINE
            = new ImageIcon("ressources/network-offline.png");
    /**
     * ImageIcon which shows an idle network.
     */
    public static final ImageIcon NETWORK_IDLE
            = new ImageIcon("ressources/network-idle.png");
    /**
     * ImageIcon which shows a busy network.
     */
    public static final ImageIcon NETWORK_BUSY
            = new ImageIcon("ressources/network-transmit-receive.png");
    /**
     * ImageIcon which shows a network error.
     */
    public static final ImageIcon NETWORK_ERROR
            = new ImageIcon("ressources/network-error.png");
    /**
     * jLog, jLogScrollPane, jContentPane, networkState and busy are all null in a dummy log, so
     * every method checks before touching them and then only keeps state.
     */
    private final DefaultListModel jLog;
    private final JScrollPane jLogScrollPane;
    private final JPanel jContentPane;
    private final Config cfg;
    private final JLabel networkState;
    private final AnimatedLabel busy;
    /**
     * Initiators that added an entry with wait=true and have not yet added one without it. Each is
     * held at most once, and the log is not hidden while any remains.
     */
    private final ArrayList<String> open;
    /**
     * One daemon thread runs every hide task, so hide tasks neither pile up threads nor keep the
     * program alive.
     */
    private final Timer hideTimer = new Timer(true);

    /**
     * constructor for a dummy log.
     * @param cfg reference to configutarion
     */
    public Log(final Config cfg) {
        // cfg must not be null even here, because the constructor reads isLogShowAlways() from it.
        this(cfg, null, null, null, null, null);
    }

    /**
     * constructor for a log.
     * @param cfg reference to configutarion
     * @param jContentPane reference to window which shall be refreshed after log updates
     * @param jLogScrollPane reference to scrollpane to the log component
     * @param jLog reference to the log component
     * @param networkState a reference to the NetworkState label
     * @param busy a reference to the MyYacy icon
     */
    public Log(final Config cfg, final JPanel jContentPane, final JScrollPane jLogScrollPane,
            final DefaultListModel jLog, final JLabel networkState, final AnimatedLabel busy) {
        this.cfg = cfg;
        this.jContentPane = jContentPane;
        this.jLogScrollPane = jLogScrollPane;
        this.jLog = jLog;
        this.networkState = networkState;
        this.busy = busy;
        open = new ArrayList<String>();
        if (cfg.isLogShowAlways()) {
            show();
        }
    }

    /**
     * Switches the MyYacy icon to busy mode.
     */
    public void setBusy() {
        if (busy != null) {
            busy.setVisible(true);
        }
    }

    /**
     * Switches the MyYacy icon to idle mode.
     */
    public void setIdle() {
        if (busy != null) {
            busy.setVisible(false);
        }
    }

    /**
     * changes the displayed icon for the network icon.
     * @param icon one of Log.NETWORK_*
     */
    public void setNetworkState(final ImageIcon icon) {
        if (networkState != null) {
            networkState.setIcon(icon);
        }
    }

    /**
     * switches network icon to busy.
     */
    public void setNetworkBusy() {
        if (networkState != null) {
            networkState.setIcon(NETWORK_BUSY);
        }
    }

    /**
     * switches network icon to idle.
     */
    public void setNetworkIdle() {
        if (networkState != null) {
            networkState.setIcon(NETWORK_IDLE);
        }
    }

    /**
     * switches network icon to error.
     */
    public void setNetworkError() {
        if (networkState != null) {
            networkState.setIcon(NETWORK_ERROR);
        }
    }

    /**
     * switches network icon to offline.
     */
    public void setNetworkOffline() {
        if (networkState != null) {
            networkState.setIcon(NETWORK_OFFLINE);
        }
    }

    /**
     * method to add entries to the component.
     * @param message the message to be logged
     * @param initiator the initiator of the message
     * @param wait set 'true' to keep the log open until the same initiator adds an entry without wait
     */
    public synchronized void addEntry(final String message, final String initiator, final boolean wait) {
        if (jLog != null) {
            jLog.addElement(message);
        }
        // The log is made visible only when no initiator is waiting; while one waits, it is
        // already shown.
        if (open.size() == 0) {
            if (jLogScrollPane != null) {
                jLogScrollPane.setVisible(true);
            }
            if (jContentPane != null) {
                jContentPane.updateUI();
            }
        }
        final int index = open.indexOf(initiator);
        // A second wait from an initiator that is already waiting changes nothing.
        if (wait && (index == -1)) {
            open.add(initiator);
        } else if (!wait) {
            if (index != -1) {
                open.remove(index);
            }
            // The hide timer starts only when no initiator is left waiting, and never when the
            // config keeps the log shown.
            if ((open.size() == 0) && !cfg.isLogShowAlways()) {
                closeAfterDelay();
            }
        }
        if (jLogScrollPane != null) {
            jLogScrollPane.updateUI();
        }
    }

    /**
     * Runs on the Timer's own thread after the delay and checks open again, so an initiator that
     * began waiting meanwhile keeps the log visible.
     */
    private class HideTask extends TimerTask {

        @Override
        public void run() {
            synchronized (Log.this) {
                if (open.size() > 0) {
                    return;
                }
                if (jLogScrollPane != null) {
                    // open is empty at this point, so staysOpen() is false and the pane is hidden.
                    jLogScrollPane.setVisible(staysOpen());
                }
                if (jContentPane != null) {
                    jContentPane.updateUI();
                }
            }
        }
    }

    /**
     * Will hide the log after a delay, specified by the config.
     * Will not work if the wait parameter of addEntry was set.
     */
    public void closeAfterDelay() {
        // Repeated entries queue several hide tasks on the one timer, each of which checks open
        // again. The delay is in milliseconds, and Timer.schedule rejects a negative one.
        hideTimer.schedule(new HideTask(), cfg.getLogHideDelay());
    }

    /**
     * Checks wether the log should be staying open after the delay.
     * @return true if some initiator still waits on the log
     */
    public boolean staysOpen() {
        if (open.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Clear the log.
     */
    public void clear() {
        if (jLog != null) {
            jLog.clear();
        }
    }

    /**
     * hide the log.
     */
    public void hide() {
        if (jLogScrollPane != null) {
            jLogScrollPane.setVisible(false);
        }
        if (jContentPane != null) {
            jContentPane.updateUI();
        }
    }

    /**
     * Show the log.
     */
    public void show() {
        if (jLogScrollPane != null) {
            jLogScrollPane.setVisible(true);
        }
        if (jContentPane != null) {
            jContentPane.updateUI();
        }
    }
}
