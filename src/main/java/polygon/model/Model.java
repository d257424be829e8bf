/*
 * Declares the editor's operations on one area: opening, saving and exporting files; placing,
 * moving or cancelling work at an action point; grid and background image settings; symmetry
 * toggles; and polygon commands such as split, join, intersect, subtract, triangulate and convex
 * hull. A listener is set to hear of changes.
 */
package polygon.model;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

public interface Model {
	
	/**
	 * Orientation codes used by setExportOptions and getExportOrientation. Zero means orientation
	 * doesn't matter.
	 */
	int ORIENTATION_DONT_CARE = 0;
	int ORIENTATION_CCW = 1;
	int ORIENTATION_CW = 2;
	
	void createNew();
	
	void open(String path);
	
	String getPath();
	
	void save(String path);

	void place();

	void setActionPoint(Point point);
	
	Area getArea();

	void setListener(ModelListener listener);
	
	void cancel();
	
	Polygon getWorkingPolygon();
	
	void move();

	String getStatusMessage();

	void toggleGrid();

	void finerGrid();
	void coarserGrid();

	String exportText();
	
	void setExportTransformation(String transformation);
	
	String getExportTransformation();
	
	void export(String path);
	
	void setExportOptions(boolean exportXML, int orientation);

	boolean getExportXML();

	int getExportOrientation();

	void setBackgroundImage(String path);

	BufferedImage getBackgroundImage();

	void resize(float width, float height, boolean relative);

	int getHighlightPoint();

	boolean isHighlightedEdge(Edge edge);

	void delete();

	void split();

	void toggleSymmetryX();

	void toggleSymmetryY();

	ArrayList<SymmetryPolygon> getSymmetryPolygons();

	void join();

	boolean hasUnsavedChanges();

	String getBackgroundImagePath();

	void flip();

	Polygon getHighlightPolygon();

	void intersect();

	void duplicate();

	ArrayList<Point> getWorkingEdges();

	void sendToBack();

	void setArea(Area area);

	void makeMonotone();

	void subtract();

	void triangulate();

	void reverseOrientation();

	void convexHull();

	String getActiveFilename();
	
}
