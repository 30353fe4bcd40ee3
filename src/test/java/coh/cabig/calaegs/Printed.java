/*
 * Captures what a Runnable prints to standard output and returns it as text.
 */
package coh.cabig.calaegs;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * What a main prints to standard output.
 */
public final class Printed {

    public static String by(Runnable main) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            main.run();
        } finally {
            // Restored even if run throws, so later output reaches the console.
            System.setOut(out);
        }
        return buf.toString();
    }
}
