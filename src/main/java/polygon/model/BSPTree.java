package polygon.model;

import java.util.ArrayList;

/**
 * Binary space partition tree. Structure of segmented plane. Used for boolean operations. 
 */

public class BSPTree {
	
	private Node root; 
	
	/**
	 * Shared with the caller by reference; splitting edges and obtainPoint append new points to
	 * it.
	 */
	private ArrayList<Point> points;
	
	/**
	 * Size of the points list when the tree was built. Indices from this value up were appended by
	 * this tree.
	 */
	private int originalPoints;
	
	/**
	 * Class used for interfacing clip operation.
	 */
	public class ClipEdge {
		
		private ArrayList<Point> points = new ArrayList<Point>();
		
		/**
		 * One flag per part between neighbouring points, so sides.size() is always points.size() -
		 * 1. True marks a part that ends in front of a leaf, false one that ends behind a leaf.
		 */
		private ArrayList<Boolean> sides;
		
		public ClipEdge (Point first, Point last) {
			points.add(first);
			points.add(last);
			sides = new ArrayList<Boolean>();
			sides.add(true);
		}
		
		public ArrayList<Point> getPoints() {
			return points;
		}
		
		public void setSide(int i, boolean side) {
			sides.set(i, side);
		}
		
		/**
		 * Part i becomes parts i and i+1. For example, points [A, B] and sides [true] with
		 * split(0, V, true, false) give points [A, V, B] and sides [true, false].
		 */
		public void split(int i, Point point, boolean first, boolean second) {
			points.add(i+1, point);
			sides.set(i, first);
			sides.add(i+1, second);
		}
		
		public boolean isClipped() {
			return sides.contains(false);
		}
		
		public boolean isClippedEntirely() {
			return !sides.contains(true);
		}
		
		public int getEdges() {
			return sides.size();
		}
		
		public boolean getSide(int i) {
			return sides.get(i);
		}
	}
	
	
	/**
	 * Helper class that provides basic informations about intersection of plane and line.
	 */
	private class FrontBackIntersection {
		
		/**
		 * Distances within plus or minus EPSILON count as neither front nor back, so a point on
		 * the plane is treated as coplanar.
		 */
		static final float EPSILON = 0.00001f;
		
		private boolean firstFront;
		private boolean lastFront;
		private boolean firstBack;
		private boolean lastBack;
		
		/**
		 * A point is never both front and back, but it can be neither.
		 */
		public FrontBackIntersection (Plane plane, Point point1, Point point2) {
			firstFront = plane.distance(point1) > EPSILON;
			lastFront =  plane.distance(point2) > EPSILON;
			firstBack = plane.distance(point1) < -EPSILON;
			lastBack =  plane.distance(point2) < -EPSILON;
		}
		
		public boolean isEitherFront() {
			return firstFront || lastFront;
		}
		
		public boolean isEitherBack() {
			return firstBack || lastBack;
		}
		
		public boolean isFirstBack() {
			return firstBack;
		}
	}
	
	/**
	 * Node that represents splitting plane over one edge (or part of it).
	 */
	public class Node {
		
		private Edge edge;
		
		private Plane plane;
		
		/**
		 * Part of tree in front of edge.
		 */
		private Node front;
		
		/**
		 * Part of tree behind edge.
		 */
		private Node back;
		
		/**
		 * Creates node from edge. Splitting plane is calculated along the edge. 
		 * @param edge Edge to enter tree.
		 */
		public Node(Edge edge) {
			this.edge = edge;
			this.plane = new Plane(points.get(edge.getFirst()), points.get(edge.getLast()));
		}
		
		/**
		 * Clones all sub nodes. 
		 */
		protected Object clone() {
			// Children are copied recursively. The Edge object is shared and the plane is copied,
			// so a flipped node stays flipped in the clone.
			Node clone = new Node(edge);
			clone.plane = plane.clone();
			if (front != null) {
				clone.front = (Node)front.clone();
			}
			if (back != null) {
				clone.back = (Node)back.clone();
			}
			return clone;
		}
		
