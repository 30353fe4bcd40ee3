/*
 * Carries one grade outcome of an abnormality assessment as an observation result, and reads its
 * coded result back as a CTCGrade. Equality and hash code come only from the inherited significant
 * fields, because this class adds none of its own.
 */
package coh.cabig.calaegs.domain;

import coh.cabig.calaegs.bridg.ObservationResult;
import coh.cabig.calaegs.bridg.types.CodedValue;
import coh.cabig.calaegs.reference.CTCGrade;
import coh.cabig.calaegs.util.EqualsUtil;

/**
 * AbnormalityAssessmentResult derived results (CTCGradeType, expression)
 */
public final class AbnormalityAssessmentResult extends ObservationResult {

    public CTCGrade getCtcGrade() {
        return CodedValue.toCVEnum(CTCGrade.UNKNOWN, getCodedResult());
    }

    @Override
    public boolean equals(Object o) {
        // A non-null answer from quickEquals is returned as is; only a null answer leads to the
        // cast and the field-by-field comparison.
        Boolean eq = EqualsUtil.quickEquals(this, o);
        if (eq == null) {
            AbnormalityAssessmentResult val = (AbnormalityAssessmentResult) o;
            eq = EqualsUtil.valueEquals(getSignificantFields(), val.getSignificantFields());
        }
        return eq;
    }

    @Override
    public int hashCode() {
        return EqualsUtil.hash(getSignificantFields());
    }

    @Override
    protected Object[] getSignificantFields() {
        return super.getSignificantFields();
    }
}
