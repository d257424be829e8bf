/*
 * Checks subtract, which cuts the highlighted polygon out of each polygon under it and removes the
 * cutter, and checks BSPTree cloning. The last test uses a timeout so that a subtraction leaving
 * no closed cycle of edges must still finish.
 */
package polygon.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static polygon.model.Drawing.at;
import static polygon.model.Drawing.draw;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class SubtractTest {

	private PolygonAreaModel model = new PolygonAreaModel();

	@Test
	public void subtractCutsTheHighlightedPolygonOutOfTheOneUnderIt() {
		draw(model, 0.25f, 0.25f, 0.75f, 0.25f, 0.75f, 0.5f, 0.25f, 0.5f);
		draw(model, 0.5f, 0.125f, 0.875f, 0.125f, 0.875f, 0.625f, 0.5f, 0.625f);
		at(model, 0.6f, 0.3f);
		// After sendToBack the left rectangle lies under the right one, so pointing again
		// highlights the right rectangle as the cutter.
		model.sendToBack();
		at(model, 0.6f, 0.3f);
		model.subtract();
		Area area = model.getArea();
		assertEquals(1, area.getPolygons().size());
		// Only the part of the left rectangle with x below 0.5 survives; the cutter is gone, so x
		// = 0.8 hits nothing.
		assertEquals(0, area.getHitPolygon(new Point(0.3f, 0.3f)));
		assertEquals(-1, area.getHitPolygon(new Point(0.6f, 0.3f)));
		assertEquals(-1, area.getHitPolygon(new Point(0.8f, 0.3f)));
	}

	@Test
	public void subtractCutsEveryPolygonUnderTheHighlightedOne() {
		// A strip across two overlapping rectangles; drawn first, it is the highlighted polygon
		draw(model, 0.5f, 0.125f, 0.625f, 0.125f, 0.625f, 0.875f, 0.5f, 0.875f);
		draw(model, 0.25f, 0.25f, 0.75f, 0.25f, 0.75f, 0.5f, 0.25f, 0.5f);
		draw(model, 0.25f, 0.375f, 0.75f, 0.375f, 0.75f, 0.75f, 0.25f, 0.75f);
		at(model, 0.5625f, 0.4375f);
		model.subtract();
		Area area = model.getArea();
		// The strip splits each rectangle into a left and a right piece, giving 4 polygons.
		assertEquals(4, area.getPolygons().size());
		for (float y : new float[] {0.3f, 0.7f}) {
			assertEquals(-1, area.getHitPolygon(new Point(0.5625f, y)));
			assertTrue(area.getHitPolygon(new Point(0.3f, y)) >= 0);
			assertTrue(area.getHitPolygon(new Point(0.7f, y)) >= 0);
		}
	}

	@Test
	public void aClonedTreeKeepsItsFlipAndMayBeEmpty() {
		BSPTree tree = new BSPTree(new ArrayList<>(Arrays.asList(new Point(0, 0), new Point(1, 0), new Point(1, 1), new Point(0, 1))));
		// A tree built from points with no edges reports the centre as outside.
		assertFalse(((BSPTree) tree.clone()).isInside(new Point(0.5f, 0.5f)));
		for (int i = 0; i < 4; i++) {
			tree.addEdge(new Edge(i, (i + 1) % 4));
		}
		// flip is applied before cloning so that the comparison shows whether the clone keeps it.
		tree.flip();
		BSPTree clone = (BSPTree) tree.clone();
		// The centre and a point right of the square cover one point inside and one outside.
		for (Point point : new Point[] {new Point(0.5f, 0.5f), new Point(2, 0.5f)}) {
			assertEquals(tree.isInside(point), clone.isInside(point));
		}
	}

	@Test(timeout = 10000)
	public void subtractionWithNoCycleLeftEnds() {
		draw(model, 0.53125f, 0.125f, 0.75f, 0.125f, 0.75f, 0.375f, 0.53125f, 0.375f);
		// This thin rectangle shares the edge x = 0.53125 with the first one and sticks out past
		// it on the right.
		draw(model, 0.53125f, 0.15625f, 0.78125f, 0.15625f, 0.78125f, 0.21875f, 0.53125f, 0.21875f);
		at(model, 0.6f, 0.3f);
		model.sendToBack();
		at(model, 0.6f, 0.2f);
		model.subtract();
		assertEquals(true, model.hasUnsavedChanges());
	}
}