		/**
		 * Adds edge to tree, splits if necesary.
		 * @param edge Polygon edge to add.
		 */
		public void add(Edge edge) {
			Point A = points.get(edge.getFirst());
			Point B = points.get(edge.getLast());
			
			FrontBackIntersection side = new FrontBackIntersection(plane, A, B);
				
			boolean front = side.isEitherFront();
			boolean back = side.isEitherBack();
			
			// Coplanar edges are passed to the front subtree below.
			boolean coplanar = !front && !back; 
			
			Edge frontEdge = edge;
			Edge backEdge = edge;
			
			// splitting edge
			if (front && back) {
				
				// If there is no intersection, frontEdge and backEdge both stay the whole edge.
				Point V = plane.intersect(points.get(edge.getFirst()), points.get(edge.getLast()));
				
				if (V != null) {
					// The new point gets the next index in the shared list, so its index is at
					// least originalPoints.
					int newPoint = points.size();
					points.add(V);
					
					// One end is front and the other is back, so if the first end is not back it
					// is front.
					if (!side.isFirstBack()) {
						// first is in front
						frontEdge = new Edge(edge.getFirst(), newPoint);
						backEdge = new Edge(newPoint, edge.getLast());
					} else {
						// first is behind
						frontEdge = new Edge(newPoint, edge.getLast());
						backEdge = new Edge(edge.getFirst(), newPoint);
					}
					
				}
			}
			
			if (front || coplanar) {
				if (this.front != null) {
					this.front.add(frontEdge);
				} else {
					this.front = new Node(frontEdge);
				}
			}
			if (back) {
				if (this.back != null) {
					this.back.add(backEdge);
				} else {
					this.back = new Node(backEdge);
				}
				
			}
			
		}

		/**
		 * Determines if given point is behind leaf.
		 * This method is not very safe as point can be placed somewere behind leaf but not necessary behind.
		 * @param point Point to test.
		 * @return Whether point can be found behind existing leaf.
		 */
		public boolean behindLeaf(Point point) {
			// Reaching a missing back child means the point is behind a leaf. Reaching a missing
			// front child means it is not.
			if (plane.isFront(point)) {
				if (front != null) {
					return front.behindLeaf(point);
				} else {
					return false;
				}
			} else {
				if (back != null) {
					return back.behindLeaf(point);
				} else {
					return true;
				}
			}
		}
		
		/**
		 * Reconstructs tree into list of edges.
		 * @param edges ArrayList to store edges into. 
		 */
		public void reconstruct(ArrayList<Edge> edges) {
			
			if (front != null) {
				front.reconstruct(edges);
			}
			if (back != null) {
				back.reconstruct(edges);
			}
			
			edges.add(edge);
						
		}
		
		/**
		 * Internally carries on clipping a part of edge using plane.
		 * @param edge Clip edge part structure.
		 * @param clip Index of the edge part to clip.
		 */
		public void clip(ClipEdge edge, int clip) {
			// Part clip runs from point clip to point clip + 1.
			Point A = edge.getPoints().get(clip);
			Point B = edge.getPoints().get(clip + 1);
			
			FrontBackIntersection side = new FrontBackIntersection(plane, A, B);
			
			boolean front = side.isEitherFront();
			boolean back = side.isEitherBack();
			
			if (front && back) {
				// splits edge
				
				Point V = plane.intersect(A, B);
				
				if (V != null) {
					// sets sides in splited edge
					
					boolean firstFront = !side.isFirstBack();
					
					// After the split, part clip is the first half and part clip + 1 is the second
					// half.
					edge.split(clip, V, firstFront, !firstFront);
					
					Node frontNode;
					Node backNode;
					// frontNode is the subtree for the first half, and backNode is the subtree for
					// the second half.
					if (firstFront) {
						// first is front
						frontNode = this.front;
						backNode = this.back;
					} else {
						frontNode = this.back;
						backNode = this.front;
					}
					
					// The second half is handled first. Clipping part clip may insert points after
					// it and shift later indices, which would make clip+1 stale.
					if (backNode!= null) {
						backNode.clip(edge, clip+1);
					}
					if (frontNode != null) {
						frontNode.clip(edge, clip);
					}
					
				}
				
				
			} else if (front) {
				// edge is in front of plane
				
				if (this.front != null) {
					this.front.clip(edge, clip);
				} else {
					edge.setSide(clip, true);
				}
			} else {
				// edge is behind or coplanar
				if (this.back != null) {
					this.back.clip(edge, clip);
				} else {
					edge.setSide(clip, false);
				}
				
			}
			
		} 
		
