/*
 * Checked exception thrown by LabGradingFacade when a grade request cannot be mapped, parsed or
 * read.
 */
package coh.cabig.calaegs.control;

public class LabGradingException extends Exception {
	public LabGradingException() {
		super();
	}

	public LabGradingException(String message, Throwable cause) {
		super(message, cause);
	}

	public LabGradingException(Throwable cause) {
		super(cause);
	}

	public LabGradingException(String message) {
		super(message);
	}
}
