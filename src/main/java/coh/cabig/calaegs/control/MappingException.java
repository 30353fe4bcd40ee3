package coh.cabig.calaegs.control;

/**
 * Checked exception for a source or mapping that cannot be saved.
 */
public class MappingException extends Exception {
	/**
	 * Keeps the cause, so the underlying failure can be read through getCause().
	 */
	public MappingException(String message, Throwable cause) {
		super(message, cause);
	}
}
