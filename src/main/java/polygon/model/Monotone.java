/*
 * Breaks a polygon into pieces by sweeping along a direction, then cuts each piece into triangles.
 * ScanLine sorts the polygon's vertices by major and classifies each one in turn. process walks
 * that order, keeping the edges the sweep currently crosses in leftBound and rightBound. At join
 * and split vertices it finds a vertex lying between the nearest edges and calls split with the
 * two vertices, appending the piece returned. triangulate must run after process, since it reads
 * the resulting pieces through the same ScanLine, and it replaces the piece list with the
 * triangles that getPolygons then returns.
 */
package polygon.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

public class Monotone{
	/**
	 * Vertex kinds returned by ScanLine.getType and dispatched on in process.
	 */
	private static final int START=0;
	private static final int END=1;
	private static final int STRAIGHT_LEFT=2;
	private static final int STRAIGHT_RIGHT=3;
	private static final int JOIN=4;
	private static final int SPLIT=5;
	
	/**
	 * Supplied by the constructor and reused on every call; process clears its scan points and
	 * cursor before each run, and triangulate reads majors and minors through it.
	 */
	private ScanLine scanLine;
	private ArrayList<Path> leftBound;
	private ArrayList<Path> rightBound;
	/**
	 * Starts as the input polygon alone, gains each piece returned by split, and is replaced by
	 * triangles in triangulate.
	 */
	private ArrayList<Polygon> polygons;
	/**
	 * Orientation from the last process call; triangulate compares it with the chain side to set
	 * connectable's test direction.
	 */
	private boolean ccw;
	
	/**
	 * One active edge between two point indices, from start to end in sweep order.
	 */
	private static class Path{
		private int start;
		private int end;
		
		public Path(int start, int end){
			this.start=start;
			this.end=end;
		}

		/**
		 * Advances the edge past a pass-through vertex: Path(3,7).add(9) leaves start 7 and end 9,
		 * so the vertex just reached becomes the start.
		 */
		public void add(int end){
			this.start=this.end;
			this.end=end;
		}
		
		public int getStart(){
			return start;
		}
		
		public int getEnd(){
			return end;
		}	
	}
	
	public Monotone(ScanLine scanLine){
		this.scanLine=scanLine;
	}
	
	/**
	 * Visits the polygon's vertices in increasing major order. Major is the projection onto (nx,
	 * ny) and minor is the coordinate across it. With (nx, ny) = (0, 1), major is y and minor is
	 * x.
	 */
	public static class ScanLine{
		private ArrayList<Point> points;
		private float nx;
		private float ny;
		private ArrayList<ScanPoint> scanPoints;
		private int scanIndex;
		
		/**
		 * Sorted entry for one vertex: its index into points and its neighbours' indices, which
		 * add swaps when ccw is false.
		 */
		public class ScanPoint implements Comparable<ScanPoint>{
			private int index;
			private Point point;
			private int before;
			private int after;
			
			public ScanPoint(int index,Point point, int before, int after){
				this.index=index;
				this.point=point;
				this.before=before;
				this.after=after;
			}

			@Override
			public int compareTo(ScanPoint other){
				float major=getPointMajor(point);
				float majorOther=getPointMajor(other.point);
				
				if(major+0.000001f<majorOther){
					return -1;
				}else if(major>majorOther+0.000001f){
					return 1;
				}else{
					float minor=getPointMinor(point);
					float minorOther=getPointMinor(other.point);
					
					return minor<minorOther ? 1 : minor>minorOther ? -1 : 0;
				}
			}
		}
		
		public ScanLine(ArrayList<Point> points, float nx, float ny){
			this.points=points;
			this.nx=nx;
			this.ny=ny;
			this.scanPoints=new ArrayList<ScanPoint>();
			this.scanIndex=0;
		}
		
		/**
		 * Example with (nx, ny) = (1, 0): major is x and minor is -y, so (2,3) gives major 2 and
		 * minor -3.
		 */
		public float getPointMinor(Point point){
			return ny*point.getX()-nx*point.getY();
		}
		
		public float getPointMajor(Point point){
			return nx*point.getX()+ny*point.getY();
		}
		
