package coh.cabig.calaegs.bridg;

import coh.cabig.calaegs.bridg.types.Interval;
import coh.cabig.calaegs.bridg.types.TimeStamp;

import java.util.HashSet;
import java.util.Set;

/**
 * The collection of one or more specimens, and when it took place.
 */
public class PerformedSpecimenCollectionActivity {
    /**
     * Created here and never replaced, since there is no setter. Callers can add specimens through
     * getSpecimenSet() without a null check.
     */
    private Set<Specimen> specimenSet = new HashSet<Specimen>();
    private Interval<TimeStamp> actualDateRange;

    /**
     * The live set, never null.
     */
    public Set<Specimen> getSpecimenSet() {
        return specimenSet;
    }

    public Interval<TimeStamp> getActualDateRange() {
        return actualDateRange;
    }

    public void setActualDateRange(Interval<TimeStamp> newVal) {
        actualDateRange = newVal;
    }
}
