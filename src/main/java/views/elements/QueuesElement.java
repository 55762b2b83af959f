/*
 * Shows four peer queue figures as one grouped element: the indexer and loader queues as
 * size-over-maximum progress values, and the local and remote crawler queues as plain counts. With
 * buttons enabled, the indexer and loader rows each get a config button, and the crawler rows each
 * get a start/pause button. Their QueuesListeners are kept so that setValues can pass them the
 * current crawl states.
 */
package views.elements;

import general.Config;

import javax.swing.JButton;
import javax.swing.JComponent;

import tools.Util;

import views.elements.comp.ElementFactory;
import views.elements.comp.QueuesListener;

import yacy.Peer;
import yacy.datatypes.Queue;
import yacy.datatypes.QueueStates;

public class QueuesElement extends AbstractElement implements Element {

  /**
   * These are the config property names edited by the indexer and loader buttons; as the tooltips
   * below state, a change takes effect only at the next startup.
   */
  private static final String
    INDEXER_CFG                  = "indexer.slots",
    LOADER_CFG                   = "crawler.MaxActiveThreads";

  private static final Config.locales loc = new Config.locales(QueuesElement.class);	

  private static final String
    INDEXER = loc.get("indexer_queue", "Indexer queue"),
    LOADER = loc.get("loader_queue", "Loader queue"),
    LOCAL = loc.get("local_queue", "Local crawler queue"),
    REMOTE = loc.get("remote_queue", "Remote crawler queue"),
    LBL_INDEXER = loc.get("lbl_indexer", "Indexer:"),
    LBL_LOADER = loc.get("lbl_loader", "Loader:"),
    LBL_LOCAL = loc.get("lbl_local", "Local:"),
    LBL_REMOTE = loc.get("lbl_remote", "Remote:"),
    TIP_INDEXER_CFG = loc.get("tip_indexer_cfg", "Change max. indexer slots for next startup"),
    TIP_LOADER_CFG = loc.get("tip_loader_cfg", "Change max. loader slots for next startup"),
    TIP_LOCAL_CFG = loc.get("tip_local_cfg", "Start/pause local crawler queue"),
    TIP_REMOTE_CFG = loc.get("tip_remote_cfg", "Start/pause remote crawler queue"),
    LBL_INDEXER_CFG = loc.get("lbl_indexer_cfg", "Set new max. size of indexer queue for next startup"),
    LBL_LOADER_CFG = loc.get("lbl_loader_cfg", "Set new max. number of simultaneous loadable\nwebpages for next startup");

  private final Element indexer, loader, local, remote;
  private final QueuesListener setLocalListener, setRemoteListener;

  private final MultiElement me;

  /**
   * Wraps the element together with one config button for the given setting, tooltip and prompt
   * message; every other button argument is passed as null or zero.
   */
  private static final Element createElementPlusConfigButton(Element element, String configSetting, String tooltip, String message, Peer peer) {
    return ElementFactory.createElementPlusButtons(element, ElementFactory.createConfigButton(configSetting, tooltip, message, null, 0, 0, null, peer));
  }

  public QueuesElement(String descr, Peer peer, boolean setButtons, boolean showDescriptions) {
    super(descr, 0, Peer.OBJ_GET_QUEUE_SIZES, Peer.OBJ_GET_CRAWL_STATES);

    Element indexer  = new ProgressElement(showDescriptions ? LBL_INDEXER : null, 0, true, -1.0, null, -1, 0L) {
      // todo: better solution: sync UI number format with peers format!
      protected double divide (Object...values) {
        // The ratio is computed in double arithmetic, so a max of 0 gives Infinity (or NaN when
        // size is also 0) instead of an exception; size 30 and max 120 give 0.25.
        Long size = (Long) values[0];
        Long max = (Long) values[1];
        return (double) size / max;
      }
    };
    Element loader   = new ProgressElement(showDescriptions ? LBL_LOADER : null, 0, true, -1.0, null, -1, 0L) {
      protected double divide (Object...values) {
        Long size = (Long) values[0];
        Long max = (Long) values[1];
        return (double) size / max;
      }
    };
    // Crawler rows show only the size, with "%,d" grouping digits, so 12345 appears as 12,345 in
    // an English locale.
    Element local    = new SimpleElement(showDescriptions ? LBL_LOCAL : null, 0, "%,d", null, -1, 0L);
    // Both listeners stay null unless setButtons is true, and they are always created together.
    QueuesListener lc = null;
    Element remote     = new SimpleElement(showDescriptions ? LBL_REMOTE : null, 0, "%,d", null, -1, 0L);
    QueuesListener rc = null;

    if (setButtons) {
      // Each row is replaced by its wrapped form, so the fields assigned below hold the wrapped
      // elements, and setValues updates those.
      indexer  = createElementPlusConfigButton(indexer, INDEXER_CFG, TIP_INDEXER_CFG, LBL_INDEXER_CFG, peer);
      loader   = createElementPlusConfigButton(loader, LOADER_CFG, TIP_LOADER_CFG, LBL_LOADER_CFG, peer);

      JButton button = Util.createStandardButton(TIP_LOCAL_CFG, null, null, null);
      button.addActionListener(
          (lc = new QueuesListener(QueuesListener.LOCAL, button, peer))
      );
      local = ElementFactory.createElementPlusButtons(local, button);

      button = Util.createStandardButton(TIP_REMOTE_CFG, null, null, null);
      button.addActionListener(
          (rc = new QueuesListener(QueuesListener.REMOTE, button, peer))
      );
      remote = ElementFactory.createElementPlusButtons(remote, button);
    }

    setLocalListener = lc;
    setRemoteListener = rc;

    // The fields are assigned inside the call, and the tooltips below follow the same order:
    // indexer, loader, local, remote.
    me = new MultiElement(descr, true,
      this.indexer = indexer, this.loader = loader, this.local = local, this.remote = remote);

    me.setTooltips(INDEXER, LOADER, LOCAL, REMOTE);
  }

  public void setValues (Object...values) {
    // values[0] is a Queue array indexed by the Peer.QUEUE_* constants; values[1] holds
    // QueueStates and may be null, in which case the buttons are not refreshed.
    Queue[] q = (Queue[]) values[0];
    indexer.setValues(q[Peer.QUEUE_INDEXER].getSize(), q[Peer.QUEUE_INDEXER].getMax());
    loader.setValues(q[Peer.QUEUE_LOADER].getSize(), q[Peer.QUEUE_LOADER].getMax());
    local.setValues(q[Peer.QUEUE_LOCAL].getSize());
    remote.setValues(q[Peer.QUEUE_REMOTE].getSize());

    // Checking only the local listener is enough because both exist or neither does; both
    // listeners receive the same states object.
    if (setLocalListener != null && values[1] != null) {
      setLocalListener.refresh((QueueStates) values[1]);
      setRemoteListener.refresh((QueueStates) values[1]);
    }
  }

  public JComponent getElement() {
    return me.getElement();
  }

}
