package coh.cabig.calaegs.processor;

import java.util.List;

/**
 * List-level step; it leaves the list as given and returns null.
 */
public class LabValueCorrectionFilter implements LabResultListProcessor<LabValueCorrectionException>
{

	public LabValueCorrectionFilter()
	{

	}

	/**
	 * Currently performs no correction on the given list.
	 *
	 * @param laboratoryResultList
	 */
	public Void execute(List laboratoryResultList) throws LabValueCorrectionException
	{
		return null;
	}

}
