/*
 * Exercises the two persistence paths, MappingFacade and BaseDAO, against one shared database:
 * saving, finding by id or by attribute/value pairs, refreshing and deleting entities. Most tests
 * create their own rows and delete them again. The shared-database test renames a seeded source
 * and one of its mappings, then restores both in a finally block. The tests rely on seed data:
 * source 1 with an ALT mapping of id 2, and a glucose mapping of id 10 that carries five alternate
 * grades.
 */
package coh.cabig.calaegs.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import coh.cabig.calaegs.Printed;
import coh.cabig.calaegs.control.LabGradingFacadeTest;
import coh.cabig.calaegs.control.MappingFacade;
import coh.cabig.calaegs.mapping.AlternateGrades;
import coh.cabig.calaegs.mapping.LogResults;
import coh.cabig.calaegs.mapping.Source;
import coh.cabig.calaegs.mapping.SourceLabTestType;
import coh.cabig.calaegs.reference.AssessableLabTestType;
import coh.cabig.calaegs.reference.LabTestType;
import coh.cabig.calaegs.reference.UnitOfMeasure;

import java.sql.DriverManager;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class PersistenceTest {

    /**
     * Builds an unsaved source with one glucose mapping in mg/dL and two CSV columns, so the tests
     * can check that these child rows are saved, loaded and deleted along with the source.
     */
    private static Source newSource(String name) {
        Source source = new Source(name);
        source.addSourceLabTestType("Glucose", "GLU", "mg/dL", AssessableLabTestType.find(LabTestType.GLUCOSE,
                UnitOfMeasure.MILLIGRAMS_PER_DECILITER), UnitOfMeasure.MILLIGRAMS_PER_DECILITER, true, true);
        source.addCsvField("code", "GLU");
        source.addCsvField("unit", "mg/dL");
        return source;
    }

    @Test
    public void mappingFacadeSavesLoadsAndDeletesASource() throws Exception {
        MappingFacade facade = new MappingFacade();
        // The test relies on save returning the stored entity with its generated id filled in.
        Source saved = facade.save(newSource("Facade Lab"));
        assertNotNull(saved.getId());

        List<Source> byName = new MappingFacade().load(Source.class, "name", "Facade Lab");
        assertEquals(1, byName.size());
        Source loaded = byName.get(0);
        assertEquals(saved.getId(), loaded.getId());
        // a source read through another facade is saved with its changes
        loaded.setName("Facade Lab 2");
        assertEquals("Facade Lab 2", facade.save(loaded).getName());
        // CSV fields keep their insertion order: "unit" was added second, so it is at index 1.
        assertEquals("unit", loaded.getCsvFieldList().get(1).getHeader());
        SourceLabTestType mapping = loaded.getSourceLabTestTypeSet().iterator().next();
        assertEquals("GLU", mapping.getSourceLabTestTypeCode());
        assertEquals(LabTestType.GLUCOSE, mapping.getAssessableLabTestType().getLabTestType());

        // The single-id form of load returns one entity, with its type given explicitly, and
        // delete is passed that loaded instance.
        facade.delete(facade.<Source>load(Source.class, saved.getId()));
        assertNull(new MappingFacade().load(Source.class, saved.getId()));
        // An attribute path may cross an association: "source.id" filters mappings by their owning
        // source, and an empty list shows that the mappings were deleted with the source.
        assertTrue(new MappingFacade().load(SourceLabTestType.class, "source.id", saved.getId()).isEmpty());
    }

    @Test
    public void baseDaoSavesLoadsRefreshesAndDeletesAnEntity() {
        BaseDAO dao = new BaseDAO();
        // Going by the getters used below, the arguments set labResultsId 42, uom "mEq/L",
        // labTestCode "K", labTestName "Potassium", testValue "6.0" and a null error.
        LogResults row = dao.save(new LogResults(42L, "5.1", "3.5", "mEq/L", "K", "Potassium", "6.0", null));
        assertNotNull(row.getId());
        row.setError("changed, not saved");
        // refresh rereads the row and discards the unsaved error text, so the stored null comes
        // back.
        dao.refresh(row);
        assertNull(row.getError());

        BaseDAO other = new BaseDAO();
        assertEquals("K", other.load(LogResults.class, row.getId()).getLabTestCode());
        // load takes any number of attribute/value pairs and matches rows on all of them, so a
        // single mismatched unit gives zero rows.
        assertEquals(1, other.load(LogResults.class, "labResultsId", 42L).size());
        assertEquals(1, other.load(LogResults.class, "labResultsId", 42L, "uom", "mEq/L").size());
        assertEquals(0, other.load(LogResults.class, "labResultsId", 42L, "uom", "mmol/L").size());
        assertEquals(1, other.load(LogResults.class, "labResultsId", 42L, "uom", "mEq/L", "testValue", "6.0").size());
        // loadFirst returns a single entity instead of a list.
        assertEquals(row.getId(), other.loadFirst(LogResults.class, "labTestName", "Potassium").getId());

        try {
            // The row was saved by another DAO, and deleting it through other throws
            // IllegalArgumentException; the next delete first loads the row through the same DAO.
            other.delete(row);
            fail();
        } catch (IllegalArgumentException detached) {
            // the failed delete leaves no transaction open
        }
        other.delete(other.load(LogResults.class, row.getId()));
        assertNull(new BaseDAO().load(LogResults.class, row.getId()));
    }

    @Test(expected = IllegalArgumentException.class)
    public void attributeNamesMustBeIdentifiers() {
        // An attribute name that is not a plain identifier is rejected with
        // IllegalArgumentException.
        new BaseDAO().load(LogResults.class, "uom = 'x' or 1", "1");
    }

    @Test
    public void bothFactoriesShareOneDatabase() throws Exception {
        Source throughFacade = new MappingFacade().save(newSource("Shared Facade Lab"));
        // A source saved through MappingFacade is read back by BaseDAO together with its mapping.
        Source read = new BaseDAO().load(Source.class, throughFacade.getId());
        assertEquals("Shared Facade Lab", read.getName());
        assertEquals(1, read.getSourceLabTestTypeSet().size());

        BaseDAO dao = new BaseDAO();
        Source throughDao = dao.save(newSource("Shared DAO Lab"));
        MappingFacade facade = new MappingFacade();
        assertEquals(1, facade.load(Source.class, "name", "Shared DAO Lab").size());
        // the seed data is still there for both
        assertEquals(1, facade.load(SourceLabTestType.class, "id", 10L).size());
        facade.delete(facade.<Source>load(Source.class, throughFacade.getId()));
        // dao deletes the instance it saved itself, which needs no prior load.
        dao.delete(throughDao);

        // a seed row changed through one factory holds once a pool opens a new connection
        Source seeded = facade.load(Source.class, 1L);
        // the ALT mapping of source 1, the same instance as in seeded's set
        SourceLabTestType alt = facade.load(SourceLabTestType.class, 2L);
        seeded.setName("Renamed Sample Lab");
        alt.setSourceUnitOfMeasureCode("U/L");
        // One save of the source also stores alt's new unit code, because alt belongs to the
        // source's mapping set.
        facade.save(seeded);
        try {
            Properties settings = new Properties();
            settings.load(getClass().getResourceAsStream("/hibernate.properties"));
            // as a pool does when it needs one more connection
            DriverManager.getConnection(settings.getProperty("hibernate.connection.url"),
                    settings.getProperty("hibernate.connection.username"),
                    settings.getProperty("hibernate.connection.password")).close();
            // New DAO and facade instances read the changed values after the extra connection is
            // opened.
            assertEquals("Renamed Sample Lab", new BaseDAO().load(Source.class, 1L).getName());
            assertEquals("U/L", new MappingFacade().<SourceLabTestType>load(SourceLabTestType.class, 2L)
                    .getSourceUnitOfMeasureCode());
            // Grading ALT 126 against 5.0–45.9 with the new unit code U/L still gives result "1",
            // the same grade the sample run prints for 126 IU/L.
            assertEquals("1", LabGradingFacadeTest.grade(1L, "ALT", "U/L", 126.0, 5.0, 45.9).getResult());
        } finally {
            // Restores the seed values so later tests see them unchanged; because alt is in
            // seeded's set, one save restores both.
            seeded.setName("Sample Lab");
            alt.setSourceUnitOfMeasureCode("IU/L");
            facade.save(seeded);
        }
    }

    @Test
    public void alternateGradesOfTheGlucoseMappingAreListed() {
        // The path runs from a grade through its CTC terms to the owning mapping, and mapping 10
        // has five alternate grades.
        List<AlternateGrades> grades = new BaseDAO().load(AlternateGrades.class, "ctcaeTerms.sourceLabTestType.id", 10L);
        assertEquals(5, grades.size());
        // AlternateGrades.main prints the set size first and then the text of each grade.
        String out = Printed.by(() -> AlternateGrades.main(new String[0]));
        assertTrue(out.startsWith("alternateGradesSet.size(): 5"));
        assertTrue(out.contains("Text: Insulin therapy initiated; hospitalization indicated"));
        String fbs = Printed.by(() -> SourceLabTestType.main(new String[0]));
        // Splitting on the label and subtracting one gives the number of times it appears; the -1
        // limit keeps a trailing empty piece, so a label at the very end still counts.
        assertEquals(5, fbs.split("TrendDefault : ", -1).length - 1);
        assertTrue(fbs.contains("Name: FBS" + System.lineSeparator() + "Grade: 4" + System.lineSeparator()
                + "Text: Life-threatening consequences; seizures" + System.lineSeparator() + "Type: Clinical"));
    }
}
