/*
 * Tests grade and validation rules: RuleAdapter evaluating one grade rule against a lab result,
 * the GradeRule and ValidationRule builders and the expressions they write, and RuleInterpreter's
 * helpers for selecting rules. The evaluate helper assembles everything RuleAdapter reads from a
 * RuleValue, namely the result, the rule and the source mapping, and returns whether the rule
 * holds for the given value and reference range.
 */
package coh.cabig.calaegs.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import coh.cabig.calaegs.bridg.types.Interval;
import coh.cabig.calaegs.bridg.types.PhysicalQuantity;
import coh.cabig.calaegs.domain.LaboratoryTestResult;
import coh.cabig.calaegs.helper.GradeRuleHelper;
import coh.cabig.calaegs.mapping.Source;
import coh.cabig.calaegs.mapping.SourceLabTestType;
import coh.cabig.calaegs.reference.AssessableLabTestType;
import coh.cabig.calaegs.reference.CTCGrade;
import coh.cabig.calaegs.reference.CTCTerm;
import coh.cabig.calaegs.reference.ExpressionType;
import coh.cabig.calaegs.reference.LabTestType;
import coh.cabig.calaegs.reference.UnitOfMeasure;
import coh.cabig.calaegs.rule.types.ErrorSourceField;
import coh.cabig.calaegs.rule.types.GradeRule;
import coh.cabig.calaegs.rule.types.ValidationRule;

import java.util.Arrays;

import org.junit.Test;

public class RuleTest {

    /**
     * Finds the rule of the given severity and term, builds a mapping in sourceUnit, and evaluates
     * the rule. assessedUnit selects the assessable type and its rules, while value, LLN and ULN
     * are given in sourceUnit, so passing different units exercises conversion.
     */
    private static boolean evaluate(LabTestType ltt, UnitOfMeasure assessedUnit, UnitOfMeasure sourceUnit,
            int severity, CTCTerm term, double value, double lln, double uln) throws RuleException {
        AssessableLabTestType altt = AssessableLabTestType.find(ltt, assessedUnit);
        GradeRule rule = null;
        // When several rules match, the last one wins; when none matches, rule stays null.
        for (GradeRule r : altt.getGradeRuleSet()) {
            if (r.getCTCGrade().getSeverity() == severity && r.getCTCTerm() == term) {
                rule = r;
            }
        }
        // The mapping's unit code comes from the unit's coded value, and the constant name of the
        // lab test type serves as both its name and its code.
        String code = sourceUnit.getCodedValue().getCode();
        SourceLabTestType sltt = new SourceLabTestType(new Source("rules"), ltt.name(), ltt.name(), code, altt,
                sourceUnit, true, true);
        LaboratoryTestResult result = new LaboratoryTestResult();
        result.setNumericResult(new Interval<PhysicalQuantity>(new PhysicalQuantity(value, sourceUnit)));
        // Both ends of the reference range carry sourceUnit as well, which supplies the LLN and
        // ULN the rule compares against.
        result.setReferenceRange(new Interval<PhysicalQuantity>(new PhysicalQuantity(lln, sourceUnit), false,
                new PhysicalQuantity(uln, sourceUnit), false));
        RuleValue ruleValue = new RuleValue();
        ruleValue.setLabData(result);
        ruleValue.setRuleCriterion(rule);
        ruleValue.setSourceLabTestType(sltt);
        return new RuleAdapter().execute(ruleValue);
    }

