/*
 * Callers hand over the area and options before write(path) reports success.
 */
package polygon.model;

public interface Saver {

	boolean write(String path);

	void saveArea(Area area);

	void saveOptions(String imagePath, String transformation, boolean exportXML, int exportOrientation);

}
