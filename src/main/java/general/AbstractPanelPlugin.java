/*
 * Base panel for plugins that keeps the metadata given once to its constructor in final fields and
 * hands it out through getters. It also keeps a list of registered PPluginListeners. doUpdate
 * hands back the plugin itself, so a subclass's run() is the update work.
 */
package general;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * Base of the panel plugins: holds the metadata the loader reads and the registered
 * PPluginListeners. The update runnable is the plugin itself.
 */
public abstract class AbstractPanelPlugin extends JPanel implements PanelPlugin, Runnable {

	private static final long serialVersionUID = 1L;

	private final String version;
	private final String tooltip;
	private final String description;
	private final Categories category;
	private final ImageIcon icon;
	private final int neededRevision;
	private final int updateDelay;
	/**
	 * Listeners are stored under the PPluginListener.class key, so register and unregister must
	 * use that same key to find an entry.
	 */
	private final EventListenerList listeners = new EventListenerList();

	public AbstractPanelPlugin(String version, String tooltip, String description, Categories category,
			ImageIcon icon, int neededRevision, int updateDelay) {
		this.version = version;
		this.tooltip = tooltip;
		this.description = description;
		this.category = category;
		this.icon = icon;
		this.neededRevision = neededRevision;
		this.updateDelay = updateDelay;
	}

	public String getVersion() {
		return version;
	}

	public int getNeededYacyRevision() {
		return neededRevision;
	}

	public String getDescription() {
		return description;
	}

	public Categories getCategory() {
		return category;
	}

	public ImageIcon getMenuIcon() {
		return icon;
	}

	public String getMenuToolTip() {
		return tooltip;
	}

	public int getUpdateDelay() {
		return updateDelay;
	}

	public void registerPPluginListener(PPluginListener listener) {
		listeners.add(PPluginListener.class, listener);
	}

	public void unregisterPPluginListener(PPluginListener listener) {
		listeners.remove(PPluginListener.class, listener);
	}

	/**
	 * Returning this means the subclass's run() is the Runnable that gets executed for an update.
	 */
	public Runnable doUpdate() {
		return this;
	}
}
