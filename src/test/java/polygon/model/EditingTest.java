/*
 * Tests the popup-menu editing commands on a fresh PolygonAreaModel, giving each an action point
 * followed by a command. Drawing.draw places points one by one and clicks the first again to close
 * the polygon. The area field holds the model's starting area; the test that installs its own area
 * reads that one instead.
 */
package polygon.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static polygon.model.Drawing.at;
import static polygon.model.Drawing.coordinates;
import static polygon.model.Drawing.draw;

import org.junit.Test;

/**
 * The editing commands of the popup menu, each as the frame gives it: an action point, then the
 * command.
 */
public class EditingTest {

	private PolygonAreaModel model = new PolygonAreaModel();
	/**
	 * This field is taken once, when the test instance is built. Tests that give the model another
	 * area read that area directly.
	 */
	private Area area = model.getArea();

	private void square() {
		// The corners run in the order that reverseTurnsTheOrientation expects the model to count
		// as counter-clockwise.
		draw(model, 0.25f, 0.25f, 0.75f, 0.25f, 0.75f, 0.75f, 0.25f, 0.75f);
	}

	@Test
	public void placedPointsSnapToTheGridAndCloseOnTheFirst() {
		draw(model, 0.26f, 0.24f, 0.74f, 0.25f, 0.5f, 0.7f);
		assertEquals(1, area.getPolygons().size());
		// Each point goes to the nearest grid line. 0.26 becomes 0.25, 0.74 becomes 0.75, and 0.7
		// becomes 0.6875, which is 11/16.
		assertArrayEquals(new float[] {0.25f, 0.25f, 0.75f, 0.25f, 0.5f, 0.6875f}, coordinates(area, 0), 0);
		// Placing points counts as an unsaved change.
		assertTrue(model.hasUnsavedChanges());
	}

	@Test
	public void gridCommandsChangeTheSnapping() {
		model.coarserGrid();
		assertEquals(1 / 16f, area.getGridSpace(), 0);
		model.finerGrid();
		model.finerGrid();
		assertEquals(1 / 64f, area.getGridSpace(), 0);
		// With the grid turned off, placed points keep their exact coordinates, as the assertion
		// below shows.
		model.toggleGrid();
		draw(model, 0.26f, 0.24f, 0.74f, 0.25f, 0.5f, 0.7f);
		assertArrayEquals(new float[] {0.26f, 0.24f, 0.74f, 0.25f, 0.5f, 0.7f}, coordinates(area, 0), 0);
	}

	@Test
	public void cancelTakesBackThePointsOfTheUnfinishedPolygon() {
		at(model, 0.25f, 0.25f);
		model.place();
		at(model, 0.5f, 0.25f);
		model.place();
		// The first cancel takes back only the last point placed.
		model.cancel();
		assertEquals(1, model.getWorkingPolygon().getPoints().size());
		model.cancel();
		assertNull(model.getWorkingPolygon());
		assertTrue(area.getPoints().isEmpty());
		// Once the working polygon is fully cancelled, no unsaved change remains.
		assertFalse(model.hasUnsavedChanges());
	}

	@Test
	public void theFirstPointClosesOnlyAPolygonOfThreePoints() {
		// The closing click on the first point does not close a polygon of two points, and that
		// point is not added a second time.
		draw(model, 0.25f, 0.25f, 0.5f, 0.25f);
		assertTrue(area.getPolygons().isEmpty());
		assertEquals(2, model.getWorkingPolygon().getPoints().size());
		at(model, 0.5f, 0.5f);
		model.place();
		at(model, 0.25f, 0.25f);
		model.place();
		assertEquals(1, area.getPolygons().size());
	}

