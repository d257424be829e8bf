package polygon.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * Polygon's points graph representation.
 * Used in structure reconstruction.
 */
public class Graph {
	
	/**
	 * Node of graph. Has edges to neigboring nodes. 
	 */
	public class Node {
		
		private ArrayList<Integer> neighbors;
		
		Node() {
			neighbors = new ArrayList<Integer>();
		}
		
		public void add(int point) {
			neighbors.add(point);
		}
		
		public void remove(int point) {
			// Boxing selects remove(Object), which removes one occurrence of the value.
			// remove(int) would remove by position instead.
			neighbors.remove(new Integer(point));
		}

		ArrayList<Integer> getNeighbors() {
			return neighbors;
		}
		
	}
	
	/**
	 * List of references to polygon's points.
	 */
	private ArrayList<Point> points; 
	
	/**
	 * Graph data. nodes[point index] contains information about neighbors.
	 */
	private Node[] nodes;
	
	/**
	 * First empty node. In optimal case, this index should increment by 1 for each deletion. 
	 */
	private int emptyBefore;
	
	
	/**
	 * Creates graph of all points,
	 * @param points
	 * @param edges
	 */
	public Graph (ArrayList<Point> points, ArrayList<Edge> edges) {
		
		this.points = points;
		
		// Array indices follow point indices, so every edge index must be below points.size().
		// Points that are on no edge keep a null node.
		nodes = new Node[points.size()];
		
		for (Edge edge : edges) {
			
			int first = edge.getFirst();
			int last = edge.getLast();
			
			prepareNode(first);
			prepareNode(last);
			
			nodes[first].add(last);
			nodes[last].add(first);
		}
		
		emptyBefore = 0;
		
	}
	
	private void prepareNode(int index) {
		if (nodes[index] == null) {
			nodes[index] = new Node();
		}
	}
	
	public boolean isEmpty() {
		
		// Nodes are only ever set to null and never recreated, so emptyBefore only grows.
		while (emptyBefore < nodes.length && nodes[emptyBefore] == null) { 
			emptyBefore++;
		}
		
		return emptyBefore >= nodes.length;
	}
	
	/**
	 * Returns the lowest index with a node, or -1 when the graph is empty.
	 */
	public int getAnyPoint() {
		int result = -1;
		
		if (!isEmpty()) {
			result = emptyBefore;
		}
		
		return result;
	}
	
	/**
	 * Remove all enterning edges of nodes, that are not loop.
	 */
	public void removeDeadEnds() {
		
		for (int i = emptyBefore; i < nodes.length; i++) {
			
			int current = i;
			Node node = nodes[current];
			
			// A node with fewer than two neighbours cannot lie on a cycle. Its removal can drop
			// its single neighbour below two, so the walk continues there. For a tail a-b-c
			// hanging off a cycle at c, a and then b are removed, and c falls back to two
			// neighbours and stays.
			while (node != null && node.getNeighbors().size() < 2) {
				int next = -1;
				Node nextNode = null;
				
				if (node.getNeighbors().size() == 1) {
					next = node.getNeighbors().get(0);
					nextNode = nodes[next];
					if (nextNode != null) {
						nextNode.remove(current);
					}
				}
				
				nodes[current] = null;
				
				current = next;
				node = nextNode;
			}
		}
	}
	
	/**
	 * Calculates shortest loop from given point. 
	 * @param point Point to start from, that is part of loop.
	 * @return Indices of points that are part of shortest loop. Returns null when no such loop exists, which may not be the case when emptyBefore's corresponding node is not null and has no dead ends.
	 */
	public ArrayList<Integer> getShortestCycle(int point) {
		// The path starts and ends at point, so the repeated last entry is dropped.
		ArrayList<Integer> out = getShortestPath(point, point);
		if (out != null && out.size() > 0) { 
		
			// removes last point
			// for each point at most once
			
			out.remove(out.size()-1); 
		}
		
		return out;
	}
	
	
	/**
	 * Finds shortest path from specified point to end point. 
	 * @param start Start point.
	 * @param end End point.
	 * @return Sequence of points starting with start point and ending with end point.
	 */
	public ArrayList<Integer> getShortestPath(int start, int end) {
		
		
		// Bellman Ford
		
		float[] distance = new float[points.size()];
		Arrays.fill(distance, Float.MAX_VALUE); // not defined
		
		// Distances are measured from end, and the walk from start then follows decreasing
		// distance.
		distance[end] = 0; // initial
		
		Stack<Integer> modifiedNodes = new Stack<Integer>();
		// Relaxation by worklist: a node is pushed again whenever its distance drops. It ends
		// because distances only decrease.
		modifiedNodes.push(end);
		
		while (!modifiedNodes.isEmpty()) {
			
			int index = modifiedNodes.pop();
			
			Node node = nodes[index];
			
			if (node != null) {
			
				for (int neighbor : node.getNeighbors()) {
					float distanceToNeighbor = distance[index] + getDistance(index, neighbor);
					
					if (distanceToNeighbor < distance[neighbor] && neighbor != end) {
						distance[neighbor] = distanceToNeighbor;
						modifiedNodes.push(neighbor);
					}
				}
			}
		}
		
		
		// from start point to end point follow always lowest neighbor
		
		ArrayList<Integer> out = new ArrayList<Integer>();
		
		Set<Integer> visited = new HashSet<Integer>();
		int current = start;
		out.add(current);
		visited.add(current);
		
		do {
			Node node = nodes[current];
			
			if (node == null) {
				return null;
			} else {
				int best = -1;
				float bestDistance = Float.MAX_VALUE;
				 
				for (int neighbor : node.getNeighbors()) {
					
					// At least three visited points are required before closing, so that a
					// back-and-forth A-B-A is not taken as a cycle.
					if (neighbor == end && visited.size() > 2) { // end point reached after enough steps
						best = end;
						break;
					}
					
					if (visited.contains(neighbor)) { // visited already
						continue;
					}
					
					if (distance[neighbor] < bestDistance) {
						bestDistance = distance[neighbor];
						best = neighbor;
					}
				}
				
				if (best < 0) {
					// The greedy walk reached a node whose neighbours were all already visited.
					return null; // no path found
				} else {
					current = best;
					out.add(current);
					visited.add(current);
				}
				
			}
			
		} while (current != end);
		
		return out;
	}
	
	private float getDistance(int a, int b) {
		return points.get(a).distance(points.get(b));
	}
	
	public void removePath(ArrayList<Integer> path) {
		for (int point : path) {
			removePoint(point);
		}
	}
	
	/**
	 * Unlinks the point from all its neighbours before clearing its node.
	 */
	private void removePoint(int point) {
		
		if (nodes[point] != null) {
		
			for (int neighbor : nodes[point].getNeighbors()) {
				if (nodes[neighbor] != null) {
					nodes[neighbor].remove(point);
				}
			}
		
			nodes[point] = null;
		}
		
	}
	
}
