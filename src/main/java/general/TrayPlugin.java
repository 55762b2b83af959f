/*
 * Tray plugin kind; init hands it the Peer and the Config.
 */
package general;

import yacy.Peer;

public interface TrayPlugin extends Plugin {

    public void init(Peer peer, Config cfg);
}
