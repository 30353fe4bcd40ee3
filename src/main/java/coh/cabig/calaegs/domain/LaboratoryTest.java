/*
 * Models a performed lab observation that keeps at most one LaboratoryTestResult in its inherited
 * observation result set, plus the Specimen it was taken from and a numeric flag. The getter
 * creates an empty result on demand, so callers always get one, and the setter swaps in a new
 * one-element set. Equality and hash use the inherited fields plus the specimen.
 */
package coh.cabig.calaegs.domain;

import coh.cabig.calaegs.bridg.ObservationResult;
import coh.cabig.calaegs.bridg.PerformedObservation;
import coh.cabig.calaegs.util.EqualsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Upto 1 test result per test.
 */
public final class LaboratoryTest extends PerformedObservation implements Serializable {
    private static final long serialVersionUID = -851732504089118592L;
    private Specimen specimen;
    /**
     * Not part of getSignificantFields, so two tests that differ only in this flag are equal.
     */
    private boolean numeric;
    
    public LaboratoryTest() {
        super();
        // Starting with an empty set lets getLaboratoryTestResult check its size before any result
        // has been set.
        observationResultSet = new HashSet<ObservationResult>();
        specimen = new Specimen();
    }

    /**
     * Important Note:
     *
     * This is a method that accesses inherited collection. It only returns the first one. There is no control
     * on the elements.
     * 
     */
    public LaboratoryTestResult getLaboratoryTestResult() {
        // The blank result is stored, not just returned, so a plain read changes the test's result
        // set.
        if (getObservationResultSet().size() == 0) {
            setLaboratoryTestResult(new LaboratoryTestResult());
        }
        // The cast throws ClassCastException if the set holds some other ObservationResult type.
        return (LaboratoryTestResult) getObservationResultSet().iterator().next();
    }

    /**
     * Replaces the result set with a set holding only the given result.
     *
     * @param ltr
     */
    public void setLaboratoryTestResult(LaboratoryTestResult ltr) {
        Set<ObservationResult> s = new HashSet<ObservationResult>();
        s.add(ltr);
        // A new set is assigned instead of clearing the old one, so a set reference taken earlier
        // keeps its old elements.
        observationResultSet = s;
    }

    public Specimen getSpecimen() {
        return specimen;
    }

    public void setSpecimen(Specimen newVal) {
        specimen = newVal;
    }

    public boolean isNumeric() {
        return numeric;
    }

    public void setNumeric(boolean numeric) {
        this.numeric = numeric;
    }

    @Override
    public boolean equals(Object o) {
        Boolean eq = EqualsUtil.quickEquals(this, o);
        if (eq == null) {
            LaboratoryTest val = (LaboratoryTest) o;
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
        // The specimen is appended after the parent's fields.
        ArrayList<Object> l = new ArrayList<Object>(Arrays.asList(super.getSignificantFields()));
        l.add(specimen);
        return l.toArray();
    }

}
