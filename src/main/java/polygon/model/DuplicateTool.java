/*
 * Copies one polygon of the area onto fresh copies of its points and adds the copy as a new
 * polygon. It then keeps the copy shifted from the source by the snapped distance between the
 * start point and the latest action point, until it is placed or cancelled.
 */
package polygon.model;

import java.util.ArrayList;

/**
 * Tool used for duplicating polygons that are on plane. 
 */
public class DuplicateTool implements Tool {
	
	private Point start;
	private Polygon duplicate;
	private Polygon source;
	
	private boolean done;
	
	private Area area;
	
	private int duplicateIndex;
	
	
	public DuplicateTool(Area area, int polygonIndex, Point startPoint) {
		this.area = area;
		start = area.snappedPoint(startPoint);
		source = area.getPolygon(polygonIndex);
		
		duplicate = new Polygon();
		
		for (Integer point : source.getPoints()) {
			int newIndex = area.addPoint(area.getPoint(point).clone());
			duplicate.addPoint(newIndex);
		}
		
		duplicateIndex = area.addPolygon(duplicate);
		
		
		
		done = false;
	}
	
	@Override
	public void place(Point point) {
		move(area.snappedPoint(point));
	
		done = true;
	}
	
	/**
	 * Each copied point is rebuilt from its unmoved source point plus the offset, so repeated
	 * moves don't add up. Index i matches in both lists because the constructor built them in the
	 * same order. For example, start (1,1) and point (4,3) give offset (3,2).
	 */
	private void move(Point point) {
		Point offset = point.clone();
		
		offset.subtract(start);
		
		int count = source.getPoints().size();
		
		for (int i = 0; i < count; i++) {
			Point newPoint = area.getPoint(source.getPoints().get(i)).clone();
			newPoint.add(offset);
			area.setPoint(duplicate.getPoints().get(i), newPoint);
		}
	}

	@Override
	public boolean isDone() {
		return done;
	}

	@Override
	public void cancel() {
		// Removes the polygon by the index it was added at.
		area.deletePolygon(duplicateIndex);
		done = true;
	}

	@Override
	public Polygon getWorkingPolygon() {
		return duplicate;
	}

	@Override
	public ArrayList<Point> getWorkingEdges() {
		return null;
	}

	@Override
	public void setActionPoint(Point point) {
		move(area.snappedPoint(point));
	}

	@Override
	public ArrayList<SymmetryPolygon> getSymmetryPolygons() {
		return null;
	}

}
