/*
 * Tests the processing filters and the ProcessingHelper checks they rely on. A ProcessorValue
 * wraps a LaboratoryTest, whose result collects AbnormalityAssessment entries. The required-data
 * filter adds a cancelled assessment when the lab code is empty. GradingProcessor adds a graded
 * assessment using the rules of the source mapping's assessable type, and hasCriticalError
 * inspects the collected entries. The overlap and gap helpers are tested separately with bare
 * numbers and unitless quantities.
 */
package coh.cabig.calaegs.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import coh.cabig.calaegs.bridg.types.CodedString;
import coh.cabig.calaegs.bridg.types.CodedValue;
import coh.cabig.calaegs.bridg.types.Interval;
import coh.cabig.calaegs.bridg.types.PhysicalQuantity;
import coh.cabig.calaegs.domain.AbnormalityAssessment;
import coh.cabig.calaegs.domain.AbnormalityAssessmentResult;
import coh.cabig.calaegs.domain.LaboratoryTest;
import coh.cabig.calaegs.domain.LaboratoryTestResult;
import coh.cabig.calaegs.mapping.Source;
import coh.cabig.calaegs.mapping.SourceLabTestType;
import coh.cabig.calaegs.reference.AssessableLabTestType;
import coh.cabig.calaegs.reference.AssessmentStatus;
import coh.cabig.calaegs.reference.CTCGrade;
import coh.cabig.calaegs.reference.CodeSystem;
import coh.cabig.calaegs.reference.ExceptionType;
import coh.cabig.calaegs.reference.LabTestType;
import coh.cabig.calaegs.reference.UnitOfMeasure;
import coh.cabig.calaegs.rule.types.ErrorSourceField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class FilterTest {

    /**
     * Builds a value whose test is named by labCode; callers read getLaboratoryTestResult without
     * ever setting it, so they rely on a new LaboratoryTest supplying a result.
     */
    private static ProcessorValue valueFor(String labCode) {
        LaboratoryTest test = new LaboratoryTest();
        test.setName(new CodedValue(labCode, "ALT", CodeSystem.CALAEGS));
        ProcessorValue value = new ProcessorValue();
        value.setLaboratoryTest(test);
        return value;
    }

    @Test
    public void resultWithoutLabCodeIsCancelled() throws LabProcessingException {
        // An empty string counts as a missing lab code.
        ProcessorValue value = valueFor("");
        new CommonRequiredDataValidationFilter().execute(value);

        LaboratoryTestResult result = value.getLaboratoryTest().getLaboratoryTestResult();
        assertEquals(1, result.getAbnormalityAssessmentSet().size());
        AbnormalityAssessment cancelled = result.getAbnormalityAssessmentSet().iterator().next();
        // The status is compared as a coded value, and the reason text names both the field and
        // the problem.
        assertEquals(AssessmentStatus.CANCELLED.getCodedValue(), cancelled.getStatus());
        CodedString reason = cancelled.getMissedReason().iterator().next();
        assertEquals("Lab Test Id is missing", reason.getValue());
        // A missing lab test id is one of the critical errors.
        assertTrue(ProcessingHelper.hasCriticalError(result));
        // the hash of a result holding an assessment that points back to it ends
        result.hashCode();
    }

    @Test
    public void resultWithLabCodeIsLeftAlone() throws LabProcessingException {
        ProcessorValue value = valueFor("ALT");
        new CommonRequiredDataValidationFilter().execute(value);
        assertTrue(value.getLaboratoryTest().getLaboratoryTestResult().getAbnormalityAssessmentSet().isEmpty());
    }

    @Test
    public void onlyCancelledStatusOrIdAndUnitErrorsAreCritical() {
        LaboratoryTestResult result = new LaboratoryTestResult();
        // A result with no assessments has no critical error.
        assertFalse(ProcessingHelper.hasCriticalError(result));

        // addAbnormalityAssessment returns an assessment attached to the result even when passed
        // null; its method set and reasons are filled in by hand here.
        AbnormalityAssessment aborted = result.addAbnormalityAssessment(null);
        aborted.setStatus(AssessmentStatus.ABORTED.getCodedValue());
        aborted.setMethodSet(new HashSet<CodedValue>());
        aborted.setMissedReason(new HashSet<CodedString>(Arrays.asList(
                ExceptionType.buildErrorMessage(ErrorSourceField.VALUE, ExceptionType.MISSING))));
        // An aborted status whose only reason is a missing value is not critical.
        assertFalse(ProcessingHelper.hasCriticalError(result));

        aborted.getMissedReason().add(ExceptionType.buildErrorMessage(ErrorSourceField.UOM, ExceptionType.INVALID_UOM));
        // Adding an invalid-unit reason to the same assessment makes the result critical, so unit
        // errors count regardless of status.
        assertTrue(ProcessingHelper.hasCriticalError(result));
    }

    @Test
    public void listIsProcessedByTheCorrectionFilter() throws LabProcessingException {
        List<LaboratoryTest> list = new ArrayList<LaboratoryTest>(Arrays.asList(new LaboratoryTest()));
        // A bare LaboratoryTest passes through the correction filter without an exception, and the
        // list keeps its single entry.
        new FilterManager().processLaboratoryResultList(new LabValueCorrectionFilter(), list);
        assertEquals(1, list.size());
    }

    @Test
    public void gradingFilesOnceByTheRuleBounds() throws LabProcessingException {
        ProcessorValue value = valueFor("TRIG");
        AssessableLabTestType triglyceride = AssessableLabTestType.find(LabTestType.TRIGLYCERIDE,
                UnitOfMeasure.MILLIGRAMS_PER_DECILITER);
        // GradingProcessor takes its rules from this mapping's assessable type, triglyceride in
        // mg/dL.
        value.setSourceLabTestType(new SourceLabTestType(new Source("rules"), "TRIG", "TRIG", "mg/dL", triglyceride,
                UnitOfMeasure.MILLIGRAMS_PER_DECILITER, true, true));
        LaboratoryTestResult result = value.getLaboratoryTest().getLaboratoryTestResult();
        result.setNumericResult(new Interval<PhysicalQuantity>(new PhysicalQuantity(250.0,
                UnitOfMeasure.MILLIGRAMS_PER_DECILITER)));
        // The range from 0 to 130 gives the ULN of 130 that the grade rules are measured against.
        result.setReferenceRange(new Interval<PhysicalQuantity>(new PhysicalQuantity(0.0,
                UnitOfMeasure.MILLIGRAMS_PER_DECILITER), false, new PhysicalQuantity(130.0,
                UnitOfMeasure.MILLIGRAMS_PER_DECILITER), false));
        new GradingProcessor().execute(value);
        // 250 is past grade 1's start of 150, so no gap between ULN 130 and grade 1 is filed
        Set<AbnormalityAssessment> graded = result.getAbnormalityAssessmentSet();
        assertEquals(1, graded.size());
        assertEquals(CTCGrade.ONE, ((AbnormalityAssessmentResult) graded.iterator().next().getObservationResultSet()
                .iterator().next()).getCtcGrade());
        // a second run leaves them as they are
        new GradingProcessor().execute(value);
        // assertSame shows that the second run keeps the very same set object, not just equal
        // contents.
        assertSame(graded, result.getAbnormalityAssessmentSet());
    }

    @Test
    public void overlapIsJudgedAgainstTheNormalLimit() {
        // grade 1 starts above 10; a ULN of 12 lets 11 lie inside both
        assertTrue(ProcessingHelper.hasOverlapIncreasing(single(11.0), 10.0, range(5.0, 12.0)));
        // 13 is past the ULN of 12, so it lies in grade 1 only.
        assertFalse(ProcessingHelper.hasOverlapIncreasing(single(13.0), 10.0, range(5.0, 12.0)));
        // The decreasing case mirrors this: 3.5 lies below the grade start of 4.0 and above the
        // LLN of 3.0, so it is in both, while 2.5 is below the LLN.
        assertTrue(ProcessingHelper.hasOverlapDecreasing(single(3.5), 4.0, range(3.0, 9.0)));
        assertFalse(ProcessingHelper.hasOverlapDecreasing(single(2.5), 4.0, range(3.0, 9.0)));
        // With arguments 11, 12 and 10 a gap is reported, while a null middle argument gives no
        // gap rather than an exception.
        assertTrue(ProcessingHelper.hasGap(11.0, 12.0, 10.0));
        assertFalse(ProcessingHelper.hasGap(11.0, null, 10.0));
    }

    /**
     * A one-point interval with no unit; the cast selects the constructor that takes a CodedValue.
     */
    private static Interval<PhysicalQuantity> single(double v) {
        return new Interval<PhysicalQuantity>(
                new PhysicalQuantity(v, (CodedValue) null));
    }

    /**
     * Both ends are given with the same false flags as the reference range in the grading test.
     */
    private static Interval<PhysicalQuantity> range(double l, double h) {
        return new Interval<PhysicalQuantity>(
                new PhysicalQuantity(l, (CodedValue) null), false,
                new PhysicalQuantity(h, (CodedValue) null), false);
    }
}