		/**
		 * Flips tree around editor coord system center.
		 */
		public void flip() {
			
			// Children are flipped before they are swapped. Flipping the plane keeps front and
			// back meaning the same sides.
			if (this.front != null) {
				this.front.flip();
			}
			
			if (this.back != null) {
				this.back.flip();
			}
			
			Node temp = this.front;
			
			this.front = this.back;
			this.back = temp;
			
			plane.flip();
		}
	}
	
	
	/**
	 * Creates BSP structure. 
	 * @param points Reference to points of area.
	 */
	public BSPTree (ArrayList<Point> points) {
		this.points = points;
		this.originalPoints = points.size();
		
		this.root = null;
	}
	
	/**
	 * Method to determine if point is inside reconstructed polygon.
	 * @param point Point to check.
	 * @return Whether point is inside the tree area.
	 */
	public boolean isInside(Point point) {
		// An empty tree contains no point.
		boolean in = false;
		if (root != null) {
			in = !root.behindLeaf(point);
		}
		return in;
	}
	
	/**
	 * Adds polygon edge into tree.
	 * @param edge Edge to add.
	 */
	public void addEdge(Edge edge) {
		
		if (root == null) {
			root = new Node(edge);
		} else {
			root.add(edge);
		}
		
	}
	
	/**
	 * Reconstructs polygons from tree.
	 * @return list of polygons
	 */
	public ArrayList<Polygon> reconstruct() {
		ArrayList<Polygon> polygons = new ArrayList<Polygon>();
		
		ArrayList<Edge> edges = new ArrayList<Edge>();
		
		if (root != null) {
			root.reconstruct(edges);
		}
		
		// Dead ends are pruned first, so only edges that lie on cycles remain.
		Graph graph = new Graph(points, edges);
		graph.removeDeadEnds();
		
		while (!graph.isEmpty()) {
			
			// Each polygon is the shortest cycle through the lowest remaining point index.
			ArrayList<Integer> cycle = graph.getShortestCycle(graph.getAnyPoint());
			
			if (cycle != null) {
				
				// Removing the cycle's points also removes their edges, and this can leave new
				// dead ends to prune.
				graph.removePath(cycle);
				graph.removeDeadEnds();
				
				Polygon polygon = new Polygon();
				for (int point : cycle) {
					polygon.addPoint(point);
				}
				
				polygons.add(polygon);
			} else {
				break;
			}
		}
		
		return polygons;
	}
	
	public ArrayList<Point> getPoints() {
		return points;
	}
	
	public int getOriginalPoints() {
		return originalPoints;
	}
	
	/**
	 * Clones whole tree.
	 */
	protected Object clone() {
		// The clone shares the same points list.
		BSPTree clone = new BSPTree(points);
		clone.originalPoints = originalPoints;
		if (root != null) {
			clone.root = (Node)root.clone();
		}
		return clone;
	}
	
	/**
	 * Clips line through tree.
	 * @param first First point, this part of edge is in front initially
	 * @param last Last point
	 * @return New clip edge object.
	 */
	public ClipEdge clip(Point first, Point last) {
		ClipEdge edge = new ClipEdge(first, last);
		
		if (root != null) {
			root.clip(edge, 0);
		}
		
		return edge;
	}
	
	/**
	 * Helper method to add plain edge to tree.
	 * @param first Point to insert
	 * @param last Point to insert
	 */
	public void addEdge(Point first, Point last) {
		// Each endpoint reuses an existing point within 0.0001, so edges that touch share indices.
		int firstIndex = obtainPoint(first);
		int lastIndex = obtainPoint(last);
		
		addEdge(new Edge(firstIndex, lastIndex));
	}
	
	/**
	 * Searches points array and returns index of nearest point. All points are created using this. 
	 * @param point Point definition.
	 * @return Index of points array
	 */
	private int obtainPoint(Point point) {
		
		// With an empty list the point becomes index 0.
		if (points.size() < 1) {
			points.add(point);
			return 0;
		}
		
		int best = 0;
		
		float distance = point.distance(points.get(0));
		
		for (int i = 1; i < points.size(); i++) {
			float d = point.distance(points.get(i));
			// A strict comparison keeps the lowest index when distances tie.
			if (d < distance) {
				distance = d;
				best = i;
			}
		}
		
		// Only a point farther than 0.0001 from every existing point is appended.
		if (distance > 0.0001f) {
			best = points.size();
			points.add(point);
		}
		
		return best;
		
	}
	
	/**
	 * Flips whole tree around editor coord system center.
	 */
	public void flip() {
		
		if (root != null) {
			root.flip();
		}
		
	}
	
}
