/*
 * Checks join where the pointer rests. Inside two overlapping polygons it unites them, on an edge
 * shared by two polygons it merges them into one outline, and on a point it collapses a run of
 * nearby points into one. A following delete must then remove nothing.
 */
package polygon.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static polygon.model.Drawing.at;
import static polygon.model.Drawing.coordinates;
import static polygon.model.Drawing.draw;
import static polygon.model.Drawing.imported;

import java.util.Arrays;

import org.junit.Test;

public class JoinTest {

	private PolygonAreaModel model = new PolygonAreaModel();

	@Test
	public void joinOnTwoOverlappingPolygonsGivesTheirUnion() {
		draw(model, 0.25f, 0.25f, 0.5f, 0.25f, 0.5f, 0.5f, 0.25f, 0.5f);
		draw(model, 0.375f, 0.375f, 0.625f, 0.375f, 0.625f, 0.625f, 0.375f, 0.625f);
		// (0.45, 0.45) lies inside both squares.
		at(model, 0.45f, 0.45f);
		model.join();
		Area area = model.getArea();
		assertEquals(1, area.getPolygons().size());
		// The union keeps 6 of the squares' corners and adds the 2 points where their edges cross,
		// (0.5, 0.375) and (0.375, 0.5), giving 8.
		assertEquals(8, area.getPolygon(0).getPoints().size());
		assertEquals(true, model.hasUnsavedChanges());
	}

	@Test
	public void joinOnAnEdgeMergesTheTwoPolygonsThatShareIt() {
		draw(model, 0.25f, 0.25f, 0.5f, 0.25f, 0.5f, 0.5f, 0.25f, 0.5f);
		draw(model, 0.75f, 0.25f, 0.75f, 0.5f, 0.5f, 0.5f, 0.5f, 0.25f);
		// (0.5, 0.4) lies on the edge x = 0.5 that both squares share.
		at(model, 0.5f, 0.4f);
		model.join();
		assertEquals(1, model.getArea().getPolygons().size());
		// The merged rectangle keeps its 4 corners and both ends of the former shared edge, giving
		// 6 points.
		assertEquals(6, model.getArea().getPolygon(0).getPoints().size());
	}

	@Test
	public void joinOnAPointMergesEveryCloseRunIntoOnePoint() {
		// Points at x = 0.5, 0.505 and 0.51 sit close together on y = 0, and the pointer rests on
		// the middle one.
		Area area = imported(model, "0 0  0.5 0  0.505 0  0.51 0  0.6 0.5  0 0.5");
		at(model, 0.505f, 0);
		model.join();
		// The three close points become one at (0.505, 0), leaving four points indexed 0 to 3 in
		// order.
		assertEquals(Arrays.asList(0, 1, 2, 3), area.getPolygon(0).getPoints());
		assertArrayEquals(new float[] {0, 0, 0.505f, 0, 0.6f, 0.5f, 0, 0.5f}, coordinates(area, 0), 0);
	}

	@Test
	public void deleteRightAfterJoiningPointsDeletesNothing() {
		Area area = imported(model, "0 0  0.5 0  0.505 0  0.6 0.5  0 0.5");
		at(model, 0.505f, 0);
		model.join();
		// After the join nothing is left to delete, so the outline stays as the join made it.
		model.delete();
		assertArrayEquals(new float[] {0, 0, 0.505f, 0, 0.6f, 0.5f, 0, 0.5f}, coordinates(area, 0), 0);
	}
}
