/*
 * Declares what a panel plugin offers the program: menu data (description, category, icon,
 * tooltip), set-up with a Peer and a Config, an update delay with an update task, and listeners
 * that can ask for a panel entry to become active.
 */
package general;

import java.util.EventListener;

import javax.swing.ImageIcon;

import yacy.Peer;

public interface PanelPlugin extends Plugin {

    public static enum Categories {
        ADMIN,
        CRAWL,
        NETWORK,
        OTHER,
        STATUS;
    }

    public static interface PPluginListener extends EventListener {

        public void requestActivePlugin(Plugins.PanelPluginEntry entry);
    }

    public void registerPPluginListener(PPluginListener listener);

    public void unregisterPPluginListener(PPluginListener listener);

    public void init(Peer peer, Config cfg);

    public String getDescription();

    public Categories getCategory();

    public ImageIcon getMenuIcon();

    public String getMenuToolTip();

    public int getUpdateDelay();

    public Runnable doUpdate();
}