	@Test
	public void cancelKeepsAPointThatWasThereBefore() {
		// An opened file may hold a point that no polygon uses, below the polygons' points
		Area opened = new Area();
		// This point gets index 0, before any point of the square.
		opened.addPoint(new Point(0.875f, 0.5f));
		model.setArea(opened);
		square();
		at(model, 0.875f, 0.5f);
		// The new working polygon starts on the point that was already there, and cancel must
		// leave that point in place. coordinates reads the square through its indices, so it comes
		// out as drawn only if the points before them are still there.
		model.place();
		model.cancel();
		assertNull(model.getWorkingPolygon());
		assertArrayEquals(new float[] {0.25f, 0.25f, 0.75f, 0.25f, 0.75f, 0.75f, 0.25f, 0.75f}, coordinates(opened, 0), 0);
	}

	@Test
	public void moveTakesThePointToThePointer() {
		square();
		at(model, 0.75f, 0.75f);
		// move picks the corner at the action point; place then puts it at the pointer after
		// snapping. 0.875 stays as it is, while 0.8 becomes 0.8125.
		model.move();
		at(model, 0.875f, 0.8f);
		model.place();
		assertArrayEquals(new float[] {0.25f, 0.25f, 0.75f, 0.25f, 0.875f, 0.8125f, 0.25f, 0.75f}, coordinates(area, 0), 0);
	}

	@Test
	public void deleteRemovesThePointThenThePolygon() {
		square();
		at(model, 0.75f, 0.75f);
		// Deleting at a corner removes only that point.
		model.delete();
		assertArrayEquals(new float[] {0.25f, 0.25f, 0.75f, 0.25f, 0.25f, 0.75f}, coordinates(area, 0), 0);
		at(model, 0.4f, 0.4f);
		// Deleting inside a polygon removes the polygon together with its points.
		model.delete();
		assertTrue(area.getPolygons().isEmpty());
		assertTrue(area.getPoints().isEmpty());
	}

	@Test
	public void splitAddsAPointOnAnEdgeAndCutsAPolygonBetweenTwoPoints() {
		square();
		at(model, 0.5f, 0.25f);
		// Splitting on an edge inserts a point there, between the first two corners.
		model.split();
		assertArrayEquals(new float[] {0.25f, 0.25f, 0.5f, 0.25f, 0.75f, 0.25f, 0.75f, 0.75f, 0.25f, 0.75f},
				coordinates(area, 0), 0);
		at(model, 0.5f, 0.25f);
		// Splitting at an existing point starts a cut, and placing on another corner finishes it,
		// leaving two polygons that share both ends.
		model.split();
		at(model, 0.25f, 0.75f);
		model.place();
		assertEquals(2, area.getPolygons().size());
		assertArrayEquals(new float[] {0.25f, 0.25f, 0.5f, 0.25f, 0.25f, 0.75f}, coordinates(area, 0), 0);
		assertArrayEquals(new float[] {0.5f, 0.25f, 0.75f, 0.25f, 0.75f, 0.75f, 0.25f, 0.75f}, coordinates(area, 1), 0);
	}

	@Test
	public void intersectKeepsTheOverlap() {
		draw(model, 0.25f, 0.25f, 0.5f, 0.25f, 0.5f, 0.5f, 0.25f, 0.5f);
		draw(model, 0.375f, 0.375f, 0.625f, 0.375f, 0.625f, 0.625f, 0.375f, 0.625f);
		at(model, 0.45f, 0.45f);
		// The action point lies in both squares. The overlap, 0.375 to 0.5 on each axis, is what
		// remains.
		model.intersect();
		assertEquals(1, area.getPolygons().size());
		assertEquals(0, area.getHitPolygon(new Point(0.45f, 0.45f)));
		// Each of these points was in only one of the two squares, so neither is hit after the
		// intersection.
		assertEquals(-1, area.getHitPolygon(new Point(0.3f, 0.3f)));
		assertEquals(-1, area.getHitPolygon(new Point(0.6f, 0.6f)));
	}