		/**
		 * Appends one entry per polygon vertex with its cyclic neighbours, then sorts the whole
		 * list; because it appends, process clears the list first.
		 */
		public void add(Polygon p, boolean ccw){
			ArrayList<Integer> polyPoints=p.getPoints();
			
			for(int i=0;i<polyPoints.size();i++){
				int index=polyPoints.get(i);
				// Adding size before the modulo keeps the index non-negative, so i=0 takes the
				// last vertex as its neighbour.
				int before=polyPoints.get((i+polyPoints.size()-1)%polyPoints.size());
				int after=polyPoints.get((i+1)%polyPoints.size());
				
				if(!ccw){
					int temp=before;
					before=after;
					after=temp;
				}
				
				scanPoints.add(new ScanPoint(index, points.get(index), before, after));
			}
			Collections.sort(scanPoints);
		}

		public boolean hasNext(){
			return scanIndex<scanPoints.size();
		}

		public void next(){
			scanIndex++;
		}

		/**
		 * Classifies the current vertex by whether each neighbour sorts at or before it and by the
		 * sign of the cross term. Both neighbours behind gives JOIN or END, both ahead gives SPLIT
		 * or START, and one of each is a pass-through whose side follows which neighbour is
		 * behind.
		 */
		public int getType(){
			ScanPoint currentScanPoint=getCurrentScanPoint();
			ScanPoint beforePoint=findScanPoint(currentScanPoint.before);
			ScanPoint afterPoint=findScanPoint(currentScanPoint.after);
			boolean beforeBack=beforePoint.compareTo(currentScanPoint)<=0;
			boolean afterBack=afterPoint.compareTo(currentScanPoint)<=0;
			Point beforePos=beforePoint.point.clone();
			beforePos.subtract(currentScanPoint.point);
			Point afterPos=afterPoint.point.clone();
			afterPos.subtract(currentScanPoint.point);
			// Example: current (0,0), before (1,0) and after (0,1) give -1*1+0*0=-1, so convex is
			// true.
			boolean convex=-beforePos.getX()*afterPos.getY()+beforePos.getY()*afterPos.getX()<0;

			if(beforeBack && afterBack){
				return convex ? JOIN : END;
			}else if(!beforeBack && !afterBack){
				return convex ? SPLIT : START;
			}else{
				return beforeBack ? STRAIGHT_RIGHT : STRAIGHT_LEFT; 
			}
		}
		
		/**
		 * Linear search by point index; returns null when no entry has it.
		 */
		private ScanPoint findScanPoint(int otherIndex){
			for(ScanPoint scanPoint : scanPoints){
				if(scanPoint.index==otherIndex){
					return scanPoint;
				}
			}
			return null;
		}

		public int getCurrentPoint(){
			return getCurrentScanPoint().index;
		}

		private ScanPoint getCurrentScanPoint(){
			return scanPoints.get(scanIndex);
		}

		public int getPointBefore(){
			return getCurrentScanPoint().before;
		}
		
		public int getPointAfter(){
			return getCurrentScanPoint().after;
		}

		/**
		 * Uses the current vertex's major, so it reads the edge where the sweep is now.
		 */
		public float getIntersectionMinor(int indexSource, int indexTarget){
			return getIntersectionMinor(indexSource, indexTarget, getPointMajor(getCurrentScanPoint().point));
		}
		
		/**
		 * Interpolates minor along the edge at pointMajor. Example: source (major 0, minor 0),
		 * target (major 10, minor 20) and pointMajor 5 give 10. An edge whose major difference is
		 * under 0.0001 returns the target's minor instead of dividing.
		 */
		public float getIntersectionMinor(int indexSource, int indexTarget, float pointMajor){
			Point sourcePoint=points.get(indexSource);
			Point targetPoint=points.get(indexTarget);
			float sourceMajor=getPointMajor(sourcePoint);
			float sourceMinor=getPointMinor(sourcePoint);
			float targetMajor=getPointMajor(targetPoint);
			float targetMinor=getPointMinor(targetPoint);
			float denominator=targetMajor-sourceMajor;

			if(Math.abs(denominator)<0.0001f){
				return targetMinor;
			}else{
				return sourceMinor+(pointMajor-sourceMajor)*(targetMinor-sourceMinor)
											/denominator;
			}
		}

		/**
		 * Searches forward from the entry after the cursor to the end of the list, and throws when
		 * nothing qualifies.
		 */
		public ScanPoint getNextAfterInside(int indexLeft, int indexRight, int indexLeftAux, int indexRightAux){
			ScanPoint scanPoint=getNextInside(indexLeft, indexRight, indexLeftAux, indexRightAux, scanIndex+1, scanPoints.size(), 1);

			if(scanPoint==null){
				throw new RuntimeException("Could not find point after to the right of helper. ");
			}
			
			return scanPoint;
		}

