/*
 * Checks that MultiElement.setTooltips hands its texts to its elements in order: with one text for
 * two elements, the first element gets it and the second keeps no tooltip.
 */
package views.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MultiElementTest {

	@Test
	public void tooltipsGoToTheElementsTheyAreGivenFor() {
		final SimpleElement first = new SimpleElement(null, 0, "%s", null, 0, 1L);
		final SimpleElement second = new SimpleElement(null, 0, "%s", null, 0, 2L);
		final MultiElement both = new MultiElement("both", false, first, second);
		both.setTooltips("the first");
		assertEquals("the first", first.getElement().getToolTipText());
		assertNull(second.getElement().getToolTipText());
	}
}
