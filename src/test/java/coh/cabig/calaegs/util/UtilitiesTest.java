/*
 * Tests pin the observable behaviour of the project's helpers: string replacement and numeric
 * checks, loading files from the resource folder, required-field validation of a laboratory test,
 * serialization, interval inequality helpers, date parsing on a specimen, and field-based equality
 * of value classes. Each test builds its own objects, and the class holds no fields. Expected
 * values are literal text, so any change to output format or messages must be mirrored here.
 */
package coh.cabig.calaegs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import coh.cabig.calaegs.Printed;
import coh.cabig.calaegs.bridg.types.CodedValue;
import coh.cabig.calaegs.bridg.types.Identifier;
import coh.cabig.calaegs.bridg.types.Interval;
import coh.cabig.calaegs.bridg.types.PersonName;
import coh.cabig.calaegs.bridg.types.PhysicalQuantity;
import coh.cabig.calaegs.control.ResourceLoader;
import coh.cabig.calaegs.domain.LaboratoryTest;
import coh.cabig.calaegs.domain.Specimen;
import coh.cabig.calaegs.helper.LaboratoryTestResultHelper;
import coh.cabig.calaegs.reference.CodeSystem;
import coh.cabig.calaegs.reference.UnitOfMeasure;
import coh.cabig.calaegs.validator.ValidationHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class UtilitiesTest {

    @Test
    public void mainPrintsTheNumbersOfAFormula() {
        // The string from Printed.by is compared with two lines, each ended by
        // System.lineSeparator(), so the check holds whatever the platform's line ending.
        assertEquals("number =7.44" + System.lineSeparator() + "number =7.49" + System.lineSeparator(),
                Printed.by(() -> BasicUtils.main(new String[0])));
    }

    @Test
    public void replaceStringMovesPastTheInsertedText() {
        // The replacement contains the template itself, so the scan must resume after the inserted
        // text; otherwise "<=LLN" would be matched again and rewritten.
        assertEquals("(X<=LLN)&&(Y<=LLN)", BasicUtils.replaceString("(X<LLN)&&(Y<LLN)", "<LLN", "<=LLN"));
        // past the template's own length, and next to one just removed
        assertEquals("xBBBxBBBxBBB", BasicUtils.replaceString("xAxAxA", "A", "BBB"));
        // The StringBuffer overload gets the same input and must give the same result as the
        // String overload.
        assertEquals("xBBBxBBBxBBB", BasicUtils.replaceString(new StringBuffer("xAxAxA"), "A", "BBB").toString());
        // Adjacent matches are both removed. Removing the first "(" leaves "(X" with a new match
        // at the same position, so the scan must restart there rather than one character further
        // on.
        assertEquals("X", BasicUtils.replaceString("((X", "(", ""));
        assertEquals("X", BasicUtils.replaceString(new StringBuffer("((X"), "(", "").toString());
        // An empty string is not numeric, the text "NULL" counts as empty, a leading ">" is
        // allowed, and a word is rejected.
        assertFalse(BasicUtils.isAcceptableNumeric(""));
        assertTrue(BasicUtils.isEmpty("NULL"));
        assertTrue(BasicUtils.isAcceptableNumeric(">5"));
        assertFalse(BasicUtils.isAcceptableNumeric("five"));
    }

    @Test
    public void resourcesAreReadFromTheResourceFolder() throws Exception {
        assertTrue(ResourceLoader.exists("sample.txt"));
        assertFalse(ResourceLoader.exists("missing.txt"));
        InputStream[] streams = ResourceLoader.getResources(new String[] {"sample.txt"});
        // read() returns an int, so the first byte is compared with the char 's' by its numeric
        // value.
        assertEquals('s', streams[0].read());
        streams[0].close();
        try {
            // One missing name among several makes the whole call throw. The message shows that
            // names are looked up under /resources/.
            ResourceLoader.getResources(new String[] {"sample.txt", "missing.txt"});
            fail();
        } catch (RuntimeException expected) {
            assertEquals("unable to read required resource=/resources/missing.txt", expected.getMessage());
        }
    }

    @Test
    public void requiredFieldsAreReportedMissing() {
        LaboratoryTest test = new LaboratoryTest();
        assertTrue(ValidationHelper.isLabTestMissing(test));
        // A name whose code is the text "null" is still reported as missing, just like no name at
        // all.
        test.setName(new CodedValue("null", "x", CodeSystem.CALAEGS));
        assertTrue(ValidationHelper.isLabTestMissing(test));
        test.setName(new CodedValue("ALT", "x", CodeSystem.CALAEGS));
        assertFalse(ValidationHelper.isLabTestMissing(test));

        assertTrue(ValidationHelper.isPatientMissing(test));
        test.getSpecimen().getPatient().setIdentifier(new Identifier(null, "123"));
        assertFalse(ValidationHelper.isPatientMissing(test));
        assertTrue(ValidationHelper.isAccessionNumberMissing(test));
        assertTrue(ValidationHelper.isLabResultValueMissing(test.getLaboratoryTestResult()));

        PhysicalQuantity uln = new PhysicalQuantity(5.0, UnitOfMeasure.SECOND);
        // With only a high bound in the reference range, the lower limit counts as missing and the
        // upper limit does not.
        test.getLaboratoryTestResult().setReferenceRange(new Interval<PhysicalQuantity>(null, false, uln, false));
        assertTrue(ValidationHelper.isLlnMissing(test.getLaboratoryTestResult()));
        assertFalse(ValidationHelper.isUlnMissing(test.getLaboratoryTestResult()));
    }

    @Test
    public void laboratoryTestIsSerializable() throws Exception {
        LaboratoryTest test = new LaboratoryTest();
        test.getSpecimen().getPatient().setName(new PersonName("John", "Doe"));
        test.getSpecimen().getPatient().setIdentifier(new Identifier(null, "123"));
        // writeObject throws if any object reachable from the test is not serializable, so a new
        // non-serializable field anywhere in the graph fails this test.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(test);
    }

    @Test
    public void singleValueIsNoInequality() {
        PhysicalQuantity five = new PhysicalQuantity(5.0, UnitOfMeasure.SECOND);
        // The one-argument constructor puts the value in the high bound, and that alone is not an
        // inequality.
        Interval<PhysicalQuantity> value = new Interval<PhysicalQuantity>(five);
        assertEquals(five, value.getHigh());
        assertFalse(LaboratoryTestResultHelper.hasInequality(value));
        // A null low bound with its flag true reads as less-than; the mirror image reads as
        // bigger-than.
        assertTrue(LaboratoryTestResultHelper.isLessThan(new Interval<PhysicalQuantity>(null, true, five, false)));
        assertTrue(LaboratoryTestResultHelper.isBiggerThan(new Interval<PhysicalQuantity>(five, false, null, true)));
    }

    @Test
    public void specimenCollectionDateIsReadBack() {
        Specimen specimen = new Specimen();
        specimen.setSpecimenCollectionDateTime("1900-01-01T12:00:00");
        // The calendar is cleared so that milliseconds are zero, and it uses the default time
        // zone, so the string is expected to be read as local time.
        Calendar expected = Calendar.getInstance(TimeZone.getDefault());
        expected.clear();
        expected.set(1900, Calendar.JANUARY, 1, 12, 0, 0);
        assertEquals(expected.getTime(), specimen.getSpecimenCollectionDateTime());
        // A new Specimen returns null rather than a default date.
        assertEquals(null, new Specimen().getSpecimenCollectionDateTime());
    }

    @Test
    public void valueClassesCompareByTheirFields() {
        CodedValue a = new CodedValue("s", "second", CodeSystem.UCUM);
        // The CodeSystem here is a separate instance with equal fields, so equality and hashCode
        // must compare fields, not identity.
        CodedValue b = new CodedValue("s", "second", new CodeSystem(CodeSystem.UCUM.getCodeSystem(),
                CodeSystem.UCUM.getCodeSystemName(), CodeSystem.UCUM.getCodeSystemVersion()));
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, new CodedValue("s", "seconds", CodeSystem.UCUM));
        // quickEquals gives FALSE for an object of another type and null when the answer needs a
        // field-by-field comparison.
        assertEquals(Boolean.FALSE, EqualsUtil.quickEquals(a, "s"));
        assertEquals(null, EqualsUtil.quickEquals(a, b));
        assertTrue(EqualsUtil.valueEquals(new Object[] {1.0, null}, new Object[] {1.0, null}));
        // The hash depends on element order, so {1, 2} and {2, 1} must differ.
        assertNotEquals(EqualsUtil.hash(new Object[] {1, 2}), EqualsUtil.hash(new Object[] {2, 1}));
    }
}
