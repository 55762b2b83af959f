/*
 * Checks that DGramm keeps values added before any paint, and that lowering the graph count from 3
 * to 2 keeps earlier samples while accepting two-value rows.
 */
package tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DGrammTest {

	@Test
	public void keepsValuesAddedBeforeTheFirstPaintAndDropsGraphs() {
		final DGramm graph = new DGramm(3, 50);
		graph.addValues(new double[] {1, 2, 3});
		graph.addValues(new double[] {4, 5, 6});
		assertEquals(2, graph.getValues(0).size());

		graph.setGraphCount(2);
		graph.addValues(new double[] {7, 8});
		assertEquals(3, graph.getValues(1).size());
	}
}