		/**
		 * Walks from start to end (exclusive) by delta. Returns the first point that is an
		 * endpoint of either path, or that lies strictly above the left path and below the Aux
		 * path at its own major. Returns null when none does.
		 */
		private ScanPoint getNextInside(int indexLeft, int indexRight, int indexLeftAux, int indexRightAux, int start, int end, int delta){
			for(int i=start;i!=end;i+=delta){
				ScanPoint scanPoint=scanPoints.get(i);
				if(scanPoint.index==indexLeft || scanPoint.index==indexRight){
					return scanPoint;
				}else if(scanPoint.index==indexLeftAux|| scanPoint.index==indexRightAux){
					return scanPoint; 
				}else{
					float testMinor=getPointMinor(scanPoint.point);
					float testMajor=getPointMajor(scanPoint.point);
					if(testMinor<getIntersectionMinor(indexLeftAux, indexRightAux, testMajor)
							&& testMinor>getIntersectionMinor(indexLeft, indexRight, testMajor)){
							return scanPoint;
					}
				}
			}
			return null;
		}

		/**
		 * Searches backward from the entry before the cursor down to the first entry, and throws
		 * when nothing qualifies.
		 */
		public ScanPoint getNextBeforeInside(int indexLeft, int indexRight, int indexLeftAux, int indexRightAux){
			ScanPoint scanPoint=getNextInside(indexLeft, indexRight, indexLeftAux, indexRightAux, scanIndex-1, -1, -1);
			
			if(scanPoint==null){
				throw new RuntimeException("Could not find point before to the right of helper. ");
			}
			
			return scanPoint;
		}

		/**
		 * The index overloads read coordinates from the shared points list.
		 */
		public float getPointMajor(int index){
			return getPointMajor(points.get(index));
		}

		public float getPointMinor(int index){
			return getPointMinor(points.get(index));
		}	
	}
	
	/**
	 * Each call resets the scan line, the bounds and the result list; the input polygon is the
	 * first entry.
	 * leftBound follows the before chain and rightBound the after chain, each Path being the edge
	 * the sweep currently crosses. A vertex must end exactly one path in each bound that
	 * getEndingPath searches.
	 */
	public void process(Polygon p, boolean ccw){
		this.ccw=ccw;
		// Resets the shared ScanLine's list and cursor directly, since add only appends.
		scanLine.scanPoints.clear();
		scanLine.scanIndex=0;
		scanLine.add(p, ccw);
		leftBound=new ArrayList<Path>();
		rightBound=new ArrayList<Path>();
		polygons=new ArrayList<Polygon>();
		polygons.add(p);
		
		while(scanLine.hasNext()){
			switch(scanLine.getType()){
			// Opens a new path down each side from this vertex.
			case START:{
				int indexCurrent=scanLine.getCurrentPoint();
				leftBound.add(new Path(indexCurrent, scanLine.getPointBefore()));
				rightBound.add(new Path(indexCurrent, scanLine.getPointAfter()));
			}break;
			// Both sides close here, so each bound drops the path that ends at this vertex.
			case END:{
				leftBound.remove(getEndingPath(leftBound, scanLine.getCurrentPoint()));
				rightBound.remove(getEndingPath(rightBound, scanLine.getCurrentPoint()));
			}break;
			// The left path ending here continues to the before neighbour; STRAIGHT_RIGHT does the
			// same on the right with the after neighbour.
			case STRAIGHT_LEFT:{		
				getEndingPath(leftBound, scanLine.getCurrentPoint()).add(scanLine.getPointBefore());
			}break;
			case STRAIGHT_RIGHT:{
				getEndingPath(rightBound, scanLine.getCurrentPoint()).add(scanLine.getPointAfter());
			}break;
			// Finds the nearest edge on each side, then the first later vertex between them, and
			// splits from this vertex to it. helperOnSide skips paths touching this vertex, so the
			// paths removed below cannot be chosen as helpers.
			case JOIN:{
				Path pathLeft=helperToTheLeft();
				Path pathRight=helperToTheRight();
				// The left helper is passed as the lower path and the right helper as the Aux path
				// that getNextInside tests against.
				ScanLine.ScanPoint scanPointAfter=scanLine.getNextAfterInside(
						pathLeft.getStart(), pathLeft.getEnd(), 
						pathRight.getStart(), pathRight.getEnd());
				splitPolygons(scanLine.getCurrentPoint(),scanPointAfter.index);
				leftBound.remove(getEndingPath(leftBound, scanLine.getCurrentPoint()));
				rightBound.remove(getEndingPath(rightBound, scanLine.getCurrentPoint()));
			}break;
			// Mirrors JOIN but looks back to an earlier vertex, then opens two paths from this
			// vertex as START does.
			case SPLIT:{
				Path pathLeft=helperToTheLeft();
				Path pathRight=helperToTheRight();
				ScanLine.ScanPoint scanPointBefore=scanLine.getNextBeforeInside(
						pathLeft.getStart(), pathLeft.getEnd(), 
						pathRight.getStart(), pathRight.getEnd());
				splitPolygons(scanPointBefore.index, scanLine.getCurrentPoint());
				leftBound.add(new Path(scanLine.getCurrentPoint(), scanLine.getPointBefore()));
				rightBound.add(new Path(scanLine.getCurrentPoint(), scanLine.getPointAfter()));
			}break;
			default: break;
			}
			
			// The cursor moves only here, after the case has used the current vertex.
			scanLine.next();
		}
	}

