package polygon.model;

import static org.junit.Assert.assertEquals;
import static polygon.model.Drawing.at;
import static polygon.model.Drawing.draw;

import org.junit.Test;

public class SubtractTest {

	private PolygonAreaModel model = new PolygonAreaModel();

	@Test
	public void subtractCutsTheHighlightedPolygonOutOfTheOneUnderIt() {
		draw(model, 0.25f, 0.25f, 0.75f, 0.25f, 0.75f, 0.5f, 0.25f, 0.5f);
		draw(model, 0.5f, 0.125f, 0.875f, 0.125f, 0.875f, 0.625f, 0.5f, 0.625f);
		at(model, 0.6f, 0.3f);
		model.sendToBack();
		at(model, 0.6f, 0.3f);
		model.subtract();
		Area area = model.getArea();
		assertEquals(1, area.getPolygons().size());
		assertEquals(0, area.getHitPolygon(new Point(0.3f, 0.3f)));
		assertEquals(-1, area.getHitPolygon(new Point(0.6f, 0.3f)));
		assertEquals(-1, area.getHitPolygon(new Point(0.8f, 0.3f)));
	}

	@Test(timeout = 10000)
	public void subtractionWithNoCycleLeftEnds() {
		draw(model, 0.53125f, 0.125f, 0.75f, 0.125f, 0.75f, 0.375f, 0.53125f, 0.375f);
		draw(model, 0.53125f, 0.15625f, 0.78125f, 0.15625f, 0.78125f, 0.21875f, 0.53125f, 0.21875f);
		at(model, 0.6f, 0.3f);
		model.sendToBack();
		at(model, 0.6f, 0.2f);
		model.subtract();
		assertEquals(true, model.hasUnsavedChanges());
	}
}
