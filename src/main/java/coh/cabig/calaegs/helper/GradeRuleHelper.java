package coh.cabig.calaegs.helper;

import coh.cabig.calaegs.rule.types.GradeRule;

import java.util.Iterator;
import java.util.Set;

/**
 * This helper class is used to determine the grade rule to be used
 * when we perform laboratory test assessment process on each elemental value
 */
public class GradeRuleHelper {

    /**
     * Returns the first grade rule whose CTC grade has the given severity, or null.
     *
     * @param gradeRuleSet
     * @param severity
     * @return
     */
    public static GradeRule getGradeRule(Set<GradeRule> gradeRuleSet, int severity) {
        // Linear scan. If several rules share a severity, the one returned depends on set
        // iteration order. A null set throws NullPointerException.
        for (Iterator<GradeRule> iterator = gradeRuleSet.iterator(); iterator.hasNext();) {
            GradeRule gradeRule = iterator.next();
            if (gradeRule.getCTCGrade().getSeverity() == severity) {
                return gradeRule;
            }
        }
        return null;
    }
}
