/*
 * Tests grading from end to end through LabGradingFacade. Each call builds one request, sends it
 * as JSON and parses the JSON reply into a GradeResponse, so most errors show as a failed response
 * with a reason, not as exceptions. Source 1's outcomes depend on its stored mappings; one test
 * saves its own source and deletes it afterwards. The last test builds the domain objects
 * directly.
 */
package coh.cabig.calaegs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import coh.cabig.calaegs.bridg.types.CodedString;
import coh.cabig.calaegs.bridg.types.CodedValue;
import coh.cabig.calaegs.bridg.types.Interval;
import coh.cabig.calaegs.bridg.types.PhysicalQuantity;
import coh.cabig.calaegs.domain.AbnormalityAssessment;
import coh.cabig.calaegs.domain.LaboratoryTest;
import coh.cabig.calaegs.helper.AbnormalityAssessmentResultHelper;
import coh.cabig.calaegs.mapping.Source;
import coh.cabig.calaegs.reference.AssessmentStatus;
import coh.cabig.calaegs.reference.AssessableLabTestType;
import coh.cabig.calaegs.reference.CTCTerm;
import coh.cabig.calaegs.reference.CodeSystem;
import coh.cabig.calaegs.reference.ExceptionType;
import coh.cabig.calaegs.reference.LabTestType;
import coh.cabig.calaegs.reference.UnitOfMeasure;
import coh.cabig.calaegs.rule.types.ErrorSourceField;

import edu.uams.research.utils.jacksonjason.PojoMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;

public class LabGradingFacadeTest {

    /**
     * The code is passed twice to addLabTest; only the first request in the list is sent.
     */
    public static GradeResponse grade(long sourceId, String code, String unit, double value, double lln, double uln)
            throws Exception {
        List<GradeRequest> requests = TestCases.addLabTest(new ArrayList<GradeRequest>(), sourceId, code, code, unit,
                value, lln, uln);
        String response = new LabGradingFacade().grade(PojoMapper.toJson(requests.get(0), false));
        return (GradeResponse) PojoMapper.fromJson(response, GradeResponse.class);
    }

    /**
     * A grade is the display name of a CTCGrade, "0" to "4".
     */
    private static void assertGraded(GradeResponse response, String displayName, String grade) {
        assertFalse(response.getFailed());
        assertEquals(displayName, response.getDisplayName());
        assertEquals(grade, response.getResult());
    }

    /**
     * The reason is the field's display name followed by the exception's, plus bounds when the
     * rule has them.
     */
    private static void assertFailed(GradeResponse response, String reason) {
        assertTrue(response.getFailed());
        assertNull(response.getResult());
        assertEquals(reason, response.getFailedReson());
    }

    @Test
    public void valueInsideItsRangeIsGradedZero() throws Exception {
        // 75 lies inside 32 to 91, so grade 0; the response echoes the unit and the value.
        GradeResponse response = grade(1L, "ALP", "IU/L", 75.0, 32.0, 91.0);
        assertGraded(response, "Alkaline phosphatase increased/ALP", "0");
        assertEquals("IU/L", response.getUnitOfMeasue());
        assertEquals(Double.valueOf(75.0), response.getTestValue());
    }

    @Test
    public void valueUpToThreeTimesUlnIsGradedOne() throws Exception {
        // 126 is about 2.75 times the ULN of 45.9, below 3 × 45.9 = 137.7.
        assertGraded(grade(1L, "ALT", "IU/L", 126.0, 5.0, 45.9), "Alanine aminotransferase increased/ALT", "1");
    }

    @Test
    public void valueInAConvertedUnitIsGraded() throws Exception {
        // The same lab code K gives a different term by direction: 6.0 is above ULN 5.1, 3.0 is
        // below LLN 3.5.
        assertGraded(grade(1L, "K", "mEq/L", 6.0, 3.5, 5.1), "Hyperkalemia/K", "2");
        assertGraded(grade(1L, "K", "mEq/L", 3.0, 3.5, 5.1), "Hypokalemia/K", "1");
        // 2499 mg/24hrs is graded as 2.499 g/24hrs
        assertGraded(grade(1L, "TUPR", "mg/24hrs", 2499.0, 50.0, 100.0), "Proteinuria/TUPR", "2");
    }

    @Test
    public void missingOrUnknownLabCodeFails() throws Exception {
        // The empty code is missing; the unknown code is present but invalid.
        assertFailed(grade(1L, "", "IU/L", 126.0, 5.0, 45.9), "Lab Test Id is missing");
        assertFailed(grade(1L, "XYZ", "IU/L", 126.0, 5.0, 45.9), "Lab Test Id is invalid");
    }

