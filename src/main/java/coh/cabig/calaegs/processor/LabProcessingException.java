/*
 * Exception that LabResultProcessor.execute declares for lab result processing; it extends
 * LabGradingException and adds only constructors and a finalize that calls the superclass.
 */
package coh.cabig.calaegs.processor;

import coh.cabig.calaegs.control.LabGradingException;

public class LabProcessingException extends LabGradingException
{

	public LabProcessingException()
	{

	}

	public void finalize() throws Throwable
	{
        super.finalize();
	}

	public LabProcessingException(String message, Throwable cause)
	{
	}

	public LabProcessingException(Throwable cause)
	{
	}

	public LabProcessingException(String message)
	{
	}

}
