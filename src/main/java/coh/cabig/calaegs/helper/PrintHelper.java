/*
 * Writes debug log lines describing lab domain objects, including lab test types, assessments and
 * their grade results, coded values, code systems, grade rules, lab tests and results, and units
 * of measure. Each printer is gated by the static debug flag, which is set to true and never
 * changed here, so output depends on the log4j level of the named logger. Composite printers call
 * smaller ones: a lab test prints its result, and an assessment prints its method, name, grade
 * results and status through printCodedValue, which prints the code system.
 */
package coh.cabig.calaegs.helper;

import coh.cabig.calaegs.bridg.types.CodedString;
import coh.cabig.calaegs.bridg.types.CodedValue;
import coh.cabig.calaegs.domain.AbnormalityAssessment;
import coh.cabig.calaegs.domain.AbnormalityAssessmentResult;
import coh.cabig.calaegs.domain.LaboratoryTest;
import coh.cabig.calaegs.domain.LaboratoryTestResult;
import coh.cabig.calaegs.reference.AssessableLabTestType;
import coh.cabig.calaegs.reference.CodeSystem;
import coh.cabig.calaegs.reference.UnitOfMeasure;
import coh.cabig.calaegs.rule.types.GradeRule;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class PrintHelper {

    /**
     * The category is the given string, not this class's own name, so log4j settings must target
     * coh.cabig.calaegs.util.PrintHelper to control this output.
     */
    private static Logger logger = Logger.getLogger("coh.cabig.calaegs.util.PrintHelper");
    /**
     * Every printer except printAbnormalityAssessments tests this flag; that one only loops and
     * delegates.
     */
    private static boolean debug = true;

    public PrintHelper() {
    }

    public static void printAssessableLabTestType(AssessableLabTestType assessableLabTestType){
      if(debug){
        // Messages are built before logger.debug checks the level, so every getter and toString
        // here runs even when debug output is off.
        logger.debug("getLabTestType = " + assessableLabTestType.getLabTestType());
        logger.debug("getUnitOfMeasure = " + assessableLabTestType.getUnitOfMeasure());
        logger.debug("getGradeRuleSet = " + assessableLabTestType.getGradeRuleSet());
        logger.debug("getUnitOfMeasureConversionSet = " + assessableLabTestType.getUnitOfMeasureConversionSet());
        logger.debug("getValidationRuleSet = " + assessableLabTestType.getValidationRuleSet());

      }
    }

    public static void printAbnormalityAssessments(Collection<AbnormalityAssessment> assessments){
      // A null collection throws NullPointerException.
      Iterator<AbnormalityAssessment> iterator = assessments.iterator();
      while (iterator.hasNext()) {
          AbnormalityAssessment assessment = iterator.next();
          printAbnormalityAssessment(assessment);
      }
    }

    public static void printAbnormalityAssessment(AbnormalityAssessment assessment){
      if(debug){
        logger.debug("************** AbnormalityAssessment *****************");
        logger.debug("getComment = " + assessment.getComment());
        logger.debug("getMethod = " + assessment.getMethod());
        logger.debug("getMethodSet = " + assessment.getMethodSet());
          // Only the first method is printed, if there is one. The element must be a CodedValue.
          if (assessment.getMethodSet() != null && !assessment.getMethodSet().isEmpty()) {
              Iterator ite = assessment.getMethodSet().iterator();
              printCodedValue((CodedValue) ite.next());
          }
        logger.debug("getMissedIndicator = " + assessment.getMissedIndicator());
          if (assessment.getMissedReason() != null) {
              // Each element is cast to CodedString, so any other element type throws
              // ClassCastException.
              Iterator ite = assessment.getMissedReason().iterator();
              while (ite.hasNext()) {
                  logger.debug("getMissedReason = " + ((CodedString) ite.next()).getValue());
              }
          }
        // The reasons therefore appear twice, once per element value and once as the whole set.
        logger.debug("getMissedReason = " + assessment.getMissedReason());
        logger.debug("getName = " + assessment.getName());
          if (assessment.getName() != null) {
              printCodedValue(assessment.getName());
          }
        logger.debug("getObservationResultSet = " + assessment.getObservationResultSet());
          if (assessment.getObservationResultSet() != null) {
              // Every element is cast to AbnormalityAssessmentResult; a set holding other
              // ObservationResult types throws ClassCastException.
              Iterator ite = assessment.getObservationResultSet().iterator();
              while (ite.hasNext()) {
                  printAbnormalityAssessmentResult((AbnormalityAssessmentResult) ite.next());
              }
          }
        logger.debug("getStatus = " + assessment.getStatus());
        // A null status prints nothing more, because printCodedValue skips null.
        printCodedValue(assessment.getStatus());
          logger.debug("************** AbnormalityAssessment *****************");
      }
    }

    public static void printAbnormalityAssessmentResult(AbnormalityAssessmentResult assessmentResult) {
      if(debug){
        logger.debug("getComment = " + assessmentResult.getComment());
        logger.debug("getTextResult = " + assessmentResult.getTextResult());
        // Coded result and uncertainty may be null; printCodedValue handles that.
        printCodedValue(assessmentResult.getCodedResult());
        printCodedValue(assessmentResult.getUncertainty());
      }
    }

    public static void printCodedValue(CodedValue cv){
      // status and uncertainty are often unset
      if(debug && cv != null){
        logger.debug("getCode = " + cv.getCode());
        logger.debug("getDisplayName = " + cv.getDisplayName());
        // printCodeSystem has no null check, so a CodedValue without a code system throws
        // NullPointerException here.
        printCodeSystem(cv.getCodeSystem());
      }
    }

    public static void printCodeSystem(CodeSystem cs){
      if(debug){
        logger.debug("getCodeSystem = " + cs.getCodeSystem());
        logger.debug("getCodeSystemName = " + cs.getCodeSystemName());
        logger.debug("getCodeSystemVersion = " + cs.getCodeSystemVersion());
      }
    }

    public static void printGradeRule(GradeRule gradeRule) {
      if(debug){
        logger.debug("Expression = "  + gradeRule.getExpression());
        // A rule with no CTCGrade throws NullPointerException.
        logger.debug("Severity = " + gradeRule.getCTCGrade().getSeverity());
      }
    }

    public static void printLaboratoryTest(LaboratoryTest laboratoryTest){
      if(debug){
          // Ends are printed through string concatenation, so a missing end shows as "null".
          if (laboratoryTest.getActualDateRange() != null) {
              logger.debug("Date Range High=" + laboratoryTest.getActualDateRange().getHigh());
              logger.debug("Date Range Low=" + laboratoryTest.getActualDateRange().getLow());
          }
        logger.debug("Name = " + laboratoryTest.getName());
        // getLaboratoryTestResult creates and stores an empty result when the test has none, so
        // printing can change the test and its hash code.
        printLaboratoryTestResult(laboratoryTest.getLaboratoryTestResult());
      }
    }

    public static void printLaboratoryTestResult(LaboratoryTestResult labResult){
      if(debug){
          if (labResult.getTextResult() != null) {
              logger.debug("Text Result=" + labResult.getTextResult());
          }
          if (labResult.getCodedResult() != null) {
              logger.debug("Coded Result=" + labResult.getCodedResult().getDisplayName());
          }
          if (labResult.getNumericResult() != null) {
              // Both ends go out under the same label; when both are set, two Numeric Result lines
              // appear, high first.
              if (labResult.getNumericResult().getHigh() != null) {
                  logger.debug("Numeric Result=" + labResult.getNumericResult().getHigh().getValue());
              }
              if (labResult.getNumericResult().getLow() != null) {
                  logger.debug("Numeric Result=" + labResult.getNumericResult().getLow().getValue());
              }
          }
          if (labResult.getReferenceRange() != null) {
              if (labResult.getReferenceRange().getHigh() != null) {
                  // ULN is the high end of the reference range and LLN the low end, each printed
                  // only when present.
                  logger.debug("ULN=" + labResult.getReferenceRange().getHigh().getValue());
              }
              if (labResult.getReferenceRange().getLow() != null) {
                  logger.debug("LLN=" + labResult.getReferenceRange().getLow().getValue());
              }
          }
          if (labResult.getReferenceTextList() != null) {
              logger.debug("ReferenceText=" + labResult.getReferenceTextList().getValue());
          }
      }
    }

    public static void printUnitOfMeasure(UnitOfMeasure uom){
      if(debug){
        // No null checks here; a unit without a coded value or code system throws
        // NullPointerException.
        logger.debug("uom getCode=" + uom.getCodedValue().getCode());
        logger.debug("uom getDisplayName=" + uom.getCodedValue().getDisplayName());
        logger.debug("uom getCodeSystem=" + uom.getCodedValue().getCodeSystem().getCodeSystem());
      }
    }
}