	/**
	 * Offers the pair to each piece in list order, appends the first non-null result and stops
	 * there; when every piece returns null, nothing changes.
	 */
	private void splitPolygons(int indexBefore, int indexAfter){
		for(int i=0;i<polygons.size();i++){
			Polygon splitP=polygons.get(i).split(indexBefore, indexAfter);
			
			if(splitP!=null){
				polygons.add(splitP);
				break;
			}
		}
	}

	private Path helperToTheLeft(){
		return helperOnSide(true);
	}

	private Path helperToTheRight(){
		return helperOnSide(false);
	}

	/**
	 * Keeps the paths in the chosen bound that neither start nor end at the current vertex and
	 * whose minor at the current major is below the vertex's minor (left) or at or above it
	 * (right). It then picks the nearest: the largest minor for left, the smallest for right.
	 * Example: left, with vertex minor 5 and paths at 2 and 4, picks the path at 4. Throws when
	 * none qualifies.
	 */
	private Path helperOnSide(boolean left){
		ArrayList<Path> bound=left ? leftBound : rightBound;
		Path helperPath=null;
		float minorCurrent=scanLine.getPointMinor(scanLine.getCurrentScanPoint().point);
		float minorPath=0;

		for(Path path : bound){
			if(scanLine.getCurrentPoint()!=path.getStart() && scanLine.getCurrentPoint()!=path.getEnd()){
				float intersectionPath=scanLine.getIntersectionMinor(path.getStart(), path.getEnd());
				if(intersectionPath<minorCurrent==left){
					if(helperPath==null || intersectionPath>minorPath==left){
						helperPath=path;
						minorPath=intersectionPath;
					}
				}
			}
		}
		
		if(helperPath==null){
			throw new RuntimeException("No helper found. ");
		}
		
		return helperPath;
	}

	/**
	 * Throws with different messages for no match and for a second match; start values are not
	 * checked.
	 */
	private Path getEndingPath(ArrayList<Path> bound, int endPoint){
		Path endPath=null;
		
		for(Path path : bound){
			if(path.getEnd()==endPoint){
				if(endPath==null){
					endPath=path;
				}else{
					throw new RuntimeException("Found more than one path ending in point. ");
				}
			}
		}
		
		if(endPath==null){
			throw new RuntimeException("Found not path ending in point. ");
		}
		
		return endPath;
	}
	
	/**
	 * Returns the field itself, so after triangulate it holds triangles rather than the pieces.
	 */
	public List<Polygon> getPolygons(){
		return polygons;
	}
	
