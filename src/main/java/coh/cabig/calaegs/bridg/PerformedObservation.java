package coh.cabig.calaegs.bridg;

import coh.cabig.calaegs.bridg.types.CodedString;
import coh.cabig.calaegs.bridg.types.CodedValue;
import coh.cabig.calaegs.bridg.types.Interval;
import coh.cabig.calaegs.bridg.types.TimeStamp;

import java.util.Set;

/**
 * An observation that was carried out, or missed for the reasons given, with its results.
 * Subclasses build equality from getSignificantFields, which hold no back reference to an owner,
 * so hash codes of nested results end.
 */
public abstract class PerformedObservation {
    private CodedValue name;
    /**
     * Protected so that subclasses can fill the set directly. It is null until a set is given.
     */
    protected Set<ObservationResult> observationResultSet;
    private Set<CodedString> missedReason;
    private CodedValue status;
    private Set<CodedValue> methodSet;
    private CodedValue method;
    private String comment;
    private Interval<TimeStamp> actualDateRange;

    public CodedValue getName() {
        return name;
    }

    public void setName(CodedValue newVal) {
        name = newVal;
    }

    public Set<ObservationResult> getObservationResultSet() {
        return observationResultSet;
    }

    /**
     * Keeps the given set itself, not a copy, so later changes to that set show through here.
     */
    public void setObservationResultSet(Set<ObservationResult> newVal) {
        observationResultSet = newVal;
    }

    public Set<CodedString> getMissedReason() {
        return missedReason;
    }

    public void setMissedReason(Set<CodedString> newVal) {
        missedReason = newVal;
    }

    /**
     * True when reasons for a missed observation are recorded.
     */
    public boolean getMissedIndicator() {
        // A null set and an empty set both mean the observation was not missed.
        return missedReason != null && !missedReason.isEmpty();
    }

    public CodedValue getStatus() {
        return status;
    }

    public void setStatus(CodedValue newVal) {
        status = newVal;
    }

    public Set<CodedValue> getMethodSet() {
        return methodSet;
    }

    public void setMethodSet(Set<CodedValue> newVal) {
        methodSet = newVal;
    }

    public CodedValue getMethod() {
        return method;
    }

    public String getComment() {
        return comment;
    }

    public Interval<TimeStamp> getActualDateRange() {
        return actualDateRange;
    }

    public void setActualDateRange(Interval<TimeStamp> newVal) {
        actualDateRange = newVal;
    }

    protected Object[] getSignificantFields() {
        // comment and method are left out, so observations that differ only in these compare
        // equal. The result set is included, so equality and hashing reach into every result it
        // holds.
        return new Object[] {name, observationResultSet, missedReason, status, methodSet, actualDateRange};
    }
}
