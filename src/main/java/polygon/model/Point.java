/*
 * Mutable 2D float point whose arithmetic methods change it in place; clone gives an independent
 * copy.
 */
package polygon.model;

public class Point implements Cloneable{
	private float x;
	private float y;
	
	public Point(float x, float y){
		this.x=x;
		this.y=y;
	}

	public float distance(Point p){
		float dx=x-p.x;
		float dy=y-p.y;
		return (float)Math.sqrt(dx*dx + dy*dy);
	}

	public float getX(){
		return x;
	}

	public float getY(){
		return y;
	}

	@Override
	public Point clone(){
		return new Point(x, y);
	}

	public void subtract(float dx, float dy){
		x-=dx;
		y-=dy;
	}

	public void scale(float s){
		x*=s;
		y*=s;
	}

	public void add(float dx, float dy){
		x+=dx;
		y+=dy;
	}

	public void round(){
		// Adds 0.5 then truncates, stepping down for negatives: 2.5 gives 3, and -1.7 gives -1.2
		// and then -2.
		x=truncateDown(x+0.5f);
		y=truncateDown(y+0.5f);
	}
	
	private float truncateDown(float v){
		return v<0 ? ((int)v)-1 : ((int)v);
	}

	public void scale(float sx, float sy){
		x*=sx;
		y*=sy;
	}

	public void mirrorX(float i){
		// Reflects across x=i: i=5 and x=3 give 7.
		x=2*i-x;
	}

	public void mirrorY(float i){
		y=2*i-y;
	}

	public void subtract(Point p){
		subtract(p.x, p.y);
	}

	public void add(Point p){
		add(p.x, p.y);
	}
}
