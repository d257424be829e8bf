/*
 * Drives export through the model, using real files in a temporary folder. It covers stylesheet
 * output in a chosen orientation, plain text export read back by Importer, and a stylesheet that
 * cannot be read.
 */
package polygon.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static polygon.model.Drawing.coordinates;
import static polygon.model.Drawing.draw;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private PolygonAreaModel model = new PolygonAreaModel();

	@Test
	public void exportWritesThePolygonsThroughTheStylesheetInTheChosenOrientation() throws IOException {
		File stylesheet = folder.newFile("c.xsl");
		// The stylesheet writes one C-style array line per polygon element, containing that
		// polygon's coordinate text.
		Files.write(stylesheet.toPath(), ("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:template match=\"/area\"><xsl:for-each select=\"polygon\">float polygon[] = {<xsl:value-of select=\".\"/>};\n"
				+ "</xsl:for-each></xsl:template></xsl:stylesheet>").getBytes("UTF-8"));
		// A clockwise square, then a counter-clockwise triangle
		draw(model, 0.25f, 0.25f, 0.25f, 0.5f, 0.5f, 0.5f, 0.5f, 0.25f);
		draw(model, 0.625f, 0.625f, 0.75f, 0.625f, 0.75f, 0.75f);
		model.setExportTransformation(stylesheet.getPath());
		// False selects the text output method; ORIENTATION_CCW asks for counter-clockwise order.
		model.setExportOptions(false, Model.ORIENTATION_CCW);
		File exported = new File(folder.getRoot(), "shape.c");
		model.export(exported.getPath());
		// The clockwise square comes out reversed, ending at its first corner. The triangle is
		// already counter-clockwise and keeps its order.
		assertEquals("float polygon[] = {0.5 0.25 0.5 0.5 0.25 0.5 0.25 0.25};\n"
				+ "float polygon[] = {0.625 0.625 0.75 0.625 0.75 0.75};\n",
				new String(Files.readAllBytes(exported.toPath()), "UTF-8"));
		// The area itself keeps its orientation
		assertFalse(model.getArea().isPolygonCCW(0));
	}

	@Test
	public void textWithoutStylesheetImportsBackAsThePolygon() {
		draw(model, 0.25f, 0.25f, 0.75f, 0.25f, 0.5f, 0.75f);
		// By default exportXML is true and there is no stylesheet, so the identity output starts
		// with the XML declaration.
		assertTrue(model.exportText().startsWith("<?xml"));
		// ORIENTATION_CW reverses the counter-clockwise triangle, so the imported order below is
		// (0.5, 0.75), (0.75, 0.25), (0.25, 0.25).
		model.setExportOptions(false, Model.ORIENTATION_CW);
		String text = model.exportText();
		// A single polygon gives a single line, because split drops the trailing empty string
		// after the final newline.
		assertEquals(1, text.split("\n").length);
		Importer importer = new Importer();
		importer.process(text);
		Area area = importer.getArea();
		assertArrayEquals(new float[] {0.5f, 0.75f, 0.75f, 0.25f, 0.25f, 0.25f}, coordinates(area, 0), 0);
	}

	@Test
	public void aStylesheetThatCannotBeReadIsShownAndNotExported() {
		draw(model, 0.25f, 0.25f, 0.75f, 0.25f, 0.5f, 0.75f);
		String missing = new File(folder.getRoot(), "missing.xsl").getPath();
		model.setExportTransformation(missing);
		// The preview text names the missing stylesheet path instead of showing export output.
		assertTrue(model.exportText(), model.exportText().contains(missing));
		File exported = new File(folder.getRoot(), "shape.txt");
		model.export(exported.getPath());
		// XMLSaver.write builds the transformer before opening the output, so a stylesheet that
		// cannot be read leaves no file.
		assertFalse(exported.exists());
	}
}
