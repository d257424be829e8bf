/*
 * Callbacks a model uses to report area, status and size changes.
 */
package polygon.model;

public interface ModelListener {
	
	void areaUpdated();
	
	void statusUpdated();
	
	void areaResized();
	
}
