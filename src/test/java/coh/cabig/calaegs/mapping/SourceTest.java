/*
 * Checks Source's in-memory validation without a database: repeated CSV headers, duplicate
 * mappings of a code and unit, one code mapped to two lab test types, and equality by value or by
 * id. isDuplicate and isConsistent judge a candidate mapping against the source's mapping set. The
 * tests add candidates to that set directly to see how each check treats mappings that are already
 * members.
 */
package coh.cabig.calaegs.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import coh.cabig.calaegs.reference.AssessableLabTestType;
import coh.cabig.calaegs.reference.LabTestType;
import coh.cabig.calaegs.reference.UnitOfMeasure;

import java.util.Collections;

import org.junit.Test;

public class SourceTest {

    /**
     * Both assessable types use mg/dL, so only the lab test type tells them apart.
     */
    private static final AssessableLabTestType GLUCOSE = AssessableLabTestType.find(LabTestType.GLUCOSE,
            UnitOfMeasure.MILLIGRAMS_PER_DECILITER);
    private static final AssessableLabTestType FIBRINOGEN = AssessableLabTestType.find(LabTestType.FIBRINOGEN,
            UnitOfMeasure.MILLIGRAMS_PER_DECILITER);

    @Test
    public void repeatedCsvColumnsAreReported() {
        Source source = new Source("csv");
        source.addCsvField("code", "A");
        source.addCsvField("value", "B");
        // validateCSVFormat returns a map from header to message, which is empty while every
        // header is distinct.
        assertTrue(source.validateCSVFormat().isEmpty());
        // A third field reuses the header "code", which produces exactly one entry keyed by that
        // header.
        source.addCsvField("code", "C");
        assertEquals(Collections.singletonMap("code", "CSV Column 'code' cannot be used more than once"),
                source.validateCSVFormat());
    }

    @Test
    public void anotherMappingOfTheSameCodeAndUnitIsADuplicate() {
        Source source = new Source("dupes");
        SourceLabTestType fbs = source.addSourceLabTestType("FBS", "FBS", "mg/dL", GLUCOSE,
                UnitOfMeasure.MILLIGRAMS_PER_DECILITER, true, false);
        SourceLabTestType again = new SourceLabTestType(source, "FBS", "FBS", "mg/dL", GLUCOSE,
                UnitOfMeasure.MILLIGRAMS_PER_DECILITER, true, false);
        SourceLabTestType otherUnit = new SourceLabTestType(source, "FBS", "FBS", "mmol/L", GLUCOSE,
                UnitOfMeasure.MILLIMOLES_PER_LITER, true, false);
        // isDuplicate does not count a mapping against itself, but a separate instance with the
        // same code and unit is a duplicate; the same code in another unit is not.
        assertFalse(source.isDuplicate(fbs));
        assertTrue(source.isDuplicate(again));
        assertFalse(source.isDuplicate(otherUnit));
        source.getSourceLabTestTypeSet().add(again);
        // The copy is still reported as a duplicate once it is in the set, because fbs matches it.
        assertTrue(source.isDuplicate(again));
        // valueEquals with false compares content: the unit decides the outcome between these
        // three mappings.
        assertTrue(fbs.valueEquals(again, false));
        assertFalse(fbs.valueEquals(otherUnit, false));
    }

    @Test
    public void aCodeMustKeepItsLabTestType() {
        Source source = new Source("consistency");
        source.addSourceLabTestType("FBS", "FBS", "mg/dL", GLUCOSE, UnitOfMeasure.MILLIGRAMS_PER_DECILITER, true, false);
        // A code may map to the same lab test type in another unit.
        assertTrue(source.isConsistent(new SourceLabTestType(source, "FBS", "FBS", "mmol/L", GLUCOSE,
                UnitOfMeasure.MILLIMOLES_PER_LITER, true, false)));
        SourceLabTestType fibrinogen = new SourceLabTestType(source, "FBS", "FBS", "mg/dL", FIBRINOGEN,
                UnitOfMeasure.MILLIGRAMS_PER_DECILITER, true, true);
        // Mapping FBS to fibrinogen conflicts with its glucose mapping.
        assertFalse(source.isConsistent(fibrinogen));
        source.getSourceLabTestTypeSet().add(fibrinogen);
        SourceLabTestType glucose = source.addSourceLabTestType("FBS", "FBS", "mmol/L", GLUCOSE,
                UnitOfMeasure.MILLIMOLES_PER_LITER, true, false);
        // Once the fibrinogen mapping is in the set, even a glucose mapping of FBS is judged
        // inconsistent.
        assertFalse(source.isConsistent(glucose));
    }

    @Test
    public void sourcesCompareByValueOrById() {
        Source a = new Source("lab");
        Source b = new Source("lab");
        // Without ids, equals is false, while valueEquals with false ignores ids but still
        // compares the read-only flag.
        assertFalse(a.equals(b));
        assertTrue(a.valueEquals(b, false));
        b.setReadOnly(true);
        assertFalse(a.valueEquals(b, false));
        a.setId(7L);
        b.setId(7L);
        // With ids compared, the differing read-only flag still makes them unequal until it is
        // cleared, and a different id does too.
        assertFalse(a.valueEquals(b, true));
        b.setReadOnly(false);
        assertTrue(a.valueEquals(b, true));
        b.setId(8L);
        assertFalse(a.valueEquals(b, true));
        b.setId(7L);
        // Equal ids make equals true.
        assertTrue(a.equals(b));
        // The code system uses the id as its code and the name as its display name.
        assertEquals("7", b.getSourceCodeSystem().getCodeSystem());
        assertEquals("lab", b.getSourceCodeSystem().getCodeSystemName());
    }
}
