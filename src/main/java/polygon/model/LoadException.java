/*
 * Checked exception carrying a message for a failed load.
 */
package polygon.model;

public class LoadException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public LoadException(String message) {
		super(message);
	}
	
}
