/*
 * Tests the static lookups in the reference package: AssessableLabTestType by lab test type and
 * unit, lab test and unit codes by primary or alternate code, coded values mapped back to enum
 * constants, and the error messages built by ExceptionType. The lookups hand back shared
 * instances, so assertSame checks identity rather than equality.
 */
package coh.cabig.calaegs.reference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import coh.cabig.calaegs.bridg.types.CodedString;
import coh.cabig.calaegs.bridg.types.CodedValue;
import coh.cabig.calaegs.processor.ProcessingHelper;
import coh.cabig.calaegs.rule.types.ErrorSourceField;
import coh.cabig.calaegs.rule.types.ValidationRule;

import org.junit.Test;

public class ReferenceLookupTest {

    @Test
    public void assessableTypeIsFoundByItsOwnUnitAndByAConvertedUnit() {
        AssessableLabTestType potassium = AssessableLabTestType.find(LabTestType.POTASSIUM,
                UnitOfMeasure.MILLIMOLES_PER_LITER);
        // Potassium is assessed in mmol/L, and looking it up in mEq/L returns the same object,
        // while a unit with no conversion gives null.
        assertSame(potassium, AssessableLabTestType.find(LabTestType.POTASSIUM, UnitOfMeasure.MILLIEQUIVALENTS_PER_LITER));
        assertNull(AssessableLabTestType.find(LabTestType.POTASSIUM, UnitOfMeasure.MILLIGRAMS_PER_DECILITER));
        assertTrue(AssessableLabTestType.find(UnitOfMeasure.MILLIEQUIVALENTS_PER_LITER).contains(potassium));
        // A lookup by type alone lists one assessable type for potassium and none for UNKNOWN.
        assertEquals(1, AssessableLabTestType.find(LabTestType.POTASSIUM).size());
        assertTrue(AssessableLabTestType.find(LabTestType.UNKNOWN).isEmpty());
        assertTrue(AssessableLabTestType.all().contains(potassium));
    }

    @Test
    public void llnIsRequiredOnlyWhereARuleReportsItMissing() {
        // isLlnRequired is true for potassium but false for ALT, which needs only the ULN.
        assertTrue(AssessableLabTestType.find(LabTestType.POTASSIUM, UnitOfMeasure.MILLIMOLES_PER_LITER).isLlnRequired());
        AssessableLabTestType alt = AssessableLabTestType.find(LabTestType.ALT, UnitOfMeasure.INTERNATIONAL_UNITS_PER_LITER);
        assertFalse(alt.isLlnRequired());
        assertTrue(alt.isUlnRequired());
        // ALT's value field has no enumeration, so getEnumValues returns null.
        assertNull(alt.getEnumValues(ErrorSourceField.VALUE));
    }

    @Test
    public void codesAreLookedUpByPrimaryAndAlternateCode() {
        assertSame(LabTestType.ANEMIA.getCodedValue(), LabTestType.find("HGB"));
        // Code lookup is case-sensitive, so "hgb" is not found.
        assertNull(LabTestType.find("hgb"));
        assertSame(UnitOfMeasure.THOUSANDS_PER_MICROLITER, UnitOfMeasure.find("K/uL"));
        // "10*3/mcL" is an alternate code for the same unit, and "mcg/L" is found the same way.
        assertSame(UnitOfMeasure.THOUSANDS_PER_MICROLITER, UnitOfMeasure.find("10*3/mcL"));
        assertSame(UnitOfMeasure.MICROGRAMS_PER_LITER, UnitOfMeasure.find("mcg/L"));
        // A spelling that matches neither a primary nor an alternate code returns null.
        assertNull(UnitOfMeasure.find("mg/24 hours"));
    }

    @Test
    public void codedValueMapsBackToItsEnumConstantElseTheDefault() {
        CodedValue two = new CodedValue("TWO", "2", CodeSystem.CALAEGS);
        assertSame(CTCGrade.TWO, CodedValue.toCVEnum(CTCGrade.UNKNOWN, two));
        // The code system takes part in the match: the same code in UCUM falls back to the
        // default, and so does null.
        assertSame(CTCGrade.UNKNOWN, CodedValue.toCVEnum(CTCGrade.UNKNOWN, new CodedValue("TWO", "2", CodeSystem.UCUM)));
        assertSame(CTCGrade.UNKNOWN, CodedValue.toCVEnum(CTCGrade.UNKNOWN, null));
        // same code, other display name: HEMOGLOBIN is not ANEMIA
        assertSame(LabTestType.HEMOGLOBIN, CodedValue.toCVEnum(LabTestType.UNKNOWN,
                new CodedValue("HGB", "Hemoglobin/HGB", CodeSystem.CALAEGS)));
    }

    @Test
    public void errorMessagesNameTheirFieldAndCarryItAsQualifier() {
        CodedString missing = ExceptionType.buildErrorMessage(ErrorSourceField.LABTEST_ID, ExceptionType.MISSING);
        assertEquals("Lab Test Id is missing", missing.getValue());
        assertTrue(ProcessingHelper.containsErrorSource(ErrorSourceField.LABTEST_ID.getCodedValue(), missing));
        assertFalse(ProcessingHelper.containsErrorSource(ErrorSourceField.UOM.getCodedValue(), missing));
        // Messages that differ only in their field are unequal.
        assertFalse(missing.equals(ExceptionType.buildErrorMessage(ErrorSourceField.UOM, ExceptionType.MISSING)));

        ValidationRule sanity = ValidationRule.makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true, 100.0, true);
        // The message text carries the rule's bounds, and its code is the exception type's name.
        CodedString outOfRange = ExceptionType.OUT_OF_RANGE.buildErrorMessage(sanity, 1);
        assertEquals("ULN is out of range (0.0 to 100.0)", outOfRange.getValue());
        assertEquals("OUT_OF_RANGE", outOfRange.getCode().getCode());
        assertTrue(ProcessingHelper.containsErrorSource(ErrorSourceField.UPPER_LIMIT_NORMAL.getCodedValue(), outOfRange));
    }
}
