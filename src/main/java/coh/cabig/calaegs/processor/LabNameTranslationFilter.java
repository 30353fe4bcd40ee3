/*
 * Translates a lab test's external code into the internal lab test type code. The lookup runs only
 * when the result has no critical error yet. It loads the Source whose name is the code system
 * name of the test's name, and keeps that source's mappings whose code equals the test's code. For
 * numeric-graded types it also matches on unit of measure. On success it adds the internal type's
 * coded value as a translation of the name and stores the mapping in the ProcessorValue. Each
 * failure, or any exception, attaches a cancelled AbnormalityAssessment with missed reasons to the
 * result instead of throwing.
 */
package coh.cabig.calaegs.processor;

import coh.cabig.calaegs.bridg.types.CodedString;
import coh.cabig.calaegs.bridg.types.CodedValue;
import coh.cabig.calaegs.bridg.types.Interval;
import coh.cabig.calaegs.bridg.types.PhysicalQuantity;
import coh.cabig.calaegs.bridg.types.TimeStamp;
import coh.cabig.calaegs.dao.BaseDAO;
import coh.cabig.calaegs.domain.AbnormalityAssessment;
import coh.cabig.calaegs.domain.LaboratoryTest;
import coh.cabig.calaegs.domain.LaboratoryTestResult;
import coh.cabig.calaegs.helper.AbnormalityAssessmentHelper;
import coh.cabig.calaegs.mapping.Source;
import coh.cabig.calaegs.mapping.SourceLabTestType;
import coh.cabig.calaegs.reference.AssessmentStatus;
import coh.cabig.calaegs.reference.ExceptionType;
import coh.cabig.calaegs.rule.types.ErrorSourceField;
import coh.cabig.calaegs.validator.ValidationHelper;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/** Translation from external Laboratory Test code to internal Laboratory Test Type code 
 *  The filter check whether there is Source Id existing in the system. If yes load the source info, otherwise exception out.
*/
public class LabNameTranslationFilter implements LabResultProcessor
  {
	private static Logger logger = Logger.getLogger("coh.cabig.calaegs.processor.LabNameTranslationFilter");
public LabNameTranslationFilter ()
{
	
}
/**
 * Always returns null; the outcome is carried only by processorValue's SourceLabTestType, the
 * name's translations, the numeric flag and the result's assessment set.
 */
public Void execute(ProcessorValue processorValue) throws LabNameTranslationException 
{
	SourceLabTestType sourceLabTestTypeFound = null;
	LaboratoryTest laboratoryTest = null;
	Set<CodedString> errorSet = null;
	Set<CodedString> existingErrorSet = null;
	Set<SourceLabTestType> idMatchingSourceLabTestTypeSet = null;
	boolean hasCriticalError = false;
	try
	{
		laboratoryTest = processorValue.getLaboratoryTest();
		hasCriticalError = ProcessingHelper.hasCriticalError(laboratoryTest.getLaboratoryTestResult());
		logger.debug("has critical error="+hasCriticalError);
		// When an earlier step left a cancelled assessment or a critical missed reason, the test
		// passes through untouched and no further error is added.
		if (!ProcessingHelper.hasCriticalError(laboratoryTest.getLaboratoryTestResult()))
		{				
			BaseDAO dao = new BaseDAO();
			// Source rows are looked up by their "name" property, matched against the code system
			// name, not the code.
			Source source = dao.loadFirst(Source.class, "name", laboratoryTest.getName().getCodeSystem().getCodeSystemName());
			Set sourceLabTestTypeSet = source.getSourceLabTestTypeSet();
			logger.debug("getLabTestID = "+laboratoryTest.getName().getCode()+", "+"sourceLabTestTypeSet size= "+sourceLabTestTypeSet.size());
			// A source with no mappings leaves the test untranslated and records no error.
			if (sourceLabTestTypeSet.size() > 0)
			{
				if (!ValidationHelper.isLabTestMissing(laboratoryTest))
				{
					logger.debug("getLabTestID = "+laboratoryTest.getName().getCode()+", "+"sourceLabTestTypeSet size= "+sourceLabTestTypeSet.size());
					// Several mappings can share one code and differ only by unit, so this yields
					// a set; it is empty, never null, when nothing matches.
					idMatchingSourceLabTestTypeSet = findSourceLabTestTypeByLabId(sourceLabTestTypeSet, laboratoryTest);
					// Only the first assessment's missed reasons are read; they are merged into
					// each new cancelled assessment below, so earlier reasons are kept.
					existingErrorSet = ProcessingHelper.getExistingErrorMessage(laboratoryTest.getLaboratoryTestResult());
					errorSet = new HashSet<CodedString> ();
					if (idMatchingSourceLabTestTypeSet.size()==0)
					{
						errorSet.add(ExceptionType.buildErrorMessage(ErrorSourceField.LABTEST_ID, ExceptionType.INVALID));
						if (existingErrorSet!=null)
							errorSet.addAll(existingErrorSet);
						AbnormalityAssessment abnormalityAssessment = new AbnormalityAssessment (laboratoryTest.getLaboratoryTestResult());
						abnormalityAssessment.setMissedReason(errorSet);
						abnormalityAssessment.setActualDateRange(new Interval<TimeStamp> (new TimeStamp(Calendar.getInstance())));
						abnormalityAssessment.setStatus(AssessmentStatus.CANCELLED.getCodedValue());
						// Unlike the unit branches below, null is passed here rather than the
						// result's current assessment set.
						laboratoryTest.getLaboratoryTestResult().setAbnormalityAssessmentSet(AbnormalityAssessmentHelper.buildCollection(abnormalityAssessment, null));
						logger.debug("lab name translation error: invalid test id");
					}
					else
					{
					// any labTestType, only one mapping is allowed, no multiple labTestType mapping to one labTestName
						laboratoryTest.getName().addTranslation(idMatchingSourceLabTestTypeSet.iterator().next().getAssessableLabTestType().getLabTestType().getCodedValue());
					// A translation from the first match has already been added above, even when
					// the unit check below then fails.
					if (ProcessingHelper.needNumericResult(idMatchingSourceLabTestTypeSet.iterator().next().getAssessableLabTestType()))
					{
						CodedValue uom = null;
						// The unit comes from the result's values or reference range, not from the
						// mapping.
						uom = getUom(laboratoryTest);
						if (uom == null)
						{
							logger.debug("lab name translation error: uom missing");
							errorSet.add(ExceptionType.buildErrorMessage(ErrorSourceField.UOM, ExceptionType.MISSING));
							if (existingErrorSet!=null)
								errorSet.addAll(existingErrorSet);
							AbnormalityAssessment abnormalityAssessment = new AbnormalityAssessment (laboratoryTest.getLaboratoryTestResult());
							abnormalityAssessment.setMissedReason(errorSet);
							abnormalityAssessment.setActualDateRange(new Interval<TimeStamp> (new TimeStamp(Calendar.getInstance())));
							abnormalityAssessment.setStatus(AssessmentStatus.CANCELLED.getCodedValue());
							laboratoryTest.getLaboratoryTestResult().setAbnormalityAssessmentSet(AbnormalityAssessmentHelper.buildCollection(abnormalityAssessment, laboratoryTest.getLaboratoryTestResult().getAbnormalityAssessmentSet()));
	
						}
						else
						{
							// Matches both code and unit code; for example, with one mapping for
							// code X in mg/dL, a result for X in g/L finds nothing and is reported
							// as INVALID_UOM.
							sourceLabTestTypeFound = findSourceLabTestType(idMatchingSourceLabTestTypeSet, laboratoryTest, uom);
							if (sourceLabTestTypeFound == null)
							{
								// An empty unit code is reported as MISSING, the same as a null
								// unit; any other unmatched code is reported as INVALID_UOM.
								if (uom.getCode().equals(""))
								{
									logger.debug("lab name translation error: uom missing");
									errorSet.add(ExceptionType.buildErrorMessage(ErrorSourceField.UOM, ExceptionType.MISSING));
								}
								else
								{
									logger.debug("lab name translation error: invalid UOM");
									errorSet.add(ExceptionType.buildErrorMessage(ErrorSourceField.UOM, ExceptionType.INVALID_UOM));
								}
								if (existingErrorSet!=null)
									errorSet.addAll(existingErrorSet);
								AbnormalityAssessment abnormalityAssessment = new AbnormalityAssessment (laboratoryTest.getLaboratoryTestResult());
								abnormalityAssessment.setMissedReason(errorSet);
								abnormalityAssessment.setActualDateRange(new Interval<TimeStamp> (new TimeStamp(Calendar.getInstance())));
								abnormalityAssessment.setStatus(AssessmentStatus.CANCELLED.getCodedValue());
								laboratoryTest.getLaboratoryTestResult().setAbnormalityAssessmentSet(AbnormalityAssessmentHelper.buildCollection(abnormalityAssessment, laboratoryTest.getLaboratoryTestResult().getAbnormalityAssessmentSet()));
						
							}
							
						
							else
							{
								logger.debug("sourceLabTestTypeFound= "+sourceLabTestTypeFound.getSourceLabTestTypeName() + " & " + sourceLabTestTypeFound.getUnitOfMeasure());
								// The matched mapping leaves this method only through
								// processorValue.
								processorValue.setSourceLabTestType(sourceLabTestTypeFound);
							// any labTestType, only one mapping is allowed, no multiple labTestType mapping to one labTestName
								laboratoryTest.getName().addTranslation(sourceLabTestTypeFound.getAssessableLabTestType().getLabTestType().getCodedValue());
								
								// need to map the numerical value. 
								
								laboratoryTest.setNumeric(sourceLabTestTypeFound.getNumerical());
							}
						}
					}
					else
					{
						logger.debug("non numeric result");
						// Non-numeric types ignore the unit, so the first match in the set's
						// iteration order is used.
						sourceLabTestTypeFound = idMatchingSourceLabTestTypeSet.iterator().next();
						processorValue.setSourceLabTestType(sourceLabTestTypeFound);
						laboratoryTest.getName().addTranslation(sourceLabTestTypeFound.getAssessableLabTestType().getLabTestType().getCodedValue());					
					}
				}
				}
			}
			// Writes back the same test object, now with its translations.
			processorValue.setLaboratoryTest(laboratoryTest);
		}
	}
	catch (Exception ax)
	{		
		// save error message
		laboratoryTest = processorValue.getLaboratoryTest();
		// Any exception in the lookup ends up here; the error set built so far is replaced by a
		// single invalid source code error, and the result is cancelled.
		LaboratoryTestResult laboratoryResult = laboratoryTest.getLaboratoryTestResult();
		errorSet = new HashSet<CodedString> ();
		errorSet.add(ExceptionType.buildErrorMessage(ErrorSourceField.SOURCE_CODE, ExceptionType.INVALID_SOURCE_CODE));
		AbnormalityAssessment abnormalityAssessment = new AbnormalityAssessment (laboratoryResult);
		abnormalityAssessment.setMissedReason(errorSet);
		abnormalityAssessment.setActualDateRange(new Interval<TimeStamp> (new TimeStamp(Calendar.getInstance())));
		abnormalityAssessment.setStatus(AssessmentStatus.CANCELLED.getCodedValue());
		laboratoryTest.getLaboratoryTestResult().setAbnormalityAssessmentSet(AbnormalityAssessmentHelper.buildCollection(abnormalityAssessment, null));
		logger.error("error in lookup labtype. error = "+ax.getMessage());
	}
	logger.debug("End execute LabNameTranslationFilter");
	return null;
}

/**
 * Takes the unit from the numeric result's high bound, else its low bound. With no numeric result
 * it uses the reference range's high, then low, and otherwise the reference text list's code. For
 * example, a numeric result with only a low of 5 mmol/L gives mmol/L. Returns null when none of
 * these is present.
 */
private CodedValue getUom (LaboratoryTest lt) 
{
	CodedValue uom = null;
	if (lt.getLaboratoryTestResult().getNumericResult()!=null)
	{
		if (lt.getLaboratoryTestResult().getNumericResult().getHigh() != null)
			uom = lt.getLaboratoryTestResult().getNumericResult().getHigh().getUnit();
		else
			uom = lt.getLaboratoryTestResult().getNumericResult().getLow().getUnit();
	}
	else
	{
		if (lt.getLaboratoryTestResult().getReferenceRange() != null)
		{
			if (lt.getLaboratoryTestResult().getReferenceRange().getHigh() != null)
				uom = lt.getLaboratoryTestResult().getReferenceRange().getHigh().getUnit();
			else if (lt.getLaboratoryTestResult().getReferenceRange().getLow() != null)
				uom = lt.getLaboratoryTestResult().getReferenceRange().getLow().getUnit();
		}
		else if (lt.getLaboratoryTestResult().getReferenceTextList() != null)
		{
			uom = lt.getLaboratoryTestResult().getReferenceTextList().getCode();
		}
	}
	return uom;
}


/**
 * Returns the first mapping, in iteration order, whose code equals the test's code and whose unit
 * code equals uom's code. A null uom matches nothing, and the method returns null when there is no
 * match.
 */
private SourceLabTestType findSourceLabTestType(Set<SourceLabTestType> sourceLabTestTypeSet, LaboratoryTest lt, CodedValue uom)
{
	for (SourceLabTestType sltt: sourceLabTestTypeSet)
	{
		logger.debug(sltt.getSourceLabTestTypeCode());
		logger.debug(sltt.getSourceUnitOfMeasureCode());
		if (uom!=null)
		{
			logger.debug(uom.getCode());
			if (sltt.getSourceLabTestTypeCode().equals(lt.getName().getCode())&&sltt.getSourceUnitOfMeasureCode().equals(uom.getCode()))
				return sltt;			
		}
	}
	return null;
}

/**
 * Collects every mapping whose source code equals the test's code, without regard to unit.
 */
private Set<SourceLabTestType> findSourceLabTestTypeByLabId(Set<SourceLabTestType> sourceLabTestTypeSet, LaboratoryTest lt )
{
	Set<SourceLabTestType> result = new HashSet<SourceLabTestType> ();
	for (SourceLabTestType sltt: sourceLabTestTypeSet)
	{
		if (sltt.getSourceLabTestTypeCode().equals(lt.getName().getCode()))
			result.add(sltt);
	}
	return result;
}
}
