package polygon.model;

/**
 * Box of area coordinates that grows to include each point given to extend. It holds no point at
 * first, and is empty while its width or height is not positive.
 */
public class Rectangle {

	private float minX = Float.POSITIVE_INFINITY;
	private float minY = Float.POSITIVE_INFINITY;
	private float maxX = Float.NEGATIVE_INFINITY;
	private float maxY = Float.NEGATIVE_INFINITY;

	public void extend(Point point) {
		minX = Math.min(minX, point.getX());
		minY = Math.min(minY, point.getY());
		maxX = Math.max(maxX, point.getX());
		maxY = Math.max(maxY, point.getY());
	}

	public float getWidth() {
		return maxX - minX;
	}

	public float getHeight() {
		return maxY - minY;
	}

	public boolean isEmpty() {
		return !(getWidth() > 0 && getHeight() > 0);
	}

}
