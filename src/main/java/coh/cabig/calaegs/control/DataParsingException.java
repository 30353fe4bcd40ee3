/*
 * Checked exception for failures while parsing input data, offering the four standard Throwable
 * constructors.
 */
package coh.cabig.calaegs.control;

public class DataParsingException extends Exception {
	public DataParsingException() {
		super();
	}

	public DataParsingException(String message, Throwable cause) {
		super(message, cause);
	}

	public DataParsingException(Throwable cause) {
		super(cause);
	}

	public DataParsingException(String message) {
		super(message);
	}
}