    @Test
    public void gradeRuleIsEvaluatedAgainstValueAndReferenceRange() throws RuleException {
        // 126 is above ULN 45.9 and below three times ULN
        assertTrue(evaluate(LabTestType.ALT, UnitOfMeasure.INTERNATIONAL_UNITS_PER_LITER,
                UnitOfMeasure.INTERNATIONAL_UNITS_PER_LITER, 1, CTCTerm.ALT, 126.0, 5.0, 45.9));
        // 126 is below three times 45.9, which is 137.7, so grade 2 does not hold.
        assertFalse(evaluate(LabTestType.ALT, UnitOfMeasure.INTERNATIONAL_UNITS_PER_LITER,
                UnitOfMeasure.INTERNATIONAL_UNITS_PER_LITER, 2, CTCTerm.ALT, 126.0, 5.0, 45.9));
        // 40 lies inside 5.0–45.9, so grade 0 holds.
        assertTrue(evaluate(LabTestType.ALT, UnitOfMeasure.INTERNATIONAL_UNITS_PER_LITER,
                UnitOfMeasure.INTERNATIONAL_UNITS_PER_LITER, 0, CTCTerm.ALT, 40.0, 5.0, 45.9));
        // LLN and ULN both take part
        assertTrue(evaluate(LabTestType.POTASSIUM, UnitOfMeasure.MILLIMOLES_PER_LITER,
                UnitOfMeasure.MILLIMOLES_PER_LITER, 1, CTCTerm.HYPOKALEMIA, 3.2, 3.5, 5.1));
        // 3.6 is above the LLN of 3.5, so hypokalemia grade 1 fails, while 3.2 below it passes.
        assertFalse(evaluate(LabTestType.POTASSIUM, UnitOfMeasure.MILLIMOLES_PER_LITER,
                UnitOfMeasure.MILLIMOLES_PER_LITER, 1, CTCTerm.HYPOKALEMIA, 3.6, 3.5, 5.1));
    }

    @Test
    public void valueInAConvertedUnitIsGradedInTheAssessedUnit() throws RuleException {
        // 2499 mg/24hrs is 2.499 g/24hrs: grade 2 (1.0 to 3.5 g), not grade 3
        assertTrue(evaluate(LabTestType.URINE_TOTAL_PROTEIN, UnitOfMeasure.GRAMS_PER_24HOURS,
                UnitOfMeasure.MILLIGRAMS_PER_24HOURS, 2, CTCTerm.PROTEINURIA, 2499.0, 50.0, 100.0));
        // The same converted 2.499 g fails grade 3.
        assertFalse(evaluate(LabTestType.URINE_TOTAL_PROTEIN, UnitOfMeasure.GRAMS_PER_24HOURS,
                UnitOfMeasure.MILLIGRAMS_PER_24HOURS, 3, CTCTerm.PROTEINURIA, 2499.0, 50.0, 100.0));
    }

    @Test
    public void gradeRulesFollowTheirCutPoints() throws RuleException {
        // 0.045 ng/mL lies between the grade 0 limit 0.04 and the grade 2 limit 0.05
        assertTrue(evaluate(LabTestType.CTNT, UnitOfMeasure.NANOGRAMS_PER_MILLILITER,
                UnitOfMeasure.NANOGRAMS_PER_MILLILITER, 1, CTCTerm.CTNT, 0.045, 0.0, 0.0));
        // An eGFR of 10 satisfies grade 4 chronic kidney disease, with unit NONE on both sides.
        assertTrue(evaluate(LabTestType.EGFR, UnitOfMeasure.NONE, UnitOfMeasure.NONE, 4,
                CTCTerm.CHRONIC_KIDNEY_DISEASE, 10.0, 90.0, 120.0));
        // 80 mg/24hrs lies below the ULN of 100 mg/24hrs: grade 0 only
        assertFalse(evaluate(LabTestType.URINE_TOTAL_PROTEIN, UnitOfMeasure.GRAMS_PER_24HOURS,
                UnitOfMeasure.MILLIGRAMS_PER_24HOURS, 1, CTCTerm.PROTEINURIA, 80.0, 50.0, 100.0));
        // up to 2 g/dL above a ULN of 16 is grade 1, up to 4 above it grade 2; LLN 12 plays no part
        assertTrue(evaluate(LabTestType.ANEMIA, UnitOfMeasure.GRAMS_PER_DECILITER, UnitOfMeasure.GRAMS_PER_DECILITER,
                1, CTCTerm.HEMOGLOBIN, 17.0, 12.0, 16.0));
        // 19 is 3 above the ULN of 16, which puts it in grade 2.
        assertTrue(evaluate(LabTestType.ANEMIA, UnitOfMeasure.GRAMS_PER_DECILITER, UnitOfMeasure.GRAMS_PER_DECILITER,
                2, CTCTerm.HEMOGLOBIN, 19.0, 12.0, 16.0));
        // a multiple of ULN keeps working
        assertTrue(evaluate(LabTestType.ALT, UnitOfMeasure.INTERNATIONAL_UNITS_PER_LITER,
                UnitOfMeasure.INTERNATIONAL_UNITS_PER_LITER, 2, CTCTerm.ALT, 200.0, 5.0, 45.9));
    }

