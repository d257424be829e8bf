/*
 * Checks that an Area's bounding box spans the extreme coordinates of its points, and that it
 * counts as empty with no points or with points on one horizontal line.
 */
package polygon.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FitTest {

	@Test
	public void boundingBoxIsTheExtentOfThePoints() {
		Area area = new Area();
		area.addPoint(new Point(1.5f, 2));
		area.addPoint(new Point(3, -1));
		area.addPoint(new Point(4, 5));
		Rectangle box = area.getBoundingBox();
		assertFalse(box.isEmpty());
		// x runs from 1.5 to 4 and y from -1 to 5, so the box is 2.5 by 6.
		assertEquals(2.5f, box.getWidth(), 0);
		assertEquals(6, box.getHeight(), 0);
	}

	@Test
	public void boundingBoxOfNoPointsOrPointsOnOneLineIsEmpty() {
		Area area = new Area();
		assertTrue(area.getBoundingBox().isEmpty());
		area.addPoint(new Point(1, 2));
		area.addPoint(new Point(3, 2));
		// Both points share y = 2, so the box has no height and stays empty.
		assertTrue(area.getBoundingBox().isEmpty());
		area.addPoint(new Point(1, 2));
		area.addPoint(new Point(1, 4));
		// The point at y = 4 gives the box height, so it is no longer empty.
		assertFalse(area.getBoundingBox().isEmpty());
	}
}
