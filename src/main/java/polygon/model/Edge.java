/*
 * Holds an edge as two point indices into an area and measures a point's distance to it.
 */
package polygon.model;

public class Edge {
	
	private int first;
	private int last;
	
	public Edge(int first, int last) {
		this.first = first;
		this.last = last;
	}
	
	public float distance(Area area, Point point) {
		Point p1 = area.getPoint(first);
		Point p2 = area.getPoint(last);
		
		// Starts from the nearer endpoint. If the point's projection t on the unit direction lies
		// within 0..length, the perpendicular sqrt(|b|² − t²) is used when it is smaller. For
		// example, edge (0,0)-(4,0) and point (1,3) give t = 1 and result 3.
		float out = Math.min(p1.distance(point), p2.distance(point));
		
		float ax = p2.getX() - p1.getX();
		float ay = p2.getY() - p1.getY();
		
		float length2 = ax*ax + ay*ay;
		
		// A zero-length edge has no direction, so it returns before dividing by length.
		if (Float.compare(length2, 0) <= 0) {
			return out;
		}
		
		float length = (float)Math.sqrt(length2);
		ax /= length;
		ay /= length;
		
		float bx = point.getX() - p1.getX();
		float by = point.getY() - p1.getY();
		
		float t = ax*bx + ay*by;
		
		if (t < 0 || t > length) {
			return out;
		}
		
		out = Math.min((float)Math.sqrt(bx*bx + by*by - t*t), out);
		
		return out;
	}
	
	public boolean matchPoints(Edge edge) {
		return matchPoints(edge.first, edge.last);
	}
	
	public int getFirst() {
		return first;
	}
	
	public int getLast() {
		return last;
	}
	
	/**
	 * Matches in either direction.
	 */
	public boolean matchPoints(int A, int B) {
		return first == A && last == B || last == A && first == B; 
	}
	
	public boolean has(int index) {
		return first == index || last == index;
	}
	
}
