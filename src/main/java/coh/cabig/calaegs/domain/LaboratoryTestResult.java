/*
 * Extends a clinical result with the abnormality assessments made on it, an error message with its
 * flag, and a trend. addAbnormalityAssessment attaches assessments; given null, it builds a new
 * one linked back to this result. Equality and hash add the assessment set to the inherited
 * fields, so the hash code changes whenever an assessment is added.
 */
package coh.cabig.calaegs.domain;

import coh.cabig.calaegs.bridg.PerformedClinicalResult;
import coh.cabig.calaegs.reference.ExpressionType;
import coh.cabig.calaegs.util.EqualsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class LaboratoryTestResult extends PerformedClinicalResult {
    private Set<AbnormalityAssessment> abnormalityAssessmentSet;
    private String error = null;
    /**
     * Starts false while error starts null; the two are set separately and nothing keeps them in
     * step.
     */
    private Boolean isError = false;
    private ExpressionType trend = null;

    public LaboratoryTestResult() {
        super();
        abnormalityAssessmentSet = new HashSet<AbnormalityAssessment>();
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Boolean getIsError() {
        return isError;
    }

    public void setIsError(Boolean isError) {
        this.isError = isError;
    }

    public Set<AbnormalityAssessment> getAbnormalityAssessmentSet() {
        return abnormalityAssessmentSet;
    }

    public void setAbnormalityAssessmentSet(Set<AbnormalityAssessment> newVal) {
        abnormalityAssessmentSet = newVal;
    }

    public AbnormalityAssessment addAbnormalityAssessment(AbnormalityAssessment aa) {
        if (aa == null) {
            // The new assessment points back to this result and starts with an empty observation
            // result set.
            aa = new AbnormalityAssessment(this);
        }
        // If an equal assessment is already present, the set keeps the existing one, but the
        // argument is still returned.
        abnormalityAssessmentSet.add(aa);
        return aa;
    }

    @Override
    public boolean equals(Object o) {
        Boolean eq = EqualsUtil.quickEquals(this, o);
        if (eq == null) {
            LaboratoryTestResult val = (LaboratoryTestResult) o;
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
        ArrayList<Object> l = new ArrayList<Object>(Arrays.asList(super.getSignificantFields()));
        // Each assessment's significant fields leave out its link back to this result, so hashing
        // this set does not recurse into this result.
        l.add(abnormalityAssessmentSet);
        return l.toArray();
    }

    public ExpressionType getTrend() {
        return trend;
    }

    public void setTrend(ExpressionType trend) {
        this.trend = trend;
    }
}
