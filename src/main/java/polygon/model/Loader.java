/*
 * Loads a file by path, then supplies its area and export settings.
 */
package polygon.model;

public interface Loader {

	boolean load(String path); 
	
	Area getArea() throws LoadException;
	
	String getExportTransformation();
	
	boolean getExportXML();
	
	int getExportOrientation();
	
	String getImagePath();
	
}