    @Test
    public void unitThatTheSourceDoesNotMapFails() throws Exception {
        // Source 1 has no mapping of ALT in mg/dL.
        assertFailed(grade(1L, "ALT", "mg/dL", 126.0, 5.0, 45.9), "Unit Of Measure is not valid for this lab test");
    }

    @Test
    public void limitsOutOfRangeOrNotInOrderFail() throws Exception {
        // The order check (LLN 50 over ULN 45.9) and the range checks on LLN and on the value give
        // separate messages; the range ones append the rule's bounds.
        assertFailed(grade(1L, "ALT", "IU/L", 126.0, 50.0, 45.9), "LLN does not lie below ULN");
        assertFailed(grade(1L, "ALT", "IU/L", 126.0, -5.0, 45.9), "LLN is out of range (0.0 to 100000.0)");
        assertFailed(grade(1L, "ALT", "IU/L", 200000.0, 5.0, 45.9), "Lab Value is out of range (0.0 to 100000.0)");
    }

    @Test
    public void textualMappingListsItsAlternateGrades() throws Exception {
        // 60 is below LLN 70; the mapping is not numeric, so the reply lists the grade that
        // depends on a qualitative condition.
        GradeResponse response = grade(1L, "FBS", "mg/dL", 60.0, 70.0, 110.0);
        assertGraded(response, "Hypoglycemia/FBS", "1");
        assertFalse(response.getNumeric());
        assertEquals("If Life-threatening consequences; seizures then grade = 4", response.getAlternateGradesMessage());
    }

    @Test
    public void newSourceIsGradedByItsId() throws Exception {
        // Maps the source's own code SGPT in U/L onto ALT in IU/L.
        Source source = new Source("New Lab");
        source.addSourceLabTestType("Alanine transaminase", "SGPT", "U/L", AssessableLabTestType.find(LabTestType.ALT,
                UnitOfMeasure.INTERNATIONAL_UNITS_PER_LITER), UnitOfMeasure.INTERNATIONAL_UNITS_PER_LITER, true, true);
        MappingFacade facade = new MappingFacade();
        Source saved = facade.save(source);
        try {
            // 250 is 6.25 times ULN 40; ALT fails for this source because codes are looked up per
            // source.
            assertGraded(grade(saved.getId(), "SGPT", "U/L", 250.0, 5.0, 40.0), "Alanine aminotransferase increased/SGPT", "3");
            assertFailed(grade(saved.getId(), "ALT", "IU/L", 126.0, 5.0, 45.9), "Lab Test Id is invalid");
        } finally {
            // Deleted in finally so that a failed assertion leaves no saved source behind.
            facade.delete(saved);
        }
    }

    @Test(expected = LabGradingException.class)
    public void requestThatIsNoJsonFails() throws Exception {
        // Malformed JSON throws LabGradingException instead of returning a failed response.
        new LabGradingFacade().grade("{\"sourceId\":1,");
    }

    @Test
    public void missedAssessmentReportsItsOwnReason() {
        LaboratoryTest test = new LaboratoryTest();
        test.setNumeric(true);
        test.setName(new CodedValue("ALT", "ALT", CodeSystem.CALAEGS));
        PhysicalQuantity value = new PhysicalQuantity(126.0, UnitOfMeasure.INTERNATIONAL_UNITS_PER_LITER);
        test.getLaboratoryTestResult().setNumericResult(new Interval<PhysicalQuantity>(value));
        // Open at both ends from the value to itself.
        test.getLaboratoryTestResult().setReferenceRange(new Interval<PhysicalQuantity>(value, false, value, false));
        AbnormalityAssessment graded = new AbnormalityAssessment(test.getLaboratoryTestResult());
        graded.setName(CTCTerm.values()[0].getCodedValue());
        graded.setStatus(AssessmentStatus.COMPLETED.getCodedValue());
        graded.getObservationResultSet().add(AbnormalityAssessmentResultHelper.buildGradeZero());
        AbnormalityAssessment missed = new AbnormalityAssessment(test.getLaboratoryTestResult());
        missed.setStatus(AssessmentStatus.CANCELLED.getCodedValue());
        missed.setMissedReason(Collections.singleton(ExceptionType.buildErrorMessage(ErrorSourceField.UOM,
                ExceptionType.INVALID_UOM)));
        // LinkedHashSet keeps the graded assessment first, so the reason comes from the cancelled
        // one even though it comes second.
        test.getLaboratoryTestResult().setAbnormalityAssessmentSet(new LinkedHashSet<AbnormalityAssessment>(
                List.of(graded, missed)));
        assertEquals("Unit Of Measure is not valid for this lab test", new GradeResponse(test).getFailedReson());
    }
}
