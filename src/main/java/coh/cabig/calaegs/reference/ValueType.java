package coh.cabig.calaegs.reference;

/**
 * Value types used in minimum/maximum values for assessable test types
 */
public class ValueType {

    /**
     * Selects which bound applies: lower limit of normal, upper limit of normal, or a literal
     * value.
     */
    public static final int LLN = 0;
    public static final int ULN = 1;
    public static final int VALUE = 2;
}
