/*
 * Checks text import: number pairs read out of free text become one polygon's coordinates, the
 * area takes the size of that polygon's box, and the model is marked as unsaved. Words and a lone
 * hyphen are skipped, and too few usable points leave an empty box.
 */
package polygon.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static polygon.model.Drawing.coordinates;
import static polygon.model.Drawing.imported;

import org.junit.Test;

public class ImportTest {

	private PolygonAreaModel model = new PolygonAreaModel();

	@Test
	public void importedPolygonBecomesTheAreaWithTheSizeOfItsBox() {
		Area area = imported(model, "0,0 4,0 4,3 0,3");
		assertEquals(1, area.getPolygons().size());
		assertArrayEquals(new float[] {0, 0, 4, 0, 4, 3, 0, 3}, coordinates(area, 0), 0);
		// The box runs from 0 to 4 in x and from 0 to 3 in y.
		assertEquals(4, area.getWidth(), 0);
		assertEquals(3, area.getHeight(), 0);
		assertTrue(model.hasUnsavedChanges());
	}

	@Test
	public void aHyphenThatStartsNoNumberIsText() {
		// The lone " - " is skipped as text, while "0,-3" keeps its sign and gives -3.
		Area area = imported(model, "from 0,0 - 4-0 4,3 0,-3");
		assertArrayEquals(new float[] {0, 0, 4, 0, 4, 3, 0, -3}, coordinates(area, 0), 0);
	}

	@Test
	public void textWithTooFewNumbersGivesAnEmptyBox() {
		// An empty text, a single point, and three points all on y = 2 each give a box with no
		// area.
		for (String text : new String[] {"", "1 2", "(1, 2) (3, 2) (5, 2)"}) {
			// A new Importer for each text keeps points from one case out of the next.
			Importer importer = new Importer();
			importer.process(text);
			assertTrue(text, importer.getArea().getBoundingBox().isEmpty());
		}
	}
}
