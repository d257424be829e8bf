/*
 * Signed-distance line through two points, with unit normal (-dy, dx) and an offset chosen so the
 * first point sits at distance 0. Coincident points set every coefficient to zero, so distance is
 * 0 everywhere.
 */
package polygon.model;

public class Plane implements Cloneable{
	private float planeA;
	private float planeB;
	private float planeC;
	
	public Plane(Point p0, Point p1){
		Point point=p1.clone();
		
		point.subtract(p0);
		
		float length=(float)Math.sqrt(point.getX()*point.getX()+point.getY()*point.getY());
		
		if(length<0.00001f){
			this.planeA=0f;
			this.planeB=0f;
			this.planeC=0f;
		}else{
			this.planeA=-point.getY()/length;
			this.planeB=point.getX()/length;
			this.planeC=0f;
			planeC=-distance(p0);
		}
	}
	
	@Override
	public Plane clone(){
		try{
			return (Plane)super.clone();
		}catch(CloneNotSupportedException e){
			throw new AssertionError(e);
		}
	}
	
	public float distance(Point p){
		return planeA*p.getX()+planeB*p.getY()+planeC;
	}
	
	public boolean isFront(Point p){
		return !isBack(p);
	}
	
	public boolean isBack(Point p){
		return distance(p)<0f;
	}
	
	public Point intersect(Point p0, Point p1){
		float distance0=p0.getX()*this.planeA+p0.getY()*this.planeB;
		float distance1=p1.getX()*this.planeA+p1.getY()*this.planeB;	
		float den=distance0-distance1;
		
		if(Math.abs(den)<0.0000001f){
			return null;
		}
		
		// alpha is p0's signed distance divided by the drop across the segment: for y=0, p0 (0,2)
		// and p1 (0,-2) give 2/4=0.5, so the result is (0,0).
		float alpha=(planeC+distance0)/den;

		return new Point(p0.getX()*(1f-alpha)+p1.getX()*alpha, 
							p0.getY()*(1f-alpha)+p1.getY()*alpha);
	}
	
	public void flip(){
		planeA=-planeA;
		planeB=-planeB;
		planeC=-planeC;
	}
}
