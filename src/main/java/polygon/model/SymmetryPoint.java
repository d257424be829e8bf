package polygon.model;

public class SymmetryPoint {

	/**
	 * Bit flags for the axes; 3 mirrors around both.
	 */
	public static final int X = 1;
	public static final int Y = 2;
	
	private Point source;
	private int axes;
	private float aroundX;
	private float aroundY;
	
	public SymmetryPoint(float aroundX, float aroundY, int axes) {
		this.axes = axes;
		this.aroundX = aroundX;
		this.aroundY = aroundY;
	}

	public void update(Point source) {
		// A copy is kept so later changes to the caller's point do not move this one. getPoint
		// needs an update first, or source is null.
		this.source = source.clone();
	}

	// Calculate point depending on each and every symmetry axes
	public Point getPoint() {
		Point point = source.clone();
		mirror(point);
		return point;
	}

	private void mirror(Point point) {
		if ((axes & X) != 0) {
			point.mirrorX(aroundX);
		}
		if ((axes & Y) != 0) {
			point.mirrorY(aroundY);
		}
	}

	/**
	 * The source is stored already mirrored and shifted by dx and dy, and getPoint mirrors
	 * it again.
	 */
	public void update(Point sourcePoint, float dx, float dy) {
		source = sourcePoint.clone();
		mirror(source);
		source.add(dx, dy);
	}

}
