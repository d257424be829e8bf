package polygon.model;

import java.util.ArrayList;

// Used to add a polygon
public class PolygonTool implements Tool {
	
	private Polygon polygon;

	private Area area;
	private boolean done;
	
	private ArrayList<Point> workingEdge;
	private ArrayList<SymmetryPolygon> symmetryPolygons;

	public PolygonTool(Area area, Point firstPoint) {
		this.area = area;
		done = false;

		// Create temporary (symmetry) polygons
		symmetryPolygons = new ArrayList<SymmetryPolygon>();
		// One mirrored copy per enabled axis, plus one for both axes together. All copies mirror
		// about the centre of the area.
		if (area.getSymmetryX()) {
			symmetryPolygons.add(new SymmetryPolygon(area.getWidth() / 2.0f, area.getHeight() / 2.0f, SymmetryPoint.X));
		} 
		if (area.getSymmetryY()) {
			symmetryPolygons.add(new SymmetryPolygon(area.getWidth() / 2.0f, area.getHeight() / 2.0f, SymmetryPoint.Y));
		} 
		if (area.getSymmetryX() && area.getSymmetryY()) {
			// X + Y is 3, which sets both axis bits.
			symmetryPolygons.add(new SymmetryPolygon(area.getWidth() / 2.0f, area.getHeight() / 2.0f, SymmetryPoint.X + SymmetryPoint.Y));
		}

		// Create polygon
		polygon = new Polygon();
		int firstPointIndex = area.obtainClosePoint(firstPoint);
		polygon.addPoint(firstPointIndex);
		
		// Symmetry polygon
		addSymmetryPoint(area.getPoint(firstPointIndex));

		// Displayed edge when setting action point
		workingEdge = new ArrayList<>();
		workingEdge.add(area.getPoint(polygon.getFirst()));
		// Both ends start at the first point, so the edge shows nothing until the action point
		// moves.
		workingEdge.add(workingEdge.get(0));
	}
	
	// Add points for symmetry
	private void addSymmetryPoint(Point point) {
		for (SymmetryPolygon symmetryPolygon : symmetryPolygons) {
			symmetryPolygon.add(point);
		}
	}

	// Place point 
	public void place(Point actionPoint) {
		int closePoint = area.getClosePoint(actionPoint);
		if (closePoint < 0) {
			addPoint(area.addPoint(actionPoint));
		} else if (closePoint == polygon.getFirst()) {
			// Closing takes at least three points; before that the click is ignored.
			if (polygon.getPoints().size() >= Area.MINIMUM_POLYGON_POINTS) {
				finish();
			}
		} else if (!symmetryPolygons.isEmpty()) { // Should only add close point if symmetry
			addPoint(closePoint);
		} else { // Check existing edge
			// Path from the close point back to the first point. All but its last entry are added,
			// since that entry is the first point. For example, [c, x, first] adds c and x.
			ArrayList<Integer> shortestPath = area.getGraph().getShortestPath(closePoint, polygon.getFirst());
			if (shortestPath != null) {
				for(int point : shortestPath.subList(0, shortestPath.size() - 1)) {
					polygon.addPoint(point);
				}
				finish();
			} else { // Could add any point if needed for another path
				addPoint(closePoint);
			}
		}
	}

	private void addPoint(int point) {
		polygon.addPoint(point);
		addSymmetryPoint(area.getPoint(point));
		updateWorkingEdge();
	}
	
	private void updateWorkingEdge() {
		workingEdge.set(0, area.getPoint(polygon.getLast()));		
	}

	private void finish() {
		area.addPolygon(polygon);
		// Mirrored copies are committed after the main polygon and become separate polygons.
		for (SymmetryPolygon symmetryPolygon : symmetryPolygons) {
			symmetryPolygon.commit(area);
		}
		done = true;
	}

	public boolean isDone() {
		return done;
	}
	
	// Cancel creation of polygon
	public void cancel() {
		// Delete temporary (symmetry) polygons
		for (SymmetryPolygon symmetryPolygon : symmetryPolygons) {
			symmetryPolygon.removeLast();
		}
		
		// Remove the component from polygon
		int componentToRemove = polygon.removeLast();

		// Only release the point if it is no longer used in this polygon
		if (!polygon.isMember(componentToRemove)) {
			area.releasePoint(componentToRemove);
		}
		// A point still in the polygon leaves it non-empty.
		if (polygon.getPoints().isEmpty()) {
			// With no points left the tool reports done; the model then drops it without
			// registering a change.
			abort();
		} else {
			updateWorkingEdge();
		}
	}

	// Just quick help method to aid readability
	private void abort() {
		done = true;
	}

	public Polygon getWorkingPolygon() {
		return polygon;
	}
	
	public void setActionPoint(Point actionPoint) {
		int closePoint = area.getClosePoint(actionPoint);
		if (closePoint < 0) {
			// Snapped action point
			workingEdge.set(1, area.snappedPoint(actionPoint));
		} else {
			workingEdge.set(1, area.getPoint(closePoint));
		}
	}
	
	public ArrayList<SymmetryPolygon> getSymmetryPolygons() {
		return symmetryPolygons;
	}

	public ArrayList<Point> getWorkingEdges() {
		return workingEdge;
	}

}
