package polygon.view;

import polygon.model.Point;

public class ViewTransformation {

	// determine the different stages of zooming applies to zoom in and out
	// TODO this can be adjusted if needed
	private final static float ZOOM_STEP = 0.1f;

	private final static float ZOOM_MAX_FACTOR = 10.0f;

	// the maximum and minimum zoom level in zoom steps
	// TODO this can be adjusted if needed
	private final static int MAX_ZOOM = 100;
	private final static int MIN_ZOOM = -MAX_ZOOM;

	// this can be adjusted if needed
	private final static float VIEW_MARGIN = 0.90f;

	// the size of the view
	private int viewWidth = 1;
	private int viewHeight = 1;

	// the size of the area with the polygon to be shown
	private float areaWidth;
	private float areaHeight;

	// scale factor to scale from area to unzoomed view before
	// the zoom scale factor
	private float viewScale;

	// the current zoom level
	private int zoom;

	// the area coordinates that are in the center of the view
	private float viewCenterInAreaX;
	private float viewCenterInAreaY;

	/**
	 * Set the view size and area size to defaults.
	 */
	ViewTransformation() {
		// The area is set to 1x1 before the scale is computed, so the first scale with the default
		// 1x1 view is 0.9.
		reset();
	}

	/**
	 * Calculate the scale factor to scale the area so it fits the view.
	 */
	private synchronized void calculateViewScale() {
		// The smaller ratio makes the whole area fit in both directions. For a view of 800x600 and
		// an area of 100x50, min(8, 12) * 0.9 = 7.2.
		viewScale = Math.min(viewWidth / areaWidth, viewHeight / areaHeight)
				* VIEW_MARGIN;
	}

	/**
	 * Gets the scale factor to scale the area based on the zoom
	 * 
	 * @return the scale to apply
	 */
	private synchronized float getZoomScale() {
		// Each step adds 10 %. Zoom 5 gives 1.5, zoom -5 gives 1/1.5 ≈ 0.667, and the limits give
		// 11 and 1/11.
		float factor = 1.0f + Math.abs(zoom) * ZOOM_STEP;
		// return inverse for negative zoom levels
		return zoom < 0 ? 1.0f / factor : factor;
	}

	/**
	 * Zooms the view around the given pixel coordinates. The steps given are
	 * subtracted from the zoom level and then limited to the minimum and
	 * maximum zoom level.
	 * 
	 * The center of the view is shifted so that the area point under the given
	 * pixel coordinates stays at the same pixel.
	 * 
	 * @param pixelX
	 *            the x coordinate in pixels of the view
	 * @param pixelY
	 *            the y coordinate in pixels of the view
	 * @param steps
	 *            the number of steps to zoom (sign is reverted)
	 */
	public synchronized void zoom(int pixelX, int pixelY, int steps) {
		// The anchor must be taken before the zoom level changes, because it has to use the old
		// scale.
		int oldZoom = zoom;

		// get the area coordinate of the anchor point
		Point anchorPoint = pixelToArea(pixelX, pixelY);

		// Steps are subtracted, so positive steps zoom out. The result is clamped to
		// MIN_ZOOM..MAX_ZOOM.
		zoom -= steps;
		zoom = Math.max(MIN_ZOOM, Math.min(zoom, MAX_ZOOM));

		// When clamping leaves the level unchanged, the scale is unchanged too, so no shift is
		// needed.
		if (zoom != oldZoom) {
			// get the new area coordinate of the anchor point
			Point shift = pixelToArea(pixelX, pixelY);

			// find the delta of the x and y area coordinates
			shift.subtract(anchorPoint);

			// adjust the center point of the view by the delta of the anchor
			viewCenterInAreaX -= shift.getX();
			// Subtracting the delta keeps the anchor's area point under the same pixel at the new
			// scale.
			viewCenterInAreaY -= shift.getY();
		}
	}

	/**
	 * Sets the new view size.
	 * 
	 * @param viewWidth
	 *            the new view width in pixels
	 * @param viewHeight
	 *            the new view height in pixels
	 */
	public synchronized void setViewSize(int viewWidth, int viewHeight) {
		// A zero width or height makes the scale 0, and pixelToArea then returns non-finite
		// coordinates.
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		calculateViewScale();
	}

