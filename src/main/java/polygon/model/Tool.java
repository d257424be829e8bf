package polygon.model;

import java.util.ArrayList;

/**
 * The model keeps at most one tool and drops it once isDone is true. cancel may undo a single step
 * instead of ending the tool.
 */
public interface Tool {

	// Place point, depending on action place, area state and tool state
	void place(Point actionPoint);

	// Check if tool is finished
	boolean isDone();

	// Cancel use of tool
	void cancel();

	// Get current polygon
	Polygon getWorkingPolygon();

	// Set action point
	void setActionPoint(Point actionPoint);

	// Current symmetry polygons
	ArrayList<SymmetryPolygon> getSymmetryPolygons();

	// Points of the displayed working edge
	ArrayList<Point> getWorkingEdges();

}
