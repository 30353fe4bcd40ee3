/*
 * Static checks on a LaboratoryTestResult: whether any result value is present, what its numeric
 * value is, and whether its reference range is written as a one-sided bound such as "< x" or ">
 * x". The bound tests look only at which ends of the Interval are set and which are inclusive.
 */
package coh.cabig.calaegs.helper;

import coh.cabig.calaegs.bridg.types.Interval;
import coh.cabig.calaegs.bridg.types.PhysicalQuantity;
import coh.cabig.calaegs.domain.LaboratoryTestResult;
import coh.cabig.calaegs.util.BasicUtils;

public class LaboratoryTestResultHelper {

    /**
     * Checks for the empty laboratory test result
     *
     * @param laboratoryTestResult
     * @return
     */
    public static boolean isEmptyResult(LaboratoryTestResult laboratoryTestResult) {
        // The result is empty only when all three are missing; any one present makes it non-empty.
        if ((laboratoryTestResult.getCodedResult() == null) && (laboratoryTestResult.getNumericResult() == null) &&
            (BasicUtils.isEmpty(laboratoryTestResult.getTextResult()))) {
            return true;
        }
        return false;
    }

    /**
     * Check for a numeric result
     *
     * @param laboratoryTestResult
     * @return
     */
    public static boolean hasNumericResult(LaboratoryTestResult laboratoryTestResult) {
        return (laboratoryTestResult.getNumericResult() != null);
    }

    /**
     * Get a numeric result
     *
     * @param laboratoryTestResult
     * @return
     */
    public static double getNumericResult(LaboratoryTestResult laboratoryTestResult){
        // Prefers the high end and falls back to the low end; for example, an interval with only a
        // low of 4.2 returns 4.2. Callers must check hasNumericResult first, and an interval with
        // neither end set throws NullPointerException.
        if (laboratoryTestResult.getNumericResult().getHigh() != null)
            return laboratoryTestResult.getNumericResult().getHigh().getValue();
        else
            return laboratoryTestResult.getNumericResult().getLow().getValue();
    }

    public static boolean llnContainsInequality(LaboratoryTestResult laboratoryTestResult) {
        // Both this and ulnContainsInequality test the whole reference range, so they always
        // return the same value; a null range throws NullPointerException.
        return hasInequality(laboratoryTestResult.getReferenceRange());
    }

    public static boolean ulnContainsInequality(LaboratoryTestResult laboratoryTestResult) {
        return hasInequality(laboratoryTestResult.getReferenceRange());
    }

    public static boolean hasInequality(Interval<PhysicalQuantity> interval){
        return isLessThan(interval) || isBiggerThan(interval);
    }

    public static boolean isLessThan(Interval<PhysicalQuantity> interval) {
        // Matches "< x": high set and exclusive, low null, with the low-inclusive flag set. A
        // range "< 5" stored as high 5 exclusive with no low gives true.
        return ((interval.getHigh() != null) && (interval.isLowInclusive()) &&
                (interval.getLow() == null) && (interval.isHighInclusive() == false));
    }

    public static boolean isBiggerThan(Interval<PhysicalQuantity> interval) {
        // The mirror case, "> x": low set and exclusive, high null, with the high-inclusive flag
        // set.
        return ((interval.getLow() != null) && (interval.isHighInclusive()) &&
                (interval.getHigh() == null) && (interval.isLowInclusive() == false));
    }


}
