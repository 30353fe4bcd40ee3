/*
 * Decides whether a lab result meets a grade rule by rewriting the rule's text expression into a
 * BeanShell expression and evaluating it with Eval. For a numeric result, the LLN and ULN
 * placeholders are replaced by the reference range limits after optional unit conversion,
 * inequality adjustment and arithmetic rewriting, and X is replaced by the result last. Text and
 * coded results only get X replaced, with the value escaped. An EvalError raised during evaluation
 * is rethrown as RuleException.
 */
package coh.cabig.calaegs.rule;

import bsh.EvalError;

import coh.cabig.calaegs.bridg.types.Interval;
import coh.cabig.calaegs.bridg.types.PhysicalQuantity;
import coh.cabig.calaegs.helper.LaboratoryTestResultHelper;
import coh.cabig.calaegs.processor.ProcessingHelper;
import coh.cabig.calaegs.processor.Processor;
import coh.cabig.calaegs.reference.AssessableLabTestType;
import coh.cabig.calaegs.reference.ExpressionType;
import coh.cabig.calaegs.reference.ValueType;
import coh.cabig.calaegs.rule.types.GradeRule;
import coh.cabig.calaegs.util.BasicUtils;

import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class SimpleRuleProcessor implements Processor<RuleValue, Boolean, RuleException> {
    private Logger logger=Logger.getLogger("coh.cabig.calaegs.rule.SimpleRuleProcessor");

    public SimpleRuleProcessor() {
    }

    /**
     * Example: with expression "X>ULN", a required ULN of 40.0, result 45 and no conversion or
     * inequalities, the numeric path yields "45.0>40.0", which Eval reports as true.
     */
    public Boolean execute(RuleValue ruleValue) throws RuleException {
        Eval eval=new Eval();
        try {
            GradeRule gradeRule=ruleValue.getRuleCriterion();
            // The expression comes from the same rule object as gradeRule and is rewritten step by
            // step below.
            String formula=ruleValue.getRuleCriterion().getExpression();
            if (LaboratoryTestResultHelper.hasNumericResult(ruleValue.getLabData())) {
                logger.debug("##### Has Numeric Result #####");

                formula=translateFormulaForNumericResult(formula, ruleValue, gradeRule);
            } else {

                formula=translateFormulaForTextResult(formula, ruleValue);
            }

            Boolean evalResult;

            // Eval gives true only when the expression's value prints as "true". Any other value,
            // or no value, gives false.
            if (eval.eval(formula)) {
                evalResult=new Boolean(true);
            } else {
                evalResult=new Boolean(false);
            }
            logger.debug("End evaluate result = "+evalResult);
            return evalResult;
        }
        catch (EvalError ee) {
            // The log line shows the lab data, not the expression that failed.
            logger.error("rule evaluate error for rule = "+ruleValue.getLabData());
            ee.printStackTrace();
            // Callers see only RuleException, never the BeanShell error type.
            throw new RuleException(ee);
        }

    }

    // this method is used for text result
    private String translateFormulaForTextResult(String formula, RuleValue ruleValue) {
        // Only X is replaced here. Any LLN or ULN text in the expression is left as it is.
        return replaceResult(formula, ruleValue);    //it may be 'None' or other text value, so rule will change.
    }

    // this method is used only for number result
    private String translateFormulaForNumericResult(String formula, RuleValue ruleValue, GradeRule gradeRule) {
        // The steps run in a fixed order: convert the result, read the limits, maybe drop the
        // normal-range part, substitute LLN, then ULN, and put the result in for X last.
        logger.debug("[[[[[translateFormulaForNumericResult]]]]]");
        AssessableLabTestType assessableLabTestType=null;
        Interval referenceRange=null;
        Double llnValue=null;
        Double ulnValue=null;
        // This supplies the validation rule sets that decide which limits are required, so the
        // rule must carry a lab test type.
        assessableLabTestType=ruleValue.getRuleCriterion().getAssessableLabTestType();

        // This copy serves only the logging and the bound check below; replaceResult works out its
        // own value.
        Double numericResult=LaboratoryTestResultHelper.getNumericResult(ruleValue.getLabData());

        //convert result if required
        if (needConversionFactor(ruleValue))
            numericResult=numericResult*getConversionFactorDouble(ruleValue);

        // A limit stays null when the range or that end is absent. A limit that is required below
        // is unboxed for conversion and substitution, so that end must be present.
        referenceRange=ruleValue.getLabData().getReferenceRange();
        if (referenceRange!=null) {
            if (referenceRange.getLow()!=null)
                llnValue=((PhysicalQuantity) referenceRange.getLow()).getValue();
            if (referenceRange.getHigh()!=null)
                ulnValue=((PhysicalQuantity) referenceRange.getHigh()).getValue();
        }


        logger.debug("Grade = "+gradeRule.getCTCGrade().getSeverity()+", expression = "+gradeRule.getExpressionType()+", result = "+numericResult+", lowerbound = "+gradeRule.getLowerBound());
        // a grade 1 result lying exactly on a bound drops the normal range part of the rule
        if (gradeRule.getCTCGrade().getSeverity()==1 && ExpressionType.NUMERIC.equals(gradeRule.getExpressionType())) {
            // Exact double equality is used, after any conversion. Example: lower bound 10, result
            // 10.0, "X<LLN&&X>=10" becomes "X>=10".
            if (gradeRule.getLowerBound()!=null && numericResult.doubleValue()==gradeRule.getLowerBound().doubleValue()) {
                logger.debug("*********** Remove Normal Range Rule: lowerbound !=null ");
                formula=removeNormalRangeRule(formula);
            } else if (gradeRule.getLowerBound()==null && gradeRule.getUpperBound()!=null && numericResult.doubleValue()==gradeRule.getUpperBound().doubleValue()) {
                logger.debug("*********** Remove Normal Range Rule: lowerbound =null ");
                formula=removeNormalRangeRule(formula);
            }
        }

        // Without a MISSING rule on the lower limit, the LLN text stays in the formula.
        if (RuleInterpreter.hasLLNRequired(assessableLabTestType.getValidationRuleSet()))
            //LLN is required
        {
            logger.debug("LLN Required");
            if (LaboratoryTestResultHelper.llnContainsInequality(ruleValue.getLabData())) {
                logger.debug("Contains Inequality");

                // Strictness around LLN may change only when the lab data marks the lower limit
                // with an inequality.
                formula=translateFormula(formula, referenceRange, ValueType.LLN);
            }
            if (needConversionFactor(ruleValue)) {
                logger.debug("Need Conversion");
                // The limit is scaled by the same factor as the result, so both are compared in
                // one unit.
                llnValue=llnValue*getConversionFactorDouble(ruleValue);
            }
            // The rewrite applies only to operation rules that still contain LLN; every other case
            // is a plain text replace.
            if (RuleInterpreter.containsOperation(gradeRule) && formula.contains("LLN")) {
                logger.debug("contains operation");
                // For operation formulas on LLN, convertDecimalArithmetic rewrites the numbers and
                // substitutes LLN itself; one on ULN is left to the ULN pass.
                formula=convertDecimalArithmetic(formula, llnValue);
            } else {
                logger.debug("no operation");
                // Example: an LLN of 3.5 becomes the text "3.5" everywhere it appears.
                formula=formula.replace("LLN", Double.toString(llnValue));
            }
            logger.debug("formula with LLN = "+formula);

        }
        // The ULN pass mirrors the LLN pass and runs on the formula that the LLN pass left behind.
        if (RuleInterpreter.hasULNRequired(assessableLabTestType.getValidationRuleSet())) {
            logger.debug("ULN Required");
            if (LaboratoryTestResultHelper.ulnContainsInequality(ruleValue.getLabData())) {
                logger.debug("Contains Inequality");
                formula=translateFormula(formula, referenceRange, ValueType.ULN);
            }
            //ULN is required
            if (needConversionFactor(ruleValue))
                ulnValue=ulnValue*getConversionFactorDouble(ruleValue);

            if (RuleInterpreter.containsOperation(gradeRule) && formula.contains("ULN"))
                formula=convertDecimalArithmetic(formula, ulnValue);
            else {
                // Example: a ULN of 40 becomes "40.0".
                formula=formula.replace("ULN", Double.toString(ulnValue));
            }
            logger.debug("formula with ULN = "+formula);

        }
        // For an empty result, X is left in the formula as it is.
        if (!LaboratoryTestResultHelper.isEmptyResult(ruleValue.getLabData())) {
            formula=replaceResult(formula, ruleValue);
            logger.debug("formula with result value = "+formula);
        }

        return formula;
    }

    /**
     * Coded results take priority over numeric results, and numeric over text. Every capital X in
     * the formula is replaced, not only a standalone token.
     */
    private String replaceResult(String formula, RuleValue ruleValue) {
        if (ruleValue.getLabData().getCodedResult()!=null) {
            return formula.replace("X", escapeLiteral(ruleValue.getLabData().getCodedResult().getDisplayName()));
        } else if (ruleValue.getLabData().getNumericResult()!=null) {
            Double numericResult=LaboratoryTestResultHelper.getNumericResult(ruleValue.getLabData());
            if (needConversionFactor(ruleValue))
                numericResult=numericResult*getConversionFactorDouble(ruleValue);

            // A result with an inequality is moved just past its bound: a high-inclusive result
            // gains 0.00001, so 5.0 becomes 5.00001. Otherwise a low-inclusive result loses
            // 0.00001. The high side is checked first.
            if (LaboratoryTestResultHelper.hasInequality(ruleValue.getLabData().getNumericResult())) {
                logger.debug("result contain inequality");
                if (ruleValue.getLabData().getNumericResult().isHighInclusive())
                    numericResult+=0.00001;
                else if (ruleValue.getLabData().getNumericResult().isLowInclusive())
                    numericResult-=0.00001;
            }
            // The converted and adjusted value is written in Double.toString form, for example
            // "45.0".
            return formula.replace("X", Double.toString(numericResult));
        } else {
            return formula.replace("X", escapeLiteral(ruleValue.getLabData().getTextResult()));
        }
    }

    /**
     * Backslash-escapes backslashes, quotes, newlines and carriage returns for use inside a quoted
     * literal; for example It's becomes It\'s. Null input gives null.
     */
    private static String escapeLiteral(String value) {
        if (value==null)
            return null;
        StringBuilder buf=new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\': buf.append("\\\\"); break;
                case '"': buf.append("\\\""); break;
                case '\'': buf.append("\\'"); break;
                case '\n': buf.append("\\n"); break;
                case '\r': buf.append("\\r"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }


    /**
     * Each part holding a multiplication gets its number n rewritten as n*10/100. Then "(ULN*" or
     * "(LLN*" becomes "(range*10*", and any remaining ULN or LLN becomes range. With range 40.0,
     * "(ULN*1.5)" becomes "(40.0*10*1.5*10/100)", and "(ULN+2)" becomes "(40.0+2)". ULN is checked
     * before LLN, so only one of them is substituted.
     */
    private String convertDecimalArithmetic(String formula, double range) {
        // StringTokenizer treats each & as a delimiter and skips empty tokens, so "A&&B" yields A
        // and B. Only the first two parts are rebuilt and joined with &&.
        if (formula.contains("&&")) {
            StringBuffer buf=new StringBuffer();
            StringTokenizer token=new StringTokenizer(formula, "&&");
            buf.append(converSingleFormula(token.nextToken())).append("&&").append(converSingleFormula(token.nextToken()));
            formula=buf.toString();
        } else {
            formula=converSingleFormula(formula);

        }
        if (formula.contains("ULN")) {
            formula=formula.replace("(ULN*", "("+(range)+"*10*");
            formula=formula.replace("ULN", Double.toString(range));

        } else if (formula.contains("LLN")) //LLN
        {
            formula=formula.replace("(LLN*", "("+range+"*10*");
            formula=formula.replace("LLN", Double.toString(range));
        }
        return formula;
    }

    private String converSingleFormula(String formula) {
        // Every occurrence of the text returned by extraceNumber is rewritten; for example "3"
        // becomes "3*10/100". A part with no multiplication keeps its numbers.
        String number=BasicUtils.extraceNumber(formula);
        if (number!=null && BasicUtils.containsOperation(formula))
            return formula.replace(number, (number+"*10/100"));
        else
            return formula;
    }

    /**
     * Type ValueType.LLN works on LLN and ValueType.ULN on ULN. When the matching end of the range
     * is inclusive, strictness swaps. For example "<LLN" becomes "<=LLN" and ">=LLN" becomes ">LLN".
     * None of the replacement texts contains a later search text, so one pass cannot undo another.
     */
    private static String translateFormula(String formula, Interval range, int type) {
        // A type other than LLN or ULN leaves the formula unchanged.
        switch (type) {
            case ValueType.LLN:
                if (range.isHighInclusive()) {
                    formula=BasicUtils.replaceString(formula, "<LLN", "<=LLN");
                    formula=BasicUtils.replaceString(formula, ">=LLN", ">LLN");
                    formula=BasicUtils.replaceString(formula, "<(LLN", "<=(LLN");
                    formula=BasicUtils.replaceString(formula, ">=(LLN", ">(LLN");
                }
                break;
            case ValueType.ULN:
                if (range.isLowInclusive()) {
                    formula=BasicUtils.replaceString(formula, ">ULN", ">=ULN");
                    formula=BasicUtils.replaceString(formula, "<=ULN", "<ULN");
                    formula=BasicUtils.replaceString(formula, ">(ULN", ">=(ULN");
                    formula=BasicUtils.replaceString(formula, "<=(ULN", "<(ULN");
                }
                break;
        }
        return formula;
    }


    /**
     * Keeps only the text between the first and any second &&. A formula without && has no second
     * part, so the index throws.
     */
    private static String removeNormalRangeRule(String formula) {
        String[] splitFormula=formula.split("&&");
        return splitFormula[1];
    }

    /**
     * The conversion factor is looked up on each call, keyed by the source lab test type.
     */
    private boolean needConversionFactor(RuleValue ruleValue) {
        return ProcessingHelper.needConversionFactor(ruleValue.getSourceLabTestType());
    }

    private Double getConversionFactorDouble(RuleValue ruleValue) {
        return ProcessingHelper.getConversionFactorDouble(ruleValue.getSourceLabTestType());
    }


}
