package general;

import yacy.Peer;

/**
 * Interface for plugins on the toolbutton bar.
 */
public interface ToolbarPlugin extends Plugin {

    /**
     * Plugins keeps the single instance created while loading and hands out that same object.
     */
    public void init(Peer peer);
    public void init(Config cfg);
}
