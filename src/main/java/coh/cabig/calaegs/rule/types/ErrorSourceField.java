/*
 * Lists the record fields a rule can name as the source of an error. Each constant wraps a fixed
 * CodedValue in the CALAEGS code system, and getCodedValue hands that value back.
 */
package coh.cabig.calaegs.rule.types;

import coh.cabig.calaegs.bridg.types.CodedValue;
import coh.cabig.calaegs.reference.CodeSystem;
import coh.cabig.calaegs.reference.types.CVEnum;

public enum ErrorSourceField implements CVEnum
{
	ACCESSION_NUMBER(new CodedValue("accession_number", "Accession Number", CodeSystem.CALAEGS)),
	COLLECTION_DATE_TIME(new CodedValue("collection_date_time", "Collection datetime", CodeSystem.CALAEGS)),
	LABTEST_ID(new CodedValue("labtest_id", "Lab Test Id", CodeSystem.CALAEGS)),
    SOURCE_CODE(new CodedValue("source code", "Source code name", CodeSystem.CALAEGS)),
	PATIENT_ID(new CodedValue("patient_id", "Patient Id", CodeSystem.CALAEGS)),
	VALUE(new CodedValue("value", "Lab Value", CodeSystem.CALAEGS)),
	UOM(new CodedValue("uom", "Unit Of Measure", CodeSystem.CALAEGS)),
	/**
	 * The display names LLN and ULN match the placeholders that the GradeRule and ValidationRule
	 * expressions use for the normal limits.
	 */
	LOWER_LIMIT_NORMAL(new CodedValue("lower_limit_normal", "LLN", CodeSystem.CALAEGS)),
	UPPER_LIMIT_NORMAL(new CodedValue("upper_limit_normal", "ULN", CodeSystem.CALAEGS)),;
	;

	/**
	 * Assigned only in the constructor. Being private, it is never reassigned afterwards.
	 */
	private CodedValue cv;

	ErrorSourceField(CodedValue codedValue)
	{
		cv = codedValue;
	}

	public CodedValue getCodedValue()
	{
		return cv;
	}
}
