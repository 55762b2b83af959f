/*
 * Checks when the log strip shows and hides. An entry marked as waiting shows the strip. A later
 * unrelated entry does not hide it while that key is still waiting. A finishing entry for the same
 * key lets it hide after the delay, and clear() empties the list.
 */
package general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.junit.Test;

public class LogTest {

	@Test
	public void entriesShowTheLogWhichHidesAfterTheDelayUnlessSomeoneWaits() throws Exception {
		final Config cfg = new Config("test", false);
		// A 100 ms delay, so each 300 ms sleep below is three times the hide delay.
		cfg.setLogHideDelay(100);
		final DefaultListModel entries = new DefaultListModel();
		final JScrollPane strip = new JScrollPane();
		strip.setVisible(false);
		final Log log = new Log(cfg, new JPanel(), strip, entries, null, null);

		log.addEntry("transferring", "upload", true);
		Thread.sleep(300);
		assertTrue(strip.isVisible());
		log.addEntry("connected", "peer", false);
		Thread.sleep(300);
		// After 300 ms, more than the delay, the strip must still be visible because "upload" was
		// added with true and has not finished yet.
		assertTrue("still waiting for upload", strip.isVisible());
		log.addEntry("finished", "upload", false);
		Thread.sleep(300);
		// Only the entry for "upload" with false lets the strip hide.
		assertFalse(strip.isVisible());
		assertEquals(3, entries.size());
		log.clear();
		assertEquals(0, entries.size());
	}
}
