package coh.cabig.calaegs.domain;

import coh.cabig.calaegs.bridg.PerformedObservation;
import coh.cabig.calaegs.util.EqualsUtil;

import java.util.HashSet;

/**
 * AbnormalityAssessment determined by the system to represent the degree of abnormality expressed by a
 * particular lab test result.
 * <br><br>Example: SystematicToxology:hypothroidism with grade 3 where in this case SystematicToxologyy is the assessment type and hypothroidism
 * 	is the name and grade 3 is the abnormality assessment result.
 */
public final class AbnormalityAssessment extends PerformedObservation {
    public LaboratoryTestResult laboratoryTestResult;

    public AbnormalityAssessment() {
        super();
    }

    /**
     * Starts with an empty observation result set and keeps a back reference to the given test
     * result, which may be null.
     */
    public AbnormalityAssessment(LaboratoryTestResult ltr) {
        this();
        setObservationResultSet(new HashSet<>());
        laboratoryTestResult = ltr;
    }

    public LaboratoryTestResult getLaboratoryTestResult() {
        return laboratoryTestResult;
    }

    @Override
    public boolean equals(Object o) {
        // Only a null answer from quickEquals leads to the cast and the field-by-field comparison
        // below.
        Boolean eq = EqualsUtil.quickEquals(this, o);
        if (eq == null) {
            AbnormalityAssessment val = (AbnormalityAssessment) o;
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
