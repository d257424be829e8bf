package polygon.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

// One polygon
public class Polygon {

	// Indexes of points
	private ArrayList<Integer> points;

	/**
	 * Package-private, so only code in this package creates polygons.
	 */
	Polygon() {
		points = new ArrayList<Integer>();
	}
	
	public void addPoint(int point) {
		points.add(point);
	}
	
	// Last added point index
	public int getLast() {
		// Needs at least one point; on an empty polygon get(-1) throws IndexOutOfBoundsException.
		return points.get(points.size() - 1);
	}
		
	public ArrayList<Integer> getPoints() {
		// Returns the live list, so changes made by the caller change this polygon.
		return points;
	}
	
	public int getFirst() {
		return points.get(0);
	}

	/**
	 * Same precondition as getLast: the polygon must not be empty.
	 */
	public int removeLast() {
		int last = getLast();
		points.remove(points.size() - 1);
		return last;
	}

	// Check if point is member of this polygon 
	public boolean isMember(int other) {
		for (int point : points) {
			if (point == other) {
				return true;
			}
		}
		return false;
	}

	// All edges in polygon
	public EdgeCollection getEdges() {
		return new EdgeCollection(getPoints());
	}

	// Replace one point with another
	public void replace(int first, int second) {
		for (int i = 0; i < points.size(); i++) {
			if (points.get(i) == first) {
				points.set(i, second);
			}
		}
	}

	// Join with another polygon along an edge which exists in both polygons
	// The points of the other polygon are inserted after the edge start point,
	// reversed if both edges start at the same point
	public void join(Polygon other, Edge edge) {
		int thisEdgePosition = edgeStartPoint(edge);
		int otherEdgePosition = other.edgeStartPoint(edge);

		ArrayList<Integer> pointsToBeAdded = new ArrayList<Integer>();
		// Edge found between two stored neighbours: take the points after its end, then the points
		// before its start. For example, with [a,b,c,d,e] and the edge at 1 (b,c), this adds
		// [d,e,a].
		if (otherEdgePosition < other.points.size() - 1) {
			pointsToBeAdded.addAll(other.points.subList(otherEdgePosition + 2, other.points.size()));
			pointsToBeAdded.addAll(other.points.subList(0, otherEdgePosition));
		} else {
			pointsToBeAdded.addAll(other.points.subList(1, otherEdgePosition));
		}
		// Equal start points mean both polygons run the edge the same way, so the other polygon's
		// points must be reversed to keep one orientation.
		if (Objects.equals(this.points.get(thisEdgePosition), other.points.get(otherEdgePosition))) {
			Collections.reverse(pointsToBeAdded);
		}
		points.addAll(thisEdgePosition + 1, pointsToBeAdded);
	}

	// Find matching edge
	// Points are expected to be in the same order as the polygon
	// The edge might not be the first point in this polygon, when found the position
	// of it's start point will be returned here
	private int edgeStartPoint(Edge edge) {
		for (int i = 0; i < points.size() - 1; i++) {
			if (edge.matchPoints(points.get(i), points.get(i + 1))) {
				return i;
			}
		}
		// Falls back to size - 1, which stands for the closing edge from last point to first. The
		// same value is returned when the edge is not in the polygon at all.
		return points.size() - 1;
	}

	// Remove empty edges (repeated points)
	public void compactEmptyEdges() {
		if (points.size() > 0) {
			// Starting from the last point lets a repeat across the closing edge (last == first)
			// be found too.
			int previousPoint = points.get(points.size() - 1);
			for (int i = 0; i < points.size(); i++) {
				int point = points.get(i);
				if (point == previousPoint) {
					points.remove(i--);
				}
				previousPoint = point;
			}
		}
	
	}

	// Remove points in list
	public void remove(ArrayList<Integer> pointsToDelete) {
		// removeAll drops every occurrence of each listed point, not just the first.
		points.removeAll(pointsToDelete);
	}

	// Add points in list
	public void addAll(List<Integer> pointsToAdd) {
		points.addAll(pointsToAdd);
	}
	
	public void removeRange(int fromIndex, int toIndex) {
		// fromIndex is inclusive and toIndex exclusive; clearing the subList view removes those
		// points from this polygon.
		points.subList(fromIndex, toIndex).clear();
	}
	
	//  Split into two polygons along the edge between the from and to points
	//  The points between them are moved to the returned polygon
	public Polygon split(int fromPoint, int toPoint) {
		// Returns null if either point is missing, if they are the same point, or if they are
		// neighbours.
		int fromIndex = points.indexOf(fromPoint);
		if (fromIndex < 0) return null;
		int toIndex = points.indexOf(toPoint);
		if (toIndex < 0) return null;
		// Ring distance between the two indexes. For example, with size 6, from 1 and to 4: (1 + 6
		// - 4) % 6 = 3.
		int distance = (fromIndex + (points.size() - toIndex)) % points.size();
		if ((distance <= 1) || (distance >= points.size() - 1)) return null;
		if (fromIndex > toIndex) {
			int temp = fromIndex;
			fromIndex = toIndex;
			toIndex = temp;
		}
		Polygon remainingPart = new Polygon();
		// Both end points go into both polygons. For example, splitting [a,b,c,d,e,f] at b and e
		// returns [b,c,d,e] and leaves [a,b,e,f].
		remainingPart.addAll(points.subList(fromIndex, toIndex + 1));
		// (Keep from and to point  in this polygon)
		removeRange(fromIndex + 1, toIndex);
		return remainingPart;
	}
	
	//  Index of relative position in polygon (modular arithmetic)
	public int getRelative(int index, int offset) {
		// Adding size allows offsets down to -size; for example, index 0 and offset -1 in 5 points
		// give 4. An empty polygon throws ArithmeticException here.
		return (index + offset + points.size()) % points.size();
	}
	
	// Reverse orientation
	public void reverse() {
		Collections.reverse(points);
	}
	
	// Check if the polygon is the same (sequential equality)
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other instanceof Polygon) {
			Polygon otherPolygon = (Polygon) other;
			if (points.size() != otherPolygon.getPoints().size()) {
				return false;
			}
			// Equal when one is a rotation of the other in the same direction; a reversed copy is
			// not equal.
			for (int offset = 0; offset < points.size(); offset++) {
				int i = 0;
				while ((i < points.size()) && Objects.equals(points.get(i), otherPolygon.points.get(otherPolygon.getRelative(i, offset)))) {
					i++;
				}
				if (i == points.size()) {
					return true;
				}
			}
	
		}
		return false;
	}
	
}
