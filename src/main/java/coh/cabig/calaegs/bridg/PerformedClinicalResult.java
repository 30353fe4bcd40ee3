package coh.cabig.calaegs.bridg;

import coh.cabig.calaegs.bridg.types.CodedString;
import coh.cabig.calaegs.bridg.types.Interval;
import coh.cabig.calaegs.bridg.types.PhysicalQuantity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A clinical result with a numeric value and the reference range it is read against. A numeric
 * result that is an inequality, such as "<5", is an interval open at one end.
 */
public abstract class PerformedClinicalResult extends ObservationResult {
    /**
     * A single value is stored as the closed interval from that value to itself. An inequality
     * such as "<5" leaves one end null.
     */
    private Interval<PhysicalQuantity> numericResult;
    private Interval<PhysicalQuantity> referenceRange;
    /**
     * A reference range given as text; its code carries the unit when there is one.
     */
    private CodedString referenceTextList;
    /**
     * Decimal places of the numeric result, or null when unknown.
     */
    private Integer numericPrecision;

    public Interval<PhysicalQuantity> getNumericResult() {
        return numericResult;
    }

    public void setNumericResult(Interval<PhysicalQuantity> newVal) {
        numericResult = newVal;
    }

    public Interval<PhysicalQuantity> getReferenceRange() {
        return referenceRange;
    }

    public void setReferenceRange(Interval<PhysicalQuantity> newVal) {
        referenceRange = newVal;
    }

    public CodedString getReferenceTextList() {
        return referenceTextList;
    }

    public Integer getNumericPrecision() {
        return numericPrecision;
    }

    @Override
    protected Object[] getSignificantFields() {
        // The parent's fields come first and are kept, so two results with equal numbers but
        // different comments stay unequal.
        ArrayList<Object> l = new ArrayList<Object>(Arrays.asList(super.getSignificantFields()));
        l.add(numericResult);
        l.add(referenceRange);
        // numericPrecision is not added, so results that differ only in precision compare equal.
        l.add(referenceTextList);
        return l.toArray();
    }
}
