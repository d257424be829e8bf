/*
 * Checks how the filter turns a chooser's outcome into a path: cancel gives null, an approved save
 * gains ".xml" only when the name lacks it in any letter case, and an approved open leaves the
 * name unchanged.
 */
package polygon.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import javax.swing.JFileChooser;

import org.junit.Test;

public class ExtensionFileFilterTest {

	private ExtensionFileFilter filter = new ExtensionFileFilter("xml", "Polygon XML file (*.xml)");

	/**
	 * Builds a chooser with the given name selected, then passes the dialog outcome and the save
	 * flag to the filter.
	 */
	private String result(String name, int result, boolean save) {
		JFileChooser fc = new JFileChooser();
		fc.setSelectedFile(new File(name));
		return filter.getFileChooserResult(fc, result, save);
	}

	@Test
	public void chosenPathGetsTheExtensionOnlyWhenSavedWithoutIt() {
		assertNull(result("shape", JFileChooser.CANCEL_OPTION, true));
		assertEquals("shape.xml", result("shape", JFileChooser.APPROVE_OPTION, true));
		assertEquals("shape.xml", result("shape.xml", JFileChooser.APPROVE_OPTION, true));
		assertEquals("shape.XML", result("shape.XML", JFileChooser.APPROVE_OPTION, true));
		assertEquals("shape", result("shape", JFileChooser.APPROVE_OPTION, false));
	}
}
