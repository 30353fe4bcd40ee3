package coh.cabig.calaegs.reference;

/**
 * How a grade rule's expression reads the value: against the normal range, against fixed numbers,
 * or by arithmetic on the limits; and which way an abnormal value trends.
 */
public enum ExpressionType {
    RANGE,
    NUMERIC,
    OPERATION,
    /**
     * These two give the direction an abnormal value moves, not a way of reading it.
     */
    VALUE_INCREASING,
    VALUE_DECREASING
}
