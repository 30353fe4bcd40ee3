/*
 * Subtype of LabProcessingException that LabValueCorrectionFilter declares through its
 * LabResultListProcessor type parameter; it adds no state of its own.
 */
package coh.cabig.calaegs.processor;

public class LabValueCorrectionException extends LabProcessingException
{
	public void finalize() throws Throwable 
	{
		super.finalize();
	}

	public LabValueCorrectionException(String message, Throwable cause)
	{
	}

	public LabValueCorrectionException(Throwable cause)
	{
	}

	public LabValueCorrectionException(String message)
	{
	}

	public LabValueCorrectionException()
	{
	}

}
