/*
 * Supplies the two CALAEGS coded values that mark whether an assessable value is uncertain, each
 * exposed through getCodedValue as CVEnum requires; there is no find method, so callers use the
 * constants directly.
 */
package coh.cabig.calaegs.reference;

import coh.cabig.calaegs.bridg.types.CodedValue;
import coh.cabig.calaegs.reference.types.CVEnum;

/**
 * Constants for uncertainty that are present within assessable values.
 */
public enum UncertaintyCode implements CVEnum {

    UNCERTAIN( new CodedValue( "UNCERTAIN", "Uncertain", CodeSystem.CALAEGS ) ),
    NO_UNCERTAINTY( new CodedValue( "NO_UNCERTAINTY", "No uncertainty", CodeSystem.CALAEGS ) );

    private CodedValue cv;


    UncertaintyCode( CodedValue codedValue )
    {
        this.cv = codedValue;
    }

    
    public CodedValue getCodedValue()
    {
        return cv;
    }

}
