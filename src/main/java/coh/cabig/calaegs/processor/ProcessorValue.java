package coh.cabig.calaegs.processor;

import coh.cabig.calaegs.domain.LaboratoryTest;
import coh.cabig.calaegs.mapping.SourceLabTestType;
import coh.cabig.calaegs.reference.AssessableLabTestType;

/**
 * Carries one lab test through the processor chain, and filters update it in place.
 * LabNameTranslationFilter sets sourceLabTestType only once a mapping is found, and otherwise
 * leaves it null.
 */
public class ProcessorValue
{
	private LaboratoryTest laboratoryTest;
	private AssessableLabTestType assessableLabTestType;
	private SourceLabTestType sourceLabTestType;

	/**
	 * Get the value of laboratoryTest
	 */
	public LaboratoryTest getLaboratoryTest()
	{
		return laboratoryTest;
	}

	/**
	 * Set the value of laboratoryTest
	 */
	public void setLaboratoryTest(LaboratoryTest newVar)
	{
		laboratoryTest = newVar;
	}

	/**
	 * Get the value of assessableLabTestType
	 */
	public AssessableLabTestType getAssessableLabTestType()
	{
		return assessableLabTestType;
	}

	/**
	 * Set the value of assessableLabTestType
	 */
	public void setAssessableLabTestType(AssessableLabTestType newVar)
	{
		assessableLabTestType = newVar;
	}

	/**
	 * Get the value of sourceLabTestType
	 */
	public SourceLabTestType getSourceLabTestType()
	{
		return sourceLabTestType;
	}

	/**
	 * Set the value of sourceLabTestType
	 */
	public void setSourceLabTestType(SourceLabTestType newVar)
	{
		sourceLabTestType = newVar;
	}

}
