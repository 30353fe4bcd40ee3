package coh.cabig.calaegs.processor;

/**
 * record exception when system could not translate input laboratory name to CA BIG CAAERS lab name.
 */
public class LabNameTranslationException extends LabProcessingException {

	/**
	 * Being a LabProcessingException, this is also caught by handlers for that type.
	 */
	public LabNameTranslationException() {
	}

	public LabNameTranslationException(String message, Throwable cause) {
	}

	public LabNameTranslationException(String message) {
	}

	public LabNameTranslationException(Throwable cause) {
	}

}
