package coh.cabig.calaegs.reference;

import coh.cabig.calaegs.bridg.types.CodedValue;
import coh.cabig.calaegs.reference.types.CVEnum;

/**
 * Status of an abnormality assessment. A cancelled assessment is a critical error and is found by
 * its display name "Cancelled".
 */
public enum AssessmentStatus implements CVEnum {

    /**
     * A cancelled assessment is found by the display name "Cancelled". Renaming that text stops
     * cancelled assessments from being recognized.
     */
    CANCELLED( new CodedValue( "CANCELLED", "Cancelled", CodeSystem.CALAEGS ) ),
    ABORTED( new CodedValue( "ABORTED", "Aborted", CodeSystem.CALAEGS ) ),
    COMPLETED( new CodedValue( "COMPLETED", "Completed", CodeSystem.CALAEGS ) );

    private CodedValue cv;


    AssessmentStatus( CodedValue codedValue )
    {
        this.cv = codedValue;
    }


    public CodedValue getCodedValue()
    {
        return cv;
    }

}
