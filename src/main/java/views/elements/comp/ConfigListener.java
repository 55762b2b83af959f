/*
 * A button listener that runs a config change on a new thread each time it fires. The constructors
 * only choose the Runnable that does the work: a given Runnable, a ChangeConfigProperty for a peer
 * setting, or a ChangeConfigAbstract that reads and writes through a ConfigCallback.
 */
package views.elements.comp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import yacy.Peer;

/**
 * used for buttons setting config values
 */
public class ConfigListener implements ActionListener {

  private final Runnable configChanger;

  public ConfigListener(Runnable execute) {
    configChanger = execute;
  }

  public ConfigListener(Peer peer, String configSetting, String message, String formatSetting, int cutPre, int cutPost) {
    configChanger = new ChangeConfigProperty(peer, configSetting, message, formatSetting, cutPre, cutPost);
  }

  public ConfigListener(Peer peer, String configSetting) {
    this(peer, configSetting, String.format(ElementFactory.CONFIG_TIP, configSetting), null, 0, 0);
  }
  public ConfigListener(String message, final ConfigCallback callback) {
    configChanger = new ChangeConfigAbstract(message) {

      public String getConfig() {
        return callback.getConfig();
      }
      public void setConfig(String value) throws RemoteException {
        callback.setConfig(value);
      }
    };
  }

  public void actionPerformed(ActionEvent e) {
    // Running the change on its own thread keeps the event-dispatch thread from waiting; repeated
    // clicks run the same Runnable concurrently.
    new Thread(configChanger).start();
  }

}
