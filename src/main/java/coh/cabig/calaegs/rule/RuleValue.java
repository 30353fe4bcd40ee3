/*
 * Carries the three inputs of one rule evaluation: the lab test result, the grade rule whose
 * expression is evaluated, and the source lab test type that decides any unit conversion.
 * SimpleRuleProcessor reads all three, and the setters accept any value, null included.
 */
package coh.cabig.calaegs.rule;

import coh.cabig.calaegs.domain.LaboratoryTestResult;
import coh.cabig.calaegs.mapping.SourceLabTestType;
import coh.cabig.calaegs.rule.types.GradeRule;

public class RuleValue {
    private LaboratoryTestResult labData;
    private GradeRule ruleCriterion;
    private SourceLabTestType sourceLabTestType;

    public LaboratoryTestResult getLabData() {
        return labData;
    }

    public void setLabData(LaboratoryTestResult newVal) {
        this.labData = newVal;
    }

    public GradeRule getRuleCriterion() {
        return ruleCriterion;
    }

    public void setRuleCriterion(GradeRule ruleCriterion) {
        this.ruleCriterion = ruleCriterion;
    }


    public SourceLabTestType getSourceLabTestType() {
        return sourceLabTestType;
    }

    public void setSourceLabTestType(SourceLabTestType sourceLabTestType) {
        this.sourceLabTestType = sourceLabTestType;
    }
}
