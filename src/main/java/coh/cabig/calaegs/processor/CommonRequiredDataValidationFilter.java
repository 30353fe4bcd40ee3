/*
 * Marks a laboratory test result as cancelled when its lab test id is missing, as the first check
 * in the per-result chain that FilterManager builds. It reads the LaboratoryTest from the shared
 * ProcessorValue and leaves results that already carry a critical error alone. Otherwise it merges
 * a LABTEST_ID MISSING message with any error messages already recorded on the result. Those
 * messages go into a fresh AbnormalityAssessment stamped with the current time, which replaces the
 * result's whole assessment set, and any exception is logged and rethrown wrapped in a
 * LabProcessingException.
 */
package coh.cabig.calaegs.processor;

import coh.cabig.calaegs.bridg.types.CodedString;
import coh.cabig.calaegs.bridg.types.Interval;
import coh.cabig.calaegs.bridg.types.TimeStamp;
import coh.cabig.calaegs.domain.AbnormalityAssessment;
import coh.cabig.calaegs.domain.LaboratoryTest;
import coh.cabig.calaegs.helper.AbnormalityAssessmentHelper;
import coh.cabig.calaegs.reference.AssessmentStatus;
import coh.cabig.calaegs.reference.ExceptionType;
import coh.cabig.calaegs.rule.types.ErrorSourceField;
import coh.cabig.calaegs.validator.ValidationHelper;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class CommonRequiredDataValidationFilter implements LabResultProcessor {

    private static Logger logger = Logger.getLogger("coh.cabig.calaegs.processor.CommonRequiredDataValidationFilter");


    public Void execute(ProcessorValue processorValue) throws LabProcessingException {
        logger.debug("Begin execute CommonRequiredDataValidationFilter");
        CodedString errorMessage = null;
        Set<CodedString> errorSet = null;
        Set<CodedString> existingErrorSet = null;
        boolean hasCriticalError = false;
        try {
            // validate if required fields are supplied
            LaboratoryTest laboratoryTest = processorValue.getLaboratoryTest();
            // Logged for tracing; results already flagged critical are passed through by this
            // filter without any change.
            hasCriticalError = ProcessingHelper.hasCriticalError(laboratoryTest.getLaboratoryTestResult());
            logger.debug("has critical error=" + hasCriticalError);
            if (!ProcessingHelper.hasCriticalError(laboratoryTest.getLaboratoryTestResult())) {
                // A missing lab test id is the only case this filter acts on; every other result
                // passes through unchanged.
                if (ValidationHelper.isLabTestMissing(laboratoryTest)) {
                    logger.debug("--> Lab Test Id missing");
                    // Earlier messages are kept so the cancelled assessment lists every recorded
                    // reason, not just the missing id; a null set is simply skipped.
                    existingErrorSet = ProcessingHelper.getExistingErrorMessage(laboratoryTest.getLaboratoryTestResult());
                    errorSet = new HashSet<CodedString>();
                    errorSet.add(ExceptionType.buildErrorMessage(ErrorSourceField.LABTEST_ID, ExceptionType.MISSING));
                    if (existingErrorSet != null) {
                        errorSet.addAll(existingErrorSet);
                    }
                    // add the reason to the abnormality assessment
                    AbnormalityAssessment abnormalityAssessment = new AbnormalityAssessment(
                            laboratoryTest.getLaboratoryTestResult());
                    abnormalityAssessment.setMissedReason(errorSet);
                    abnormalityAssessment.setActualDateRange(new Interval<TimeStamp>(new TimeStamp(Calendar
                            .getInstance())));
                    // CANCELLED sets this early stop apart from the ABORTED status that
                    // DataValidationFilter uses for rule failures.
                    abnormalityAssessment.setStatus(AssessmentStatus.CANCELLED.getCodedValue());
                    // The single new assessment replaces the whole set rather than being appended
                    // to it.
                    laboratoryTest.getLaboratoryTestResult().setAbnormalityAssessmentSet(
                            AbnormalityAssessmentHelper.buildCollection(abnormalityAssessment, null));
                    //set the updated laboratory test back to processing value.
                    processorValue.setLaboratoryTest(laboratoryTest);
                }
            }
            logger.debug("End execute CommonRequiredDataValidationFilter");

            return null;
        }
        catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            ex.printStackTrace();
            // Every failure, checked or not, reaches the chain as a LabProcessingException.
            throw new LabProcessingException(ex);
        }
    }
}