    @Test
    public void enumerationRuleGivesBackItsValues() {
        // The enumeration becomes an or-chain of case-insensitive comparisons of X with each
        // allowed value, kept in the given order.
        ValidationRule rule = ValidationRule.makeEnumeration(ErrorSourceField.VALUE, new String[] {"Neg", "Trace", "1+"});
        assertEquals("\"X\".equalsIgnoreCase(\"Neg\") || \"X\".equalsIgnoreCase(\"Trace\") || \"X\".equalsIgnoreCase(\"1+\")",
                rule.getExpression());
        assertEquals(Arrays.asList("Neg", "Trace", "1+"), rule.getValueEnumeration());
        // An enumeration rule is not numeric-only.
        assertFalse(RuleInterpreter.isNumericOnly(rule));
    }

    @Test
    public void gradeRuleBuildersFillMissingBounds() {
        // A null upper bound turns into the literal true, so only the lower test remains and
        // getUpperBound stays null; the true flag makes the comparison >= instead of >.
        GradeRule unbounded = GradeRule.makeUnboundedNumericRule(2.0, true, null, false, CTCGrade.ONE, null, CTCTerm.ALT);
        assertEquals("(X>=2.0) && true", unbounded.getExpression());
        assertNull(unbounded.getUpperBound());
        // This overload also records the trend, and a null lower bound likewise turns into true.
        GradeRule trend = GradeRule.makeUnboundedNumericRule(ExpressionType.VALUE_DECREASING, null, false, 5.0, false,
                CTCGrade.TWO, null, CTCTerm.ANEMIA);
        assertEquals("true && (X<5.0)", trend.getExpression());
        assertSame(ExpressionType.VALUE_DECREASING, trend.getValueTrend());
        // In the range-bounded builder a missing lower bound becomes X>LLN, and a missing upper
        // bound becomes X<=ULN when its flag is true.
        GradeRule ranged = GradeRule.makeRangeBoundedNumericRule(null, false, 5.0, false, CTCGrade.ONE, null, CTCTerm.ALT);
        assertEquals("(X>LLN) && (X<5.0)", ranged.getExpression());
        assertEquals("(X>=3.0) && (X<=ULN)", GradeRule.makeRangeBoundedNumericRule(ExpressionType.VALUE_INCREASING, 3.0,
                true, null, true, CTCGrade.ONE, null, CTCTerm.ALT).getExpression());
        // The within-normal-range rule is grade ZERO and counts as normal with a strict normal
        // range.
        GradeRule normal = GradeRule.makeWithinNormalRangeRule(CTCTerm.PTT);
        assertSame(CTCGrade.ZERO, normal.getCTCGrade());
        assertTrue(RuleInterpreter.isNormal(normal));
        assertTrue(RuleInterpreter.hasStrictNormalRange(normal));
    }

    @Test
    public void interpreterPicksRulesByGradeAndField() {
        AssessableLabTestType ptt = AssessableLabTestType.find(LabTestType.PTT, UnitOfMeasure.SECOND);
        // getRuleCriterion selects by CTCGrade, and GradeRuleHelper selects the same rule by
        // severity number, returning null because PTT has no grade 4 rule.
        GradeRule two = RuleInterpreter.getRuleCriterion(ptt.getGradeRuleSet(), CTCGrade.TWO);
        assertSame(CTCGrade.TWO, two.getCTCGrade());
        assertSame(two, GradeRuleHelper.getGradeRule(ptt.getGradeRuleSet(), 2));
        assertNull(GradeRuleHelper.getGradeRule(ptt.getGradeRuleSet(), 4));
        // PTT's grade rules are all numeric, and its validation rules require a ULN but no LLN.
        assertTrue(RuleInterpreter.isNumericOnly(ptt.getGradeRuleSet()));
        assertTrue(RuleInterpreter.hasULNRequired(ptt.getValidationRuleSet()));
        assertFalse(RuleInterpreter.hasLLNRequired(ptt.getValidationRuleSet()));
        // getResultRange returns the validation rule on the value field, and getLLNRange the one
        // on the LLN.
        assertSame(ErrorSourceField.VALUE, RuleInterpreter.getResultRange(ptt.getValidationRuleSet()).getErrorSource());
        assertSame(ErrorSourceField.LOWER_LIMIT_NORMAL, RuleInterpreter.getLLNRange(ptt.getValidationRuleSet()).getErrorSource());
    }
}