	/**
	 * Merges each piece's two chains in major order from its top vertex, the smallest major with
	 * the first position winning ties. The stack holds positions in polyPoints, not point indices.
	 * Example: a triangle with top at position 0 pushes 0 and the neighbour with smaller major;
	 * the chains then meet at the last position, which fans one triangle.
	 */
	public void triangulate(){
		ArrayList<Polygon> triangulated=new ArrayList<Polygon>();
		
		for(Polygon polyMonotone : polygons){
			float majorTop=scanLine.getPointMajor(polyMonotone.getFirst());
			int indexTop=0;
			ArrayList<Integer> polyPoints=polyMonotone.getPoints();
			
			for(int i=1;i<polyPoints.size();i++){
				float majorTest=scanLine.getPointMajor(polyPoints.get(i));
				if(majorTest<majorTop){
					majorTop=majorTest;
					indexTop=i;
				}
			}
		
			Stack<Integer> polyStack=new Stack<Integer>();
			polyStack.push(indexTop);
			// getRelative steps between positions around the piece. The chain whose neighbour has
			// the smaller major is taken first, and its front moves one step on.
			int indexBefore=polyMonotone.getRelative(indexTop, -1);
			int indexAfter=polyMonotone.getRelative(indexTop, 1);
			boolean typeBefore=scanLine.getPointMajor(polyPoints.get(indexBefore))<
							scanLine.getPointMajor(polyPoints.get(indexAfter));
			
			if(typeBefore){
				polyStack.push(indexBefore);
				indexBefore=polyMonotone.getRelative(indexBefore, -1);
			}else{
				polyStack.push(indexAfter);
				indexAfter=polyMonotone.getRelative(indexAfter, 1);
			}
			
			// Each pass takes whichever chain front has the smaller major. When both fronts reach
			// the same position, that is the last vertex; it gets the opposite side, so it fans
			// against the whole stack.
			boolean chainsMet=false;
			while(!chainsMet){
				boolean type;
				int indexPush;
				if(indexBefore==indexAfter){
					indexPush=indexBefore;
					type=!typeBefore;
					chainsMet=true;
				}else{
					type=scanLine.getPointMajor(polyPoints.get(indexBefore))<
								scanLine.getPointMajor(polyPoints.get(indexAfter));
					
					if(type){
						indexPush=indexBefore;
						indexBefore=polyMonotone.getRelative(indexBefore, -1);
					}else{
						indexPush=indexAfter;
						indexAfter=polyMonotone.getRelative(indexAfter, 1);
					}					
				}
				
				// The new vertex is on the same chain as the stack's last entry: push it, then cut
				// off the middle of the top three while connectable accepts, stopping at the first
				// refusal.
				if(type==typeBefore){
					polyStack.push(indexPush);
					while(polyStack.size()>2){
						int p0=polyPoints.get(polyStack.get(polyStack.size()-3));
						int p1=polyPoints.get(polyStack.get(polyStack.size()-2));
						int p2=polyPoints.get(polyStack.get(polyStack.size()-1));
						
						// type==ccw selects which side of line p0–p2 p1 must lie on for this
						// chain.
						if(connectable(p0,p1,p2,type==ccw)){
							Polygon polyTriangle=new Polygon();
							
							// p0 and p1 swap order with the chain side; p2 always comes last.
							if(!type){
								polyTriangle.addPoint(p0);
								polyTriangle.addPoint(p1);
							}else{
								polyTriangle.addPoint(p1);
								polyTriangle.addPoint(p0);
							}
							
							polyTriangle.addPoint(p2);
							triangulated.add(polyTriangle);
							// Removes the middle entry by position, so p0 and p2 become the new
							// top pair.
							polyStack.remove(polyStack.size()-2);
						}else{
							break;
						}
					}	
				}else{
					// Opposite chain: fans from the new vertex to each consecutive stack pair, so
					// a stack of three gives two triangles.
					for(int i=0;i<polyStack.size()-1;i++){
						Polygon polyTriangle=new Polygon();
						polyTriangle.addPoint(polyPoints.get(indexPush));
						if(type){
							polyTriangle.addPoint(polyPoints.get(polyStack.get(i)));
							polyTriangle.addPoint(polyPoints.get(polyStack.get(i+1)));
						}else{
							polyTriangle.addPoint(polyPoints.get(polyStack.get(i+1)));
							polyTriangle.addPoint(polyPoints.get(polyStack.get(i)));
						}
						triangulated.add(polyTriangle);
					}
					// Only the last stacked vertex and the new one stay, and the new chain becomes
					// the reference side.
					int polyTop=polyStack.pop();
					polyStack.clear();
					polyStack.add(polyTop);
					polyStack.add(indexPush);
					typeBefore=type;
				}
				
				
			}
		}
		
		// The pieces are dropped; polygons now holds only triangles.
		polygons=triangulated;
	}
	
	/**
	 * True when p1's minor is below line p0–p2 at p1's major, or not below when ccw is false. The
	 * parameter shadows the field.
	 */
	private boolean connectable(int p0, int p1, int p2, boolean ccw){
		float minorTest=scanLine.getPointMinor(p1);
		float majorTest=scanLine.getPointMajor(p1);
		return minorTest<scanLine.getIntersectionMinor(p0, p2, majorTest)==ccw;
	}
}
