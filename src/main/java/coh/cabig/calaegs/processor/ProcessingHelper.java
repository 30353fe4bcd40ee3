/*
 * Static helpers shared by the processing filters. They read the error state a result already
 * carries, look up unit conversion factors for a source mapping, and compare numeric results with
 * grade boundaries. Error state lives in the result's AbnormalityAssessment set. hasCriticalError
 * scans every assessment in that set, while getExistingErrorMessage and addErrorMessage work only
 * on the first one in iteration order. The interval methods turn an inequality result into a point
 * just inside its bound before comparing.
 */
package coh.cabig.calaegs.processor;

import coh.cabig.calaegs.bridg.types.CodedString;
import coh.cabig.calaegs.bridg.types.CodedValue;
import coh.cabig.calaegs.bridg.types.Interval;
import coh.cabig.calaegs.bridg.types.PhysicalQuantity;
import coh.cabig.calaegs.domain.AbnormalityAssessment;
import coh.cabig.calaegs.domain.LaboratoryTestResult;
import coh.cabig.calaegs.helper.LaboratoryTestResultHelper;
import coh.cabig.calaegs.helper.PrintHelper;
import coh.cabig.calaegs.mapping.SourceLabTestType;
import coh.cabig.calaegs.reference.AssessableLabTestType;
import coh.cabig.calaegs.reference.types.UnitOfMeasureConversion;
import coh.cabig.calaegs.rule.RuleInterpreter;
import coh.cabig.calaegs.rule.types.ErrorSourceField;
import coh.cabig.calaegs.util.BasicUtils;

