package coh.cabig.calaegs.reference;

import coh.cabig.calaegs.bridg.types.CodedValue;
import coh.cabig.calaegs.reference.types.CVEnum;

/**
 * CTCAE grades; the display name is the grade a response shows.
 */
public enum CTCGrade implements CVEnum {

    /**
     * The display names are the grade strings a response returns, such as "0" or "2". Severity
     * rises with the grade.
     */
    ZERO( new CodedValue( "ZERO", "0", CodeSystem.CALAEGS ), 0 ),
    ONE( new CodedValue( "ONE", "1", CodeSystem.CALAEGS ), 1 ),
    TWO( new CodedValue( "TWO", "2", CodeSystem.CALAEGS ), 2 ),
    THREE( new CodedValue( "THREE", "3", CodeSystem.CALAEGS ), 3 ),
    FOUR( new CodedValue( "FOUR", "4", CodeSystem.CALAEGS ), 4 ),
    /**
     * No grade could be read; its severity matches no grade rule.
     */
    UNKNOWN( new CodedValue( "UNKNOWN", "Unknown", CodeSystem.CALAEGS ), -1 );

    private CodedValue cv;
    private int severity;


    CTCGrade( CodedValue codedValue, int severity )
    {
        this.cv = codedValue;
        this.severity = severity;
    }


    public CodedValue getCodedValue()
    {
        return cv;
    }


    /**
     * The numeric grade used for comparison. UNKNOWN gives -1, below every real grade, so no grade
     * rule matches it.
     */
    public int getSeverity()
    {
        return severity;
    }

}
