/*
 * Splits polygons between a fixed start point and the point closest to a later placement,
 * finishing after one place call; it shows only a working edge, with no working or symmetry
 * polygons.
 */
package polygon.model;

import java.util.ArrayList;

// Used to split polygons between two points
public class SplitTool implements Tool {
	
	private boolean done;
	private ArrayList<Point> workingEdge;
	private Area area;
	private int start;
	
	public SplitTool(Area area, int start) {
		this.area = area;
		this.start = start;
		workingEdge = new ArrayList<>();
		workingEdge.add(area.getPoint(this.start));
		// Both ends begin at the start point, so the edge has no length until the action point
		// moves.
		workingEdge.add(workingEdge.get(0));
	}

	// Split
	@Override
	public void place(Point actionPoint) {
		int end = area.getClosestPoint(actionPoint);
		area.splitPolygons(start, end);
		done = true;
	}

	@Override
	public boolean isDone() {
		return done;
	}

	@Override
	public void cancel() {
		done = true;
	}

	@Override
	public Polygon getWorkingPolygon() {
		return null;
	}

	@Override
	public void setActionPoint(Point actionPoint) {
		int closePoint = area.getClosestPoint(actionPoint);
		workingEdge.set(1, area.getPoint(closePoint));
	}

	@Override
	public ArrayList<SymmetryPolygon> getSymmetryPolygons() {
		return null;
	}

	@Override
	public ArrayList<Point> getWorkingEdges() {
		return workingEdge;
	}

}
