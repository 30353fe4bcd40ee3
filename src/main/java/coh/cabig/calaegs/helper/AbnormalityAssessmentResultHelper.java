/*
 * Builds AbnormalityAssessmentResult objects whose coded result is a CTC grade code, taken either
 * from a GradeRule or from grade zero. getCtcGrade reads that code back.
 */
package coh.cabig.calaegs.helper;

import coh.cabig.calaegs.domain.AbnormalityAssessmentResult;
import coh.cabig.calaegs.reference.CTCGrade;
import coh.cabig.calaegs.rule.types.GradeRule;

public class AbnormalityAssessmentResultHelper {

    public AbnormalityAssessmentResultHelper() {
        
    }

    /**
     * Build abnormality assessment result object
     *
     * @param gradeRule
     * @return
     */
    public static AbnormalityAssessmentResult build(GradeRule gradeRule) {
        AbnormalityAssessmentResult aeResult = new AbnormalityAssessmentResult();
        // A rule whose getCTCGrade returns null makes this throw NullPointerException.
        aeResult.setCodedResult(gradeRule.getCTCGrade().getCodedValue());
        return aeResult;
    }

    public static AbnormalityAssessmentResult buildGradeZero() {
        AbnormalityAssessmentResult aeResult = new AbnormalityAssessmentResult();
        aeResult.setCodedResult(CTCGrade.ZERO.getCodedValue());
        return aeResult;
    }
}
