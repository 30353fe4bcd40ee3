/*
 * Checks a laboratory test result against the validation rules of its assessable lab test type and
 * aborts the result's assessment when any check fails. execute skips results already carrying a
 * critical error and calls validateLaboratoryResult to collect error messages. If any come back,
 * it records them through ProcessingHelper on an assessment marked ABORTED with the current time.
 * validateLaboratoryResult checks the lower and upper limits of normal and then the result value,
 * using isValueInRange to substitute a number into a rule expression and evaluate it with Eval,
 * while getRangeText turns a rule expression into readable words.
 */
package coh.cabig.calaegs.processor;

import coh.cabig.calaegs.bridg.types.CodedString;
import coh.cabig.calaegs.bridg.types.Interval;
import coh.cabig.calaegs.bridg.types.TimeStamp;
import coh.cabig.calaegs.domain.AbnormalityAssessment;
import coh.cabig.calaegs.domain.LaboratoryTest;
import coh.cabig.calaegs.domain.LaboratoryTestResult;
import coh.cabig.calaegs.helper.AbnormalityAssessmentHelper;
import coh.cabig.calaegs.helper.LaboratoryTestResultHelper;
import coh.cabig.calaegs.mapping.SourceLabTestType;
import coh.cabig.calaegs.reference.AssessableLabTestType;
import coh.cabig.calaegs.reference.AssessmentStatus;
import coh.cabig.calaegs.reference.ExceptionType;
import coh.cabig.calaegs.rule.Eval;
import coh.cabig.calaegs.rule.RuleInterpreter;
import coh.cabig.calaegs.rule.types.ErrorSourceField;
import coh.cabig.calaegs.rule.types.ValidationRule;
import coh.cabig.calaegs.util.BasicUtils;
import coh.cabig.calaegs.validator.ValidationHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class DataValidationFilter implements LabResultProcessor {

    public static final int RESULT = 0;
    public static final int LLN = 1;
    public static final int ULN = 2;
    private static Logger logger = Logger.getLogger("coh.cabig.calaegs.processor.DataValidationFilter");

    public Void execute(ProcessorValue processorValue) throws LabProcessingException {
        logger.debug("Begin execute DataValidationFilter");
        Set<CodedString> errorMessageCollection = null;
        boolean hasCriticalError = false;

        try {
            LaboratoryTest laboratoryTest = processorValue.getLaboratoryTest();
            hasCriticalError = ProcessingHelper.hasCriticalError(laboratoryTest.getLaboratoryTestResult());
            logger.debug("has critical error=" + hasCriticalError);
            // Validation runs only for results not already flagged critical, so this filter leaves
            // an earlier critical error in place.
            if (!hasCriticalError) {
                // validateLaboratoryResult
                errorMessageCollection = validateLaboratoryResult(laboratoryTest, processorValue.getSourceLabTestType());
                // An empty set means every check passed, and the test is left as it was.
                if (!BasicUtils.isEmpty(errorMessageCollection)) {
                    // Only the first message is logged; with a HashSet, which one comes first is
                    // arbitrary.
                    logger.debug("has error=" + errorMessageCollection.iterator().next().getValue());
                    // put errorMessage into laboratory test
                    AbnormalityAssessment abnormalityAssessment = ProcessingHelper.addErrorMessage(
                            laboratoryTest.getLaboratoryTestResult(), errorMessageCollection);
                    // addErrorMessage returns the assessment now carrying the messages; it is
                    // marked ABORTED and timestamped, then made the result's only assessment.
                    abnormalityAssessment.setStatus(AssessmentStatus.ABORTED.getCodedValue());
                    abnormalityAssessment.setActualDateRange(new Interval<TimeStamp>(new TimeStamp(Calendar
                            .getInstance())));
                    laboratoryTest.getLaboratoryTestResult().setAbnormalityAssessmentSet(
                            AbnormalityAssessmentHelper.buildCollection(abnormalityAssessment, null));
                    //set the updated laboratory test back to processing value.
                    processorValue.setLaboratoryTest(laboratoryTest);
                }
            }
            logger.debug("End execute DataValidationFilter");
            return null;
        }
        catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            ex.printStackTrace();
            // Any failure, including one from rule evaluation, is wrapped so the chain stops with
            // a LabProcessingException.
            throw new LabProcessingException(ex);
        }
    }

    /**
     * validate the result against the business rules, including the followings:
     * <ul>
     * <li>validate if result is supplied.
     * <li>validate the result against all the rules.
     * <li>validate the the LLN is defined if rule 'LLN(...)' exists.
     * <li>validate the the ULN is defined if rule 'ULN(...)' exists.
     * <li>validate data type against the rules,missing and value's type.
     * </ul>
     */

    public Set<CodedString> validateLaboratoryResult(LaboratoryTest laboratoryTest, SourceLabTestType sourceLabTestType)
            throws Exception {

        // Builds the error set in stages: limit-of-normal presence and type, reference range
        // bounds, then the result value. sourceLabTestType must not be null; when it has no
        // assessable lab test type, no rules apply and an empty set is returned.
        Set<CodedString> errorSet = null;
        boolean llnRequired = false;
        boolean ulnRequired = false;

        AssessableLabTestType assessableLabTestType = sourceLabTestType.getAssessableLabTestType();

        if (assessableLabTestType != null) {
            logger.debug("uom = " + assessableLabTestType.getUnitOfMeasure().getCodedValue().getCode());
            logger.debug("lab = " + assessableLabTestType.getLabTestType().getCodedValue().getCode());
        }
        errorSet = new HashSet<CodedString>();

        // Validate if the result has associated LLN and ULN
        // validate value
        ValidationRule llnValidationRule = null;
        LaboratoryTestResult laboratoryTestResult = null;
        if (assessableLabTestType != null) {
            // All three range rules come from the same rule set; isValueInRange checks the result
            // rule with token X and the limit rules with tokens LLN and ULN.
            ValidationRule resultValidationRule = RuleInterpreter.getResultRange(assessableLabTestType
                    .getValidationRuleSet());
            ValidationRule ulnValidationRule = RuleInterpreter.getULNRange(assessableLabTestType
                    .getValidationRuleSet());
            llnValidationRule = RuleInterpreter.getLLNRange(assessableLabTestType.getValidationRuleSet());

            laboratoryTestResult = laboratoryTest.getLaboratoryTestResult();

            // Limit checks run only when the rule set requires an LLN or a ULN; otherwise only the
            // result value is checked.
            llnRequired = RuleInterpreter.hasLLNRequired(assessableLabTestType.getValidationRuleSet());
            ulnRequired = RuleInterpreter.hasULNRequired(assessableLabTestType.getValidationRuleSet());

            if (llnRequired || ulnRequired) {
                // Whether the LLN rule is numeric-only picks the path: numeric limits are checked
                // for presence, range and order, while otherwise a limit is reported missing only
                // when no reference text list was supplied.
                if (RuleInterpreter.isNumericOnly(llnValidationRule)) {
                    // validate the LLN is there or missing
                    if (llnRequired && ValidationHelper.isLlnMissing(laboratoryTestResult)) {
                        // A reference text list present without a code turns a missing LLN into a
                        // DATATYPE error instead of MISSING.
                        if ((laboratoryTestResult.getReferenceTextList()!=null)&&(laboratoryTestResult.getReferenceTextList().getCode()==null)) {
                            errorSet.add(ExceptionType.buildErrorMessage(ErrorSourceField.LOWER_LIMIT_NORMAL,
                                    ExceptionType.DATATYPE));
                        } else {
                            errorSet.add(ExceptionType.buildErrorMessage(ErrorSourceField.LOWER_LIMIT_NORMAL,
                                    ExceptionType.MISSING));
                        }
                    }
                    // validate the ULN is there or missing
                    if (ulnRequired && ValidationHelper.isUlnMissing(laboratoryTestResult)) {
                        // Same rule as for the LLN: a code-less reference text list gives
                        // DATATYPE, otherwise MISSING.
                        if ((laboratoryTestResult.getReferenceTextList()!=null)&&(laboratoryTestResult.getReferenceTextList().getCode()==null)) {
                            errorSet.add(ExceptionType.buildErrorMessage(ErrorSourceField.UPPER_LIMIT_NORMAL,
                                    ExceptionType.DATATYPE));
                        } else {
                            errorSet.add(ExceptionType.buildErrorMessage(ErrorSourceField.UPPER_LIMIT_NORMAL,
                                    ExceptionType.MISSING));
                        }
                    }


                    //Validate Reference range
                    if (laboratoryTestResult.getReferenceRange() != null) {

                        // Each bound present is checked against its own rule, so one result can
                        // collect an OUT_OF_RANGE message for each bound.
                        logger.debug("reference range not null"+laboratoryTestResult.getReferenceRange());
                        //Validate LLN
                        if (laboratoryTestResult.getReferenceRange().getLow() != null) {
                            logger.debug("####Validate LowerLimitNormal = "+
                                    laboratoryTestResult.getReferenceRange().getLow().getValue());
                            // The low bound replaces the token LLN in the LLN rule; a failing
                            // check adds an OUT_OF_RANGE message built from that rule and the
                            // result's numeric precision.
                            if (!isValueInRange(llnValidationRule,
                                    laboratoryTestResult.getReferenceRange().getLow().getValue(),
                                    laboratoryTestResult, sourceLabTestType, "LLN")) {
                                errorSet.add(ExceptionType.OUT_OF_RANGE.buildErrorMessage(llnValidationRule,
                                        laboratoryTestResult.getNumericPrecision()));
                            }
                        }
                        // Validate ULN
                        if (laboratoryTestResult.getReferenceRange().getHigh() != null) {
                            logger.debug("####Validate UpperLimitNormal = " +
                                    laboratoryTestResult.getReferenceRange().getHigh().getValue());
                            // The high bound is checked the same way against the ULN rule, with
                            // token ULN.
                            if (!isValueInRange(ulnValidationRule,
                                    laboratoryTestResult.getReferenceRange().getHigh().getValue(),
                                    laboratoryTestResult, sourceLabTestType, "ULN")) {
                                errorSet.add(ExceptionType.OUT_OF_RANGE.buildErrorMessage(ulnValidationRule,
                                        laboratoryTestResult.getNumericPrecision()));
                            }
                        }

                        //check if LLN>=ULN
                        if (laboratoryTestResult.getReferenceRange().getLow() != null &&
                                laboratoryTestResult.getReferenceRange().getHigh() != null) {
                            // Equal bounds also fail: a low of 10 and a high of 10 give an
                            // INVALID_RANGE message, filed under the lower limit.
                            if (laboratoryTestResult.getReferenceRange().getLow().getValue() >= laboratoryTestResult.getReferenceRange().getHigh().getValue())  {
                               errorSet.add(ExceptionType.buildErrorMessage(ErrorSourceField.LOWER_LIMIT_NORMAL,
                                    ExceptionType.INVALID_RANGE));
                            }
                        }
                    }
                } else if (laboratoryTestResult.getReferenceTextList() == null) {
                    // Only one message is added here: when both limits are required, the LLN one
                    // is reported and the ULN one is not.
                    if (llnRequired) {
                        // validate the LLN is there
                        errorSet.add(ExceptionType.buildErrorMessage(ErrorSourceField.LOWER_LIMIT_NORMAL,
                                ExceptionType.MISSING));
                    }
                    else if (ulnRequired) {
                        // validate the ULN is there
                        errorSet.add(ExceptionType.buildErrorMessage(ErrorSourceField.UPPER_LIMIT_NORMAL,
                                ExceptionType.MISSING));
                    }
                }
            }

            // Validate if result has value
            if (!LaboratoryTestResultHelper.isEmptyResult(laboratoryTestResult)) {
                // A non-empty result is range checked only when numeric; a non-numeric value is a
                // DATATYPE error just when the lab test type needs a numeric result, so text
                // results can pass.
                if (LaboratoryTestResultHelper.hasNumericResult(laboratoryTestResult)) {
                    // validation the value against the rule
                    if (!isValueInRange(resultValidationRule, LaboratoryTestResultHelper
                            .getNumericResult(laboratoryTestResult), laboratoryTestResult, sourceLabTestType, "X")) {
                        errorSet.add(ExceptionType.OUT_OF_RANGE.buildErrorMessage(resultValidationRule,
                                laboratoryTestResult.getNumericPrecision()));
                    }
                } else {
                    if (ProcessingHelper.needNumericResult(assessableLabTestType)) {
                        // DATATYPE error
                        errorSet.add(ExceptionType.buildErrorMessage(ErrorSourceField.VALUE, ExceptionType.DATATYPE));
                    }
                }
            } else {
                // An empty result is reported as a missing value whatever the limit checks above
                // found.
                errorSet.add(ExceptionType.buildErrorMessage(ErrorSourceField.VALUE, ExceptionType.MISSING));
            }
        }
        logger.debug("End validate laboratory result");
        // The set may hold several messages; execute treats any non-empty set as a failure.
        return errorSet;

    }

    /**
     * Replaces the token valueToReplace in the rule expression with value and evaluates the
     * resulting text with Eval. validationRule must not be null, as its expression is read even
     * for logging, and a null or empty expression counts as in range. When the source lab test
     * type needs a conversion factor the value is scaled first: with factor 10 and value 5, the
     * expression X>=0&&X<=100 becomes 50.0>=0&&50.0<=100 before evaluation.
     */
    public static boolean isValueInRange(ValidationRule validationRule, Double value,
                                         LaboratoryTestResult laboratoryTestResult, SourceLabTestType sourceLabTestType, String valueToReplace)
            throws Exception {
        logger.debug("validation rule=" + validationRule);
        logger.debug("Begin isValueInRange: value = " + value + ", validationRule = " + validationRule.getExpression());
        boolean result = true;
        Eval eval = new Eval();
        String range = null;

        range = validationRule.getExpression();
        logger.debug("Range found = " + range);
        if (range != null && !range.equals("")) {
            if (ProcessingHelper.needConversionFactor(sourceLabTestType)) {
                value = value * ProcessingHelper.getConversionFactorDouble(sourceLabTestType).doubleValue();
            }

            // Double.toString supplies the text, so a whole number such as 50 appears as 50.0 in
            // the expression.
            range =  BasicUtils.replaceString(range,valueToReplace,value.toString());

            logger.debug("Range after replacement = " + range);

            result = eval.eval(range);
            logger.debug("End isValueInRange: evaluate result = " + result);
            return result;
        }
        else return true;
    }

    /**
     * Renders a rule expression as words for messages; when a conversion factor applies, each
     * number is divided by it, the reverse of the scaling isValueInRange applies to the value.
     */
    public static String getRangeText(ValidationRule validationRule, LaboratoryTestResult laboratoryTestResult,
                                      SourceLabTestType sourceLabTestType) {
        String range = validationRule.getExpression();
        if (ProcessingHelper.needConversionFactor(sourceLabTestType)) {
            ArrayList<String> numberList = BasicUtils.extractNumbers(range);
            int from = 0;
            for (int i = 0; i < numberList.size(); i++) {
                // Each number is multiplied by 1 divided by the factor and printed by
                // Double.toString, so 4 with factor 2 becomes 2.0.
                String res = Double.toString(Double.parseDouble(numberList.get(i))
                        * (1 / ProcessingHelper.getConversionFactorDouble(sourceLabTestType).doubleValue()));

                // each number is found as plain text after the ones already rewritten
                int at = range.indexOf(numberList.get(i), from);
                range = range.substring(0, at) + res + range.substring(at + numberList.get(i).length());
                // Moving the search start past the new text keeps a rewritten number from being
                // matched again: with numbers 5 and 10 and factor 0.5, 5 becomes 10.0, and the
                // search for 10 starts after it and finds the original 10.
                from = at + res.length();
            }
        }
        // Replacements run in this order so that >= and <= are consumed before the bare > and <,
        // which would otherwise leave a stray =; X>=1.0&&X<=5.0 reads greater than or equal to 1.0
        // and less than or equal to 5.0, with extra spaces.
        StringBuffer buf = new StringBuffer(range);
        buf = BasicUtils.replaceString(buf, "&&", " and ");
        buf = BasicUtils.replaceString(buf, "(", "");
        buf = BasicUtils.replaceString(buf, "X", "");
        buf = BasicUtils.replaceString(buf, ")", "");
        buf = BasicUtils.replaceString(buf, ">=", " greater than or equal to ");
        buf = BasicUtils.replaceString(buf, "<=", " less than or equal to ");
        buf = BasicUtils.replaceString(buf, ">", " greater than ");
        buf = BasicUtils.replaceString(buf, "<", " less than ");
        return buf.toString();
    }

    /**
     * Shortcuts to RuleInterpreter's requirement checks over this type's rule set.
     */
    private boolean hasLLNRequired(AssessableLabTestType assessableLabTestType) {
        return RuleInterpreter.hasLLNRequired(assessableLabTestType.getValidationRuleSet());
    }

    private boolean hasULNRequired(AssessableLabTestType assessableLabTestType) {
        return RuleInterpreter.hasULNRequired(assessableLabTestType.getValidationRuleSet());
    }

}
