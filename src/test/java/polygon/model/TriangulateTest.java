/*
 * Checks triangulation of the polygon under the pointer: squares and concave four-sided arrows
 * each split into two triangles that keep the source polygon's winding. The last test drives
 * Monotone directly, with one ScanLine over the area's point list, sweeping two polygons in turn
 * into one shared result.
 */
package polygon.model;

import static org.junit.Assert.assertEquals;
import static polygon.model.Drawing.at;
import static polygon.model.Drawing.draw;

import java.util.ArrayList;

import org.junit.Test;

public class TriangulateTest {

	private PolygonAreaModel model = new PolygonAreaModel();

	// Every triangle keeps the winding of the polygon it comes from
	private void assertTriangulated(int triangles, boolean ccw) {
		// (0.5, 0.4) lies inside every polygon these tests triangulate, so it picks the polygon to
		// split.
		at(model, 0.5f, 0.4f);
		model.triangulate();
		Area area = model.getArea();
		assertEquals(triangles, area.getPolygons().size());
		for (int i = 0; i < triangles; i++) {
			assertEquals(3, area.getPolygon(i).getPoints().size());
			// Each triangle must keep the clockwise or counterclockwise order of its source
			// polygon.
			assertEquals("triangle " + i, ccw, area.isPolygonCCW(i));
		}
	}

	@Test
	public void counterClockwiseSquareGivesTwoCounterClockwiseTriangles() {
		draw(model, 0.25f, 0.25f, 0.75f, 0.25f, 0.75f, 0.75f, 0.25f, 0.75f);
		assertTriangulated(2, true);
	}

	@Test
	public void clockwiseSquareGivesTwoClockwiseTriangles() {
		draw(model, 0.25f, 0.25f, 0.25f, 0.75f, 0.75f, 0.75f, 0.75f, 0.25f);
		assertTriangulated(2, false);
	}

	@Test
	public void concavePolygonsKeepTheirWinding() {
		// An arrow head pointing down, with its notch at the top
		draw(model, 0.5f, 0.125f, 0.875f, 0.75f, 0.5f, 0.5f, 0.125f, 0.75f);
		assertTriangulated(2, true);
		// createNew starts over, so only the mirrored arrow is under the pointer for the next
		// check.
		model.createNew();
		// The same arrow with its points in mirrored order, which reverses the winding.
		draw(model, 0.5f, 0.125f, 0.125f, 0.75f, 0.5f, 0.5f, 0.875f, 0.75f);
		assertTriangulated(2, false);
	}

	@Test
	public void aSecondPolygonIsSweptOnItsOwn() {
		draw(model, 0.25f, 0.25f, 0.75f, 0.25f, 0.75f, 0.75f, 0.25f, 0.75f);
		// A notch coming down from the top, which needs a cut
		draw(model, 1.25f, 0.25f, 1.75f, 0.25f, 1.75f, 0.75f, 1.5f, 0.5f, 1.25f, 0.75f);
		Area area = model.getArea();
		Monotone monotone = new Monotone(new Monotone.ScanLine((ArrayList<Point>) area.getPoints(), 0, 1));
		// Both calls add their pieces to the same Monotone, so the square and the notched polygon
		// together give 2.
		monotone.process(area.getPolygon(0), true);
		monotone.process(area.getPolygon(1), true);
		assertEquals(2, monotone.getPolygons().size());
	}
}
