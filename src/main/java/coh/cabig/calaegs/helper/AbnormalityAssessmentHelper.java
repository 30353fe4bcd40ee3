/*
 * Static factories that put together an AbnormalityAssessment for a lab test result from a coded
 * name, a set of error messages and a set of grade results, with an optional status, plus a helper
 * that adds an assessment to a set. The five-argument build calls the four-argument one and then
 * sets the status, so both assign the same fields.
 */
package coh.cabig.calaegs.helper;

import coh.cabig.calaegs.bridg.ObservationResult;
import coh.cabig.calaegs.bridg.types.CodedString;
import coh.cabig.calaegs.bridg.types.CodedValue;
import coh.cabig.calaegs.domain.AbnormalityAssessment;
import coh.cabig.calaegs.domain.LaboratoryTestResult;

import java.util.HashSet;
import java.util.Set;

public class AbnormalityAssessmentHelper {

    /**
     * Create a abnormalityAssessment object
     *
     * @param laboratoryTestResult
     * @param ctcAdverseEvent
     * @param errorMessageSet
     * @param gradeSet
     * @return
     */
    public static AbnormalityAssessment build(LaboratoryTestResult laboratoryTestResult, CodedValue ctcAdverseEvent,
        Set<CodedString> errorMessageSet, Set<ObservationResult> gradeSet) {
        // The constructor links the assessment to the result but does not add it to the result's
        // assessment set; callers use addAbnormalityAssessment or buildCollection for that. The
        // empty result set it creates is replaced by gradeSet below.
        AbnormalityAssessment abnormalityAssessment = new AbnormalityAssessment(laboratoryTestResult);
        abnormalityAssessment.setName(ctcAdverseEvent);
        // The error messages become the missed reason; PrintHelper reads each element as a
        // CodedString.
        abnormalityAssessment.setMissedReason(errorMessageSet);
        abnormalityAssessment.setObservationResultSet(gradeSet);
        return abnormalityAssessment;
    }

    /**
     * Create a abnormalityAssessment object
     *
     * @param laboratoryTestResult
     * @param ctcAdverseEvent
     * @param errorMessageSet
     * @param gradeSet
     * @return
     */
    public static AbnormalityAssessment build(LaboratoryTestResult laboratoryTestResult, CodedValue ctcAdverseEvent,
        Set<CodedString> errorMessageSet, Set<ObservationResult> gradeSet, CodedValue status) {
        AbnormalityAssessment abnormalityAssessment =
            build(laboratoryTestResult, ctcAdverseEvent, errorMessageSet, gradeSet);
        abnormalityAssessment.setStatus(status);
        return abnormalityAssessment;
    }

    /**
     *
     * Build abnormalityAssessment collection
     * @param abnormalityAssessment
     * @param abnormalityAssessmentCollection
     * @return
     */
    public static Set<AbnormalityAssessment> buildCollection(AbnormalityAssessment abnormalityAssessment, Set<AbnormalityAssessment> abnormalityAssessmentCollection) {

        // On null, a new HashSet is created and returned, so callers must use the return value; a
        // given set is changed in place and returned. An assessment equal to one already present
        // is not added twice.
        if (abnormalityAssessmentCollection == null) {
           abnormalityAssessmentCollection = new HashSet<AbnormalityAssessment>();
           abnormalityAssessmentCollection.add(abnormalityAssessment);
        } else {
           abnormalityAssessmentCollection.add(abnormalityAssessment);
        }
        return abnormalityAssessmentCollection;
    }
}
