/*
 * Static queries over grade rules and validation rules that the numeric formula translation relies
 * on. The grade queries pick a rule by CTC grade or test its expression type. The validation
 * queries scan a rule set for the first entry that matches an error source field and an exception
 * type. A MISSING entry flags a reference limit as required, while an INVALID or INVALID_ENUM
 * entry is the rule that bounds a value. No state is held, and every method reads only its
 * arguments.
 */
package coh.cabig.calaegs.rule;

import coh.cabig.calaegs.processor.ProcessingHelper;
import coh.cabig.calaegs.reference.CTCGrade;
import coh.cabig.calaegs.reference.ExceptionType;
import coh.cabig.calaegs.reference.ExpressionType;
import coh.cabig.calaegs.rule.types.ErrorSourceField;
import coh.cabig.calaegs.rule.types.GradeRule;
import coh.cabig.calaegs.rule.types.ValidationRule;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public class RuleInterpreter {
    private static Logger logger=Logger.getLogger("coh.cabig.calaegs.rule.RuleInterpreter");

    /**
     * Returns the first rule whose CTC grade is the same instance as grade. If none matches, the
     * last rule iterated is returned instead, and an empty collection gives null. Every element
     * must be a GradeRule, or the cast fails.
     */
    public static GradeRule getRuleCriterion(Collection ruleCriterionCollection, CTCGrade grade) {
        GradeRule ruleCriterion=null;
        Iterator ruleIte=ruleCriterionCollection.iterator();
        while (ruleIte.hasNext()) {
            ruleCriterion=(GradeRule) ruleIte.next();
            if (ruleCriterion.getCTCGrade()==grade)
                return ruleCriterion;
        }
        return ruleCriterion;
    }

    /**
     * A rule counts as normal only at grade ZERO.
     */
    public static boolean isNormal(GradeRule grade) {
        return (grade.getCTCGrade() == CTCGrade.ZERO);
    }

    //if at least one ExpressionType  is =NUMERIC or Operation then return true
    public static boolean isNumericOnly(Set<GradeRule> gradeRuleSet) {
        // An empty set gives false.
        Iterator<GradeRule> ite=gradeRuleSet.iterator();
        while (ite.hasNext()) {
            GradeRule gradeRule=ite.next();
            if (gradeRule.getExpressionType() == ExpressionType.OPERATION || gradeRule.getExpressionType() == ExpressionType.NUMERIC)
                return true;
        }
        return false;
    }

    /**
     * Every exception type other than INVALID_ENUM, null included, counts as numeric.
     */
    public static boolean isNumericOnly(ValidationRule validation) {
        return validation.getRelatedException() != ExceptionType.INVALID_ENUM;
    }

    /**
     * A limit counts as required when some rule reports it as MISSING, and SimpleRuleProcessor
     * substitutes LLN only then.
     */
    public static boolean hasLLNRequired(Set<ValidationRule> validationRuleSet) {
        for (ValidationRule vr : validationRuleSet)
            if (vr.getErrorSource() == ErrorSourceField.LOWER_LIMIT_NORMAL && vr.getRelatedException() == ExceptionType.MISSING)
                return true;
        return false;
    }

    /**
     * Same test as hasLLNRequired, for the upper limit; it decides whether ULN gets substituted.
     */
    public static boolean hasULNRequired(Set<ValidationRule> validationRuleSet) {
        for (ValidationRule vr : validationRuleSet)
            if (vr.getErrorSource() == ErrorSourceField.UPPER_LIMIT_NORMAL && vr.getRelatedException() == ExceptionType.MISSING)
                return true;
        return false;
    }


    /**
     * Returns the first VALUE rule raised as INVALID. With several matches the set's iteration
     * order picks one, and no match gives null.
     */
    public static ValidationRule getResultRange(Set<ValidationRule> validationRuleSet) {
        for (ValidationRule vr : validationRuleSet)
            if (vr.getErrorSource() == ErrorSourceField.VALUE && vr.getRelatedException() == ExceptionType.INVALID)
                return vr;
        return null;
    }

    /**
     * Works like getResultRange for the lower limit, except that INVALID_ENUM rules also match.
     */
    public static ValidationRule getLLNRange(Set<ValidationRule> validationRuleSet) {
        for (ValidationRule vr : validationRuleSet)
            if (vr.getErrorSource() == ErrorSourceField.LOWER_LIMIT_NORMAL && (vr.getRelatedException() == ExceptionType.INVALID || vr.getRelatedException() == ExceptionType.INVALID_ENUM))
                return vr;
        return null;
    }

    /**
     * Upper-limit counterpart of getLLNRange.
     */
    public static ValidationRule getULNRange(Set<ValidationRule> validationRuleSet) {
        for (ValidationRule vr : validationRuleSet)
            if (vr.getErrorSource() == ErrorSourceField.UPPER_LIMIT_NORMAL && (vr.getRelatedException() == ExceptionType.INVALID || vr.getRelatedException() == ExceptionType.INVALID_ENUM))
                return vr;
        return null;
    }

    /**
     * Only a RANGE expression counts as a strict normal range.
     */
    public static boolean hasStrictNormalRange(GradeRule gradeRule) {
        return gradeRule.getExpressionType() == ExpressionType.RANGE;
    }

    public static boolean containsOperation(GradeRule gradeRule) {
        return gradeRule.getExpressionType() == ExpressionType.OPERATION;
    }

    /**
     * Both conversion helpers look up the factor by the value's source lab test type.
     */
    private static Double getConversionFactorDouble(RuleValue ruleValue) {
        return ProcessingHelper.getConversionFactorDouble(ruleValue.getSourceLabTestType());
    }

    private static boolean needConversionFactor(RuleValue ruleValue) {
        return ProcessingHelper.needConversionFactor(ruleValue.getSourceLabTestType());
    }


}