	/**
	 * Sets the new area size.
	 * 
	 * @param width
	 *            the new area width
	 * @param height
	 *            the new area height
	 */
	public synchronized void setAreaSize(float width, float height) {
		// prevent size of 0
		this.areaWidth = Math.max(1, width);
		// Sizes below 1 are raised to 1, so calculateViewScale never divides by zero.
		this.areaHeight = Math.max(1, height);

		// reset to the center of the new area
		viewCenterInAreaX = areaWidth * 0.5f;
		// The zoom level is kept; only the center moves back to the middle of the area.
		viewCenterInAreaY = areaHeight * 0.5f;

		// recalculate the scale for the new area
		calculateViewScale();
	}

	/**
	 * Retrieves the scale taking in account the area scale and zoom.
	 * 
	 * @return the scale factor
	 */
	private synchronized float getScale() {
		return getZoomScale() * viewScale;
	}

	/**
	 * Converts the given coordinate in the area to a corresponding coordinate
	 * to the view taking in account the zoom and translation.
	 * 
	 * @param point
	 *            the point in the area
	 * @return the corresponding point in the view
	 */
	public synchronized Point areaToPixel(Point point) {
		Point pixelPoint = point.clone();

		// move the area coordinate to the origin (0, 0) with the view center
		pixelPoint.subtract(viewCenterInAreaX, viewCenterInAreaY);

		// scale the area coordinate
		// flip the y axis so that up in the area is up in the view
		pixelPoint.scale(getScale(), -getScale());

		// translate to the pixel coordinate
		pixelPoint.add(viewWidth / 2, viewHeight / 2);

		return pixelPoint;
	}

	/**
	 * Converts the given coordinate in the view to a corresponding coordinate
	 * to the area taking in account the zoom and translation.
	 * 
	 * @param pixelX
	 *            x coordinate in the view in pixels
	 * @param pixelY
	 *            y coordinate in the view in pixels
	 * @return the corresponding point in the area
	 */
	public synchronized Point pixelToArea(int pixelX, int pixelY) {
		Point point = new Point(pixelX, pixelY);

		// translate to origin
		point.subtract(viewWidth / 2, viewHeight / 2);

		// scale the pixel coordinate
		// flip the y axis back to the area orientation
		point.scale(1.0f / getScale(), -1.0f / getScale());

		// move the coordinate from the origin with the view center
		point.add(viewCenterInAreaX, viewCenterInAreaY);

		return point;
	}

	/**
	 * Pans a step in the view where the direction is determined by deltaX and
	 * deltaY times a fraction. The x direction is left to right, the y
	 * direction is from bottom to top.
	 * 
	 * The translation is proportional to the fraction applied relative to the
	 * maximum area dimension.
	 * 
	 * @param deltaX
	 *            the x delta (left to right)
	 * @param deltaY
	 *            the y delta (bottom to top)
	 * @param fraction
	 *            the absolute fraction to apply
	 */
	public synchronized void panStep(int deltaX, int deltaY, float fraction) {
		float moveSpeed = getMoveSpeed();

		float maxSize = Math.max(areaWidth, areaHeight);
		viewCenterInAreaX += deltaX * moveSpeed * fraction * maxSize;
		// The y sign is opposite to x. With fraction 0.1 and an area of 200x100, one step moves
		// the center 0.5 * 0.1 * 200 = 10 area units.
		viewCenterInAreaY -= deltaY * moveSpeed * fraction * maxSize;
	}

	/**
	 * Gets the move speed used for panning.
	 * 
	 * @return the move speed
	 */
	private synchronized float getMoveSpeed() {
		return 0.5f;
	}

	/**
	 * Resets to the default view.
	 */
	public synchronized void reset() {
		zoom = 0;
		areaWidth = 1;
		areaHeight = 1;
		viewCenterInAreaX = 0.5f;
		viewCenterInAreaY = 0.5f;
		// Only the area and zoom are reset here; the view size is kept.
		calculateViewScale();
	}
}
