/*
 * Drags part of a drawing and can undo the drag. The constructor picks the target once, in
 * priority order: a point near the press, else both endpoints of a nearby edge, else every vertex
 * of the polygon hit. done stays true when nothing is found. Each target gets a mover, plus movers
 * for its mirrored counterparts. setActionPoint and place pass the new position and its offset
 * from the snapped press to every mover, and cancel writes the saved positions back.
 */
package polygon.model;

import java.util.ArrayList;

public class MoveTool implements Tool{
	private Point start;
	private Area area;
	private boolean done;
	private ArrayList<MovePoint> movePoints;
	
	/**
	 * update receives both the absolute position and the offset; absolute movers use the position,
	 * and relative movers use the offset applied to their saved original.
	 */
	private interface MovePoint{
		public abstract void update(Area area, Point p, float dx, float dy);
		public abstract void restore(Area area);		
	}
	
	private class MoveAbsolutePoint implements MovePoint{
		protected int index;
		private Point original;

		public MoveAbsolutePoint(int index, Point original){
			this.index=index;
			// Cloned, so restore writes back the copy taken at construction.
			this.original=original.clone();
		}
		
		@Override
		public void restore(Area area){
			area.setPoint(index, original);
		}

		@Override
		public void update(Area area, Point p, float dx, float dy){
			area.setPoint(index, p);
		}
	}
	
	public class MoveAbsoluteSymmetryPoint extends MoveAbsolutePoint{
		private SymmetryPoint symmPoint;

		public MoveAbsoluteSymmetryPoint(int index, Point original, SymmetryPoint symmPoint){
			super(index, original);
			this.symmPoint=symmPoint;
		}
		
		@Override
		public void update(Area area, Point p, float dx, float dy){
			// The area receives the position symmPoint reports after being updated with the cursor
			// point.
			symmPoint.update(p);
			area.setPoint(index,symmPoint.getPoint());
		}
	}

	public class MoveRelativePoint implements MovePoint{
		protected Point original;
		protected int index;

		public MoveRelativePoint(int index, Point original){
			this.index=index;
			this.original=original.clone();
		}
		
		@Override
		public void restore(Area area){
			area.setPoint(index, original);
		}

		@Override
		public void update(Area area, Point p, float dx, float dy){
			// Example: original (10,10) with offset (3,-2) becomes (13,8). Starting from the saved
			// original each time keeps repeated updates from accumulating.
			Point newPoint=original.clone();
			newPoint.add(dx, dy);
			area.setPoint(index, newPoint);
		}
	}
	
	public class MoveRelativeSymmetryPoint extends MoveRelativePoint{
		private SymmetryPoint symmPoint;

		public MoveRelativeSymmetryPoint(int index, Point original, SymmetryPoint symmPoint){
			super(index, original);
			this.symmPoint=symmPoint;
		}
		
		@Override
		public void update(Area area, Point p, float dx, float dy){
			// Updated from this counterpart's own saved position and the offset.
			symmPoint.update(original, dx, dy);
			area.setPoint(index,symmPoint.getPoint());
		}
	}

	public MoveTool(Area area,Point p){
		this.area=area;
		// commit measures offsets from this snapped press.
		start=area.snappedPoint(p);
		movePoints=new ArrayList<MovePoint>();
		done=true;
		
		int index=area.getClosePoint(p);
		// A hit point moves absolutely, following the cursor position itself.
		if(index>=0){
			movePoints.add(new MoveAbsolutePoint(index,area.getPoint(index)));
			addSymmetryPoints(area, p, index, false);
			done=false;
		}
		
		if(done){
			Edge edge=area.getCloseEdge(p);
			// An edge moves both its endpoints by the offset.
			if(edge!=null){	
				int indexOrigin=edge.getFirst();
				Point original=area.getPoint(indexOrigin);
				movePoints.add(new MoveRelativePoint(indexOrigin, original));
				addSymmetryPoints(area, original, indexOrigin, true);
				indexOrigin=edge.getLast();
				original=area.getPoint(indexOrigin);		
				movePoints.add(new MoveRelativePoint(indexOrigin, original));
				addSymmetryPoints(area, original, indexOrigin, true);
				done=false;
			}
		}
		
		if(done){
			index=area.getHitPolygon(p);
			if(index>=0){
				Polygon poly=area.getPolygon(index);
				for(int indexOrigin:poly.getPoints()){
					Point original=area.getPoint(indexOrigin);
					movePoints.add(new MoveRelativePoint(indexOrigin, original));
					addSymmetryPoints(area, original, indexOrigin, true);
				}
				done=false;
			}
		}
	}
	
	/**
	 * Mirrored counterparts move with the target; s=X+Y is used only when both symmetries are on.
	 */
	private void addSymmetryPoints(Area area, Point original, int index,boolean relative){
		if(area.getSymmetryX()){
			addCloseSymmetryPoint(original, index, area.getWidth()/2f, area.getHeight()/2f, SymmetryPoint.X, relative);
		}
		if(area.getSymmetryY()){
			addCloseSymmetryPoint(original, index, area.getWidth()/2f, area.getHeight()/2f, SymmetryPoint.Y, relative);
		}
		if(area.getSymmetryX() && area.getSymmetryY()){
			addCloseSymmetryPoint(original, index, area.getWidth()/2f, area.getHeight()/2f, SymmetryPoint.X + SymmetryPoint.Y, relative);
		}
	}

	/**
	 * Adds a mover only when an existing point lies near the mirrored position and is not the
	 * target itself.
	 */
	private void addCloseSymmetryPoint(Point original, int closeIndex, float hw, float hh, int s, boolean relative){
		SymmetryPoint symmPoint=new SymmetryPoint(hw,hh,s);
		symmPoint.update(original);
		int index=area.getClosePoint(symmPoint.getPoint());
		if(index>=0 && index!=closeIndex){
			symmPoint.update(original);
			if(relative){
				movePoints.add(new MoveRelativeSymmetryPoint(index, area.getPoint(index), symmPoint));
			}else{
				movePoints.add(new MoveAbsoluteSymmetryPoint(index, area.getPoint(index), symmPoint));
			}
		}
	}
	
	@Override
	public void cancel(){
		for(MovePoint pointMod : movePoints){
			pointMod.restore(area);
		}
		done=true;
	}

	@Override
	public Polygon getWorkingPolygon(){
		return null;
	}

	@Override
	public boolean isDone(){
		return done;
	}

	@Override
	public void place(Point p){
		commit(p);
		done=true;
	}

	@Override
	public void setActionPoint(Point p){
		// Snapping happens here; place passes its point through unchanged.
		p=area.snappedPoint(p);
		commit(p);
	}
	
	private void commit(Point p){		
		// Example: a press snapped to (4,4) and a cursor at (7,2) give dx 3 and dy -2.
		float dx=p.getX()-start.getX();
		float dy=p.getY()-start.getY();
		
		for(MovePoint pointMod : movePoints){
			pointMod.update(area, p, dx, dy);
		}
	}

	@Override
	public ArrayList<SymmetryPolygon> getSymmetryPolygons(){
		return null;
	}

	@Override
	public ArrayList<Point> getWorkingEdges(){
		return null;
	}
}
