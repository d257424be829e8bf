/*
 * Keeps mirrored copies of placed points, then turns them into a polygon of area point indexes.
 */
package polygon.model;

import java.util.ArrayList;

public class SymmetryPolygon {

	private SymmetryPoint symmetryPoint;
	private ArrayList<Point> points;
	
	public SymmetryPolygon(float aroundX, float aroundY, int axes) {
		symmetryPoint = new SymmetryPoint(aroundX, aroundY, axes);
		points = new ArrayList<Point>();
	}

	public void add(Point source) {
		symmetryPoint.update(source);
		points.add(symmetryPoint.getPoint());
	}

	public void removeLast() {
		points.remove(points.size() - 1);
	}

	// Commit all points to area
	public void commit(Area area) {
		Polygon polygon = new Polygon();
		for (Point point : points) {
			int pointIndex = area.getClosePoint(point);
			// A negative index means no area point is close, so a new one is added; otherwise the
			// nearby point is reused.
			if (pointIndex < 0) {
				polygon.addPoint(area.addPoint(point));
			} else {
				polygon.addPoint(pointIndex);
			}
		}
		area.addPolygon(polygon);
	}

	public ArrayList<Point> getPoints() {
		return points;
	}

}
