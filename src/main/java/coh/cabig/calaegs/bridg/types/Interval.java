package coh.cabig.calaegs.bridg.types;

import coh.cabig.calaegs.util.EqualsUtil;

/**
 * A range between two values, each end inclusive or not; either end may be missing. A single value
 * is the closed interval from that value to itself, so it reads back through getHigh() and is no
 * inequality.
 */
public final class Interval<T> {
    private T low;
    private boolean lowInclusive;
    private T high;
    private boolean highInclusive;

    /**
     * Low and high are the same object and both ends are inclusive, so a single value reads back
     * as that value from either end.
     */
    public Interval(T value) {
        this(value, true, value, true);
    }

    /**
     * The ends are stored as given. A null end leaves that side open.
     */
    public Interval(T low, boolean lowInclusive, T high, boolean highInclusive) {
        this.low = low;
        this.lowInclusive = lowInclusive;
        this.high = high;
        this.highInclusive = highInclusive;
    }

    public T getLow() {
        return low;
    }

    public T getHigh() {
        return high;
    }

    public boolean isLowInclusive() {
        return lowInclusive;
    }

    public boolean isHighInclusive() {
        return highInclusive;
    }

    public boolean equals(Object o) {
        Boolean eq = EqualsUtil.quickEquals(this, o);
        if (eq == null) {
            Interval<?> val = (Interval<?>) o;
            eq = EqualsUtil.valueEquals(getSignificantFields(), val.getSignificantFields());
        }
        return eq;
    }

    public int hashCode() {
        return EqualsUtil.hash(getSignificantFields());
    }

    private Object[] getSignificantFields() {
        // The inclusive flags count too: [1,5] and (1,5] are unequal even though their ends are
        // the same.
        return new Object[] {low, lowInclusive, high, highInclusive};
    }
}