import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public class ProcessingHelper {
    private static Logger logger = Logger.getLogger("coh.cabig.calaegs.processor.ProcessingHelper");
    /**
     * Offset applied to inequality bounds: a raised low bound of 5 becomes 5.000001, and a lowered
     * high bound of 5 becomes 4.999999.
     */
    private static double SMALL_VALUE = 0.000001;
    public ProcessingHelper() {

    }
    // check whether the grade rules of the lab test type require a numeric result.
    public static boolean needNumericResult (AssessableLabTestType assessableLabTestType){
    	// Delegates entirely to RuleInterpreter.isNumericOnly on the type's grade rules.
    	return RuleInterpreter.isNumericOnly(assessableLabTestType.getGradeRuleSet());
    }

    // Get the proper unit of measure conversion factor. if there is not conversion needed, return null;
    static public Double getConversionFactorDouble (SourceLabTestType sourceLabTestType) {
    	UnitOfMeasureConversion alternateUnitOfMeasure = null;
    	Iterator alternativeUOMIte = sourceLabTestType.getAssessableLabTestType().getUnitOfMeasureConversionSet().iterator();
    	while (alternativeUOMIte.hasNext()){
    		alternateUnitOfMeasure = (UnitOfMeasureConversion) alternativeUOMIte.next();
    		if (sourceLabTestType.getUnitOfMeasure().getCodedValue().equals(alternateUnitOfMeasure.getUnitOfMeasure().getCodedValue())){
    			return alternateUnitOfMeasure.getConversionFactor();
    		}
    	}
    	return null;
    }

    // Whether the source unit of measure differs from the unit of measure of the assessable lab test type.
    static public boolean needConversionFactor (SourceLabTestType sourceLabTestType) {     
        // Compares coded values with equals, so two units count as the same only when their coded
        // values are equal.
        if (sourceLabTestType.getUnitOfMeasure().getCodedValue().equals(sourceLabTestType.getAssessableLabTestType().getUnitOfMeasure().getCodedValue())){
            return false;
        }
        else{
            return true;        
        }
    }   
    
    /**
     * True when any assessment's status display name is exactly "Cancelled", or when any missed
     * reason carries a PATIENT_ID, LABTEST_ID or UOM error source. Returns false for an empty or
     * absent assessment set. Other error sources alone never make a result critical.
     */
    static public boolean hasCriticalError  (LaboratoryTestResult laboratoryTestResult) {
        // have exception to quit the processing.
    	boolean critical = false;
        if (!BasicUtils.isEmpty(laboratoryTestResult.getAbnormalityAssessmentSet()))
        {
        	logger.debug("has assessment size="+laboratoryTestResult.getAbnormalityAssessmentSet().size());
        	PrintHelper.printAbnormalityAssessments(laboratoryTestResult.getAbnormalityAssessmentSet());
        	for (AbnormalityAssessment abnormalityAssessment: laboratoryTestResult.getAbnormalityAssessmentSet()){
        		if (abnormalityAssessment.getStatus().getDisplayName()!=null&&abnormalityAssessment.getStatus().getDisplayName().equals("Cancelled")){
        			critical = true;   			
        		}
        		else{
        			if (!BasicUtils.isEmpty(abnormalityAssessment.getMissedReason())){
        				for (CodedString errorMessage: abnormalityAssessment.getMissedReason()){
        					if (containsErrorSource(ErrorSourceField.PATIENT_ID.getCodedValue(), errorMessage)||containsErrorSource(ErrorSourceField.LABTEST_ID.getCodedValue(), errorMessage)||containsErrorSource(ErrorSourceField.UOM.getCodedValue(), errorMessage)){
        						critical = true;
        					}
        				}
        			}
        		}
        	}
        }
        return critical;
    }
    
    static public boolean containsErrorSource (CodedValue errorSource, CodedString errorMessage)
    {
    	// Matches on the qualifier values, not their keys.
    	return errorMessage.getCode().getQualifiers().containsValue(errorSource);
    }
    
    /**
     * True only when uln is below lowerBound and result lies strictly between them. For example,
     * uln 10, lowerBound 12 and result 11 give true, while result 12 gives false. A null
     * lowerBound always gives false.
     */
    static public boolean hasGap (double result, Double lowerBound, double uln)
    {
    	boolean gap = false;
    	if (lowerBound==null)
    		return gap;
    	if ((uln<lowerBound)&&(result>uln)&&(result<lowerBound))
    		gap = true;
    	return gap;
    }

    /**
     * The result point is the interval's high value. For an inequality it is instead the low
     * raised by SMALL_VALUE when isBiggerThan holds, else the high lowered by it. lln is the low
     * of llnInterval, raised by SMALL_VALUE for an inequality. Overlap holds when result equals
     * lowerBound and lln is at most lowerBound. It also holds when result is below lowerBound, at
     * least lln, and lln is below lowerBound. For example, lowerBound 3, lln 2 and result 2.5 give
     * true. A result above lowerBound always gives false.
     */
    static public boolean hasOverlapDecreasing (Interval<PhysicalQuantity> resultInterval, double lowerBound, Interval<PhysicalQuantity> llnInterval)
    {
    	boolean overlap = false;
    	double result = 0.000000;
    	double lln = 0.000000;
    	if (LaboratoryTestResultHelper.hasInequality(resultInterval)){
    		if (LaboratoryTestResultHelper.isBiggerThan(resultInterval)){
    			result = resultInterval.getLow().getValue()+SMALL_VALUE;
    		}
    		else{
    			result = resultInterval.getHigh().getValue()-SMALL_VALUE;
    		}
    	}
    	else{
    		result = resultInterval.getHigh().getValue();
    	}
    	if (LaboratoryTestResultHelper.hasInequality(llnInterval)){
    		lln = llnInterval.getLow().getValue()+SMALL_VALUE;
    	}
    	else{
    		lln = llnInterval.getLow().getValue();
    	}

    	//judge overlap. case 1
    	if (result==lowerBound){
    		if (lln<=lowerBound)
    			overlap = true; 
    	}
    	else if (result < lowerBound){
    		if ((result>=lln)&&(lln<lowerBound))
    			overlap = true;
    	}
    	return overlap;
    }
    
    /**
     * Mirror of hasOverlapDecreasing, using the high of ulnInterval (lowered by SMALL_VALUE for an
     * inequality) as uln. Overlap holds when result equals upperBound and uln is at least
     * upperBound. It also holds when result exceeds upperBound, uln exceeds upperBound, and result
     * is at most uln. For example, upperBound 5 and uln 8 give true for result 6 and false for
     * result 9.
     */
    static public boolean hasOverlapIncreasing (Interval<PhysicalQuantity> resultInterval, double upperBound, Interval<PhysicalQuantity> ulnInterval)
    {
    	boolean overlap = false;
    	double result = 0.000000;
    	double uln = 0.000000;
    	if (LaboratoryTestResultHelper.hasInequality(resultInterval)){
    		if (LaboratoryTestResultHelper.isBiggerThan(resultInterval)){
    			result = resultInterval.getLow().getValue()+SMALL_VALUE;
    		}
    		else{
    			result = resultInterval.getHigh().getValue()-SMALL_VALUE;
    		}
    	}
    	else{
    		result = resultInterval.getHigh().getValue();
    	}
    	if (LaboratoryTestResultHelper.hasInequality(ulnInterval)){
    		uln = ulnInterval.getHigh().getValue()-SMALL_VALUE;
    	}    	
    	else{
    		uln = ulnInterval.getHigh().getValue();
    	}

    	//judge overlap. case 1
    	logger.debug("hasOverlapIncreasing uln="+uln+",upperBound="+upperBound+",result="+result);
    	if (result==upperBound){
    		if (uln>=upperBound)
    			overlap = true; 
    	}
    	else if (result > upperBound){
    		if ((uln>upperBound)&&(result<=uln))
    			overlap = true;
    	}
    	else{ //result<upperbound
    		if ((uln<upperBound)&&(result<=uln))
    			overlap = false;
    	}
 
       // Any result below upperBound leaves overlap false.
       return overlap;
    }
    
    /**
     * Returns only the first assessment's missed reasons in iteration order, or null when there
     * are no assessments; reasons on other assessments are not included.
     */
    static public Set<CodedString> getExistingErrorMessage (LaboratoryTestResult laboratoryTestResult){
    	if (BasicUtils.isEmpty(laboratoryTestResult.getAbnormalityAssessmentSet()))
    		return null;
    	else
    		return laboratoryTestResult.getAbnormalityAssessmentSet().iterator().next().getMissedReason();    	
    }
   
    /**
     * With no existing assessments, a new one holding the given reasons is only returned, so the
     * caller must attach it to the result. Otherwise the reasons are added in place to the first
     * assessment's missed reason set, which must then be non-null.
     */
    static public AbnormalityAssessment addErrorMessage (LaboratoryTestResult laboratoryTestResult, Set<CodedString> errorMessageCollection){
    	AbnormalityAssessment abnormalityAssessment = null;
    	if (BasicUtils.isEmpty(laboratoryTestResult.getAbnormalityAssessmentSet())){
    		abnormalityAssessment = new AbnormalityAssessment (laboratoryTestResult);
    		abnormalityAssessment.setMissedReason(errorMessageCollection);
    	}
    	else{
    		abnormalityAssessment = laboratoryTestResult.getAbnormalityAssessmentSet().iterator().next();
    		abnormalityAssessment.getMissedReason().addAll(errorMessageCollection);
    	}
    	return abnormalityAssessment;
    }
}
