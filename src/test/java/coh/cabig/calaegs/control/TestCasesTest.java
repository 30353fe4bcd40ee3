/*
 * Runs the sample program's main, captures what it prints, and checks the shape of the output: a
 * Started line, fifty graded lines and a Finished line, with no failures among them and exactly
 * three FBS lines that explain the rule they matched.
 */
package coh.cabig.calaegs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import coh.cabig.calaegs.Printed;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TestCasesTest {

    @Test
    public void sampleRunGradesEveryRequest() {
        String printed = Printed.by(() -> TestCases.main(new String[0]));
        List<String> lines = Arrays.asList(printed.split(System.lineSeparator()));
        assertEquals(52, lines.size());
        assertEquals("Started", lines.get(0));
        assertEquals("Finished", lines.get(51));
        int fbs = 0;
        for (String line : lines.subList(1, 51)) {
            assertFalse(line, line.contains("failed because"));
            // Text after " >> " is an explanation, so only the part before it is split; the tab
            // columns hold the test name with its code, the value, the LLN/ULN pair, the unit and
            // the grade.
            String[] columns = line.split(" >> ")[0].split("\t");
            assertEquals(line, 5, columns.length);
            assertTrue(line, columns[4].matches("[0-4]"));
            if (columns[0].endsWith("/FBS")) {
                fbs++;
                assertTrue(line, line.matches(".* >> If .* then grade = \\d.*"));
            }
        }
        assertEquals(3, fbs);
        assertTrue(lines.contains("Alanine aminotransferase increased/ALT\t126.0\t5.0/45.9\tIU/L\t1"));
        assertTrue(lines.contains("Proteinuria/TUPR\t3499.0\t50.0/100.0\tmg/24hrs\t2"));
    }
}