	@Test
	public void makeMonotoneSplitsAtTheNotch() {
		// A notch coming down from the top
		draw(model, 0.25f, 0.25f, 0.75f, 0.25f, 0.75f, 0.75f, 0.5f, 0.5f, 0.25f, 0.75f);
		// The action point lies inside the notched polygon.
		at(model, 0.5f, 0.3f);
		model.makeMonotone();
		assertEquals(2, area.getPolygons().size());
	}

	@Test
	public void convexHullAddsTheHullOfAConcavePolygon() {
		draw(model, 0.25f, 0.25f, 0.75f, 0.25f, 0.75f, 0.75f, 0.5f, 0.5f, 0.25f, 0.75f);
		at(model, 0.5f, 0.3f);
		// The hull is added as polygon 1. It has the four outer corners and not the notch point,
		// index 3 at (0.5, 0.5).
		model.convexHull();
		assertEquals(2, area.getPolygons().size());
		assertEquals(4, area.getPolygon(1).getPoints().size());
		assertFalse(area.getPolygon(1).isMember(3));
		// The hull of the hull is itself, and is not added again
		at(model, 0.5f, 0.6f);
		model.convexHull();
		assertEquals(2, area.getPolygons().size());
	}

	@Test
	public void symmetryMirrorsTheDrawingAndFlipMirrorsThePolygon() {
		// With x symmetry on, each drawn point is mirrored across x = 0.5 into a second polygon,
		// so 0.125 becomes 0.875.
		model.toggleSymmetryX();
		draw(model, 0.125f, 0.25f, 0.375f, 0.25f, 0.25f, 0.5f);
		assertEquals(2, area.getPolygons().size());
		assertArrayEquals(new float[] {0.875f, 0.25f, 0.625f, 0.25f, 0.75f, 0.5f}, coordinates(area, 1), 0);
		model.toggleSymmetryX();
		// With only y symmetry on, flip mirrors the polygon under the action point across y = 0.5:
		// 0.25 becomes 0.75 and 0.5 stays. The mirrored copy, polygon 1, is left as it was.
		model.toggleSymmetryY();
		at(model, 0.25f, 0.3f);
		model.flip();
		assertArrayEquals(new float[] {0.125f, 0.75f, 0.375f, 0.75f, 0.25f, 0.5f}, coordinates(area, 0), 0);
		assertArrayEquals(new float[] {0.875f, 0.25f, 0.625f, 0.25f, 0.75f, 0.5f}, coordinates(area, 1), 0);
	}

	@Test
	public void reverseTurnsTheOrientation() {
		square();
		at(model, 0.5f, 0.5f);
		model.reverseOrientation();
		// square() draws counter-clockwise, so reversing it makes it clockwise.
		assertFalse(area.isPolygonCCW(0));
	}

	@Test
	public void resizeScalesTheContentOrOnlyTheArea() {
		square();
		// Scaling the content multiplies x by 2 and y by 3, so 0.25 becomes 0.5 and 0.75, and the
		// grid base becomes 3.
		model.resize(2, 3, true);
		assertArrayEquals(new float[] {0.5f, 0.75f, 1.5f, 0.75f, 1.5f, 2.25f, 0.5f, 2.25f}, coordinates(area, 0), 0);
		assertEquals(3, area.getGridBase(), 0);
		// With false only the area's size changes; every point keeps its coordinates.
		model.resize(4, 4, false);
		assertEquals(4, area.getWidth(), 0);
		assertArrayEquals(new float[] {0.5f, 0.75f, 1.5f, 0.75f, 1.5f, 2.25f, 0.5f, 2.25f}, coordinates(area, 0), 0);
	}

	@Test
	public void newGivesAnEmptyAreaWithNoUnsavedChanges() {
		square();
		model.createNew();
		// The result is read through model.getArea() rather than the cached area field.
		assertTrue(model.getArea().getPolygons().isEmpty());
		assertFalse(model.hasUnsavedChanges());
		assertEquals("New polygon. ", model.getStatusMessage());
	}
}
