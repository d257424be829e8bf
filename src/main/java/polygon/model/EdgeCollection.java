/*
 * Walks a closed ring of point indices as edges, from each index to the next and from the last
 * back to the first.
 */
package polygon.model;

import java.util.ArrayList;
import java.util.Iterator;

public class EdgeCollection implements Iterable<Edge> {

	private ArrayList<Integer> points;
	
	
	EdgeCollection(ArrayList<Integer> points) {
		this.points = points;
	}


	@Override
	public Iterator<Edge> iterator() {
		
		return new Iterator<Edge>() {
			
			protected Iterator<Integer> pointIterator = EdgeCollection.this.points.iterator();
			
			protected int last;
			
			protected boolean done;
			
			{
				if (pointIterator.hasNext()) {
					last = pointIterator.next();
					done = false;
				} else {
					done = true;
				}
			}
			
			@Override
			public boolean hasNext() {
				return !done;
			}

			@Override
			public Edge next() {
				int next;
				
				// When the indices run out, the edge closes back to index 0 and iteration ends.
				// For example, [3,5,7] gives 3-5, 5-7 and 7-3, and a single index gives one edge
				// to itself.
				if (pointIterator.hasNext()) {
					next = pointIterator.next();
				} else {
					next = EdgeCollection.this.points.get(0);
					done = true;
				}
				
				Edge edge = new Edge(last, next);
				last = next;
				
				return edge;
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException("Edge collection does not support remove. ");
			}
			
		};
		
	}
	
	/**
	 * Returns the closing edge. An empty list makes the get call throw.
	 */
	public Edge getLast() {
		return new Edge(points.get(points.size()-1), points.get(0));
	}
	
	
	
}
