/*
 * Checks the duplicate command. The copy follows the pointer until it is placed, a resize made
 * before the first move scales each point once, and cancel removes the copy. JUnit creates a new
 * test instance for each test, so every test starts on a fresh model.
 */
package polygon.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static polygon.model.Drawing.at;
import static polygon.model.Drawing.coordinates;
import static polygon.model.Drawing.draw;

import org.junit.Test;

public class DuplicateTest {

	private PolygonAreaModel model = new PolygonAreaModel();

	@Test
	public void duplicateFollowsThePointerAndLeavesTheSource() {
		draw(model, 0.25f, 0.25f, 0.5f, 0.25f, 0.5f, 0.5f);
		// The action point lies inside the triangle, which makes it the polygon to copy.
		at(model, 0.4f, 0.3f);
		model.duplicate();
		// The pointer moves by (0.25, 0.25) from where the duplicate began, so each copied point
		// is the source shifted by that amount: (0.25, 0.25) becomes (0.5, 0.5).
		at(model, 0.65f, 0.55f);
		model.place();
		Area area = model.getArea();
		assertEquals(2, area.getPolygons().size());
		assertArrayEquals(new float[] {0.25f, 0.25f, 0.5f, 0.25f, 0.5f, 0.5f}, coordinates(area, 0), 0);
		assertArrayEquals(new float[] {0.5f, 0.5f, 0.75f, 0.5f, 0.75f, 0.75f}, coordinates(area, 1), 0);
	}

	@Test
	public void resizingBeforeTheFirstMoveScalesEachPointOnce() {
		draw(model, 0.25f, 0.25f, 0.5f, 0.25f, 0.5f, 0.5f);
		at(model, 0.4f, 0.3f);
		model.duplicate();
		// With no move yet, the copy sits on the source. Scaling by 2 turns 0.25 into 0.5 and 0.5
		// into 1, for both polygons.
		model.resize(2, 2, true);
		assertArrayEquals(new float[] {0.5f, 0.5f, 1, 0.5f, 1, 1}, coordinates(model.getArea(), 0), 0);
		assertArrayEquals(new float[] {0.5f, 0.5f, 1, 0.5f, 1, 1}, coordinates(model.getArea(), 1), 0);
	}

	@Test
	public void cancelRemovesTheDuplicate() {
		draw(model, 0.25f, 0.25f, 0.5f, 0.25f, 0.5f, 0.5f);
		at(model, 0.4f, 0.3f);
		model.duplicate();
		model.cancel();
		// Three points left means the copy's points were removed along with the copy.
		assertEquals(1, model.getArea().getPolygons().size());
		assertEquals(3, model.getArea().getPoints().size());
	}
}
