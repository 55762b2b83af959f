/*
 * Checks what Plugins.loadPlugins registers from the directory Main picks: the names, categories,
 * revisions and update delays of the entries, and that a plugin whose registration throws is
 * skipped without ending the scan. Entries live in a static list, so the second test compares the
 * count against its size before loading.
 */
package general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PluginsTest {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadsThePanelPluginsFromTheDirectoryMainPicks() throws Exception {
		Plugins.loadPlugins(Main.pluginsDirectory(), new Config("test", false));
		final Map<String, Plugins.PanelPluginEntry> entries = new HashMap<String, Plugins.PanelPluginEntry>();
		// Keyed by simple class name, so a size of 3 means three distinct plugin classes.
		for (Plugins.PanelPluginEntry e : Plugins.getPanelPluginEntries()) entries.put(e.theClass.getSimpleName(), e);
		// DHTVis refuses to be built
		assertEquals(3, entries.size());

		final Plugins.PanelPluginEntry network = entries.get("Network");
		assertEquals("YaCy Network", network.name);
		assertEquals(PanelPlugin.Categories.NETWORK, network.category);
		assertEquals(3526, network.neededRev);
		assertEquals(10000, network.theClass.newInstance().getUpdateDelay());

		final Plugins.PanelPluginEntry aniNetwork = entries.get("RotatingNetwork");
		assertEquals("AniNetwork", aniNetwork.name);
		assertEquals(30000, aniNetwork.theClass.newInstance().getUpdateDelay());

		// without a category PeerHome becomes the view of the peer node itself
		assertNull(entries.get("PeerHome").category);
		// Equals the Network entry's neededRev, the only revision asserted above.
		assertEquals(3526, Plugins.getMaxSVN());
	}

	@Test
	public void aPluginThatFailsWhileRegisteringDoesNotStopTheScan() throws Exception {
		// An empty Network.class in a fresh folder, together with a Config whose getUsage always
		// throws, makes registration fail; loading twice must neither throw nor add entries.
		final File dir = tmp.newFolder("plugins");
		new File(dir, "Network.class").createNewFile();
		final Config cfg = new Config("test", false) {
			@Override
			public int getUsage(Class<? extends PanelPlugin> theClass) {
				throw new IllegalStateException("no usage store");
			}
		};
		final int before = Plugins.getPanelPluginEntries().size();
		Plugins.loadPlugins(dir, cfg);
		Plugins.loadPlugins(dir, cfg);
		assertEquals(before, Plugins.getPanelPluginEntries().size());
	}
}
