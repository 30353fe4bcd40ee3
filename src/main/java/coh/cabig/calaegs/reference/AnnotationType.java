package coh.cabig.calaegs.reference;

import coh.cabig.calaegs.bridg.types.CodedValue;
import coh.cabig.calaegs.reference.types.CVEnum;

/**
 * Conditions a grade depends on that the lab value alone cannot show; the display name becomes the
 * comment of an uncertain grade.
 */
public enum AnnotationType implements CVEnum {

    /**
     * The display names become comments of uncertain grades, so editing the text changes what
     * callers see.
     */
    PHYSIOLOGIC( new CodedValue( "PHYSIOLOGIC", "With physiologic consequences", CodeSystem.CALAEGS ) ),
    PHYSIOLOGIC_ABSENT( new CodedValue( "PHYSIOLOGIC_ABSENT", "Without physiologic consequences", CodeSystem.CALAEGS ) );

    private CodedValue cv;


    AnnotationType( CodedValue codedValue )
    {
        this.cv = codedValue;
    }


    public CodedValue getCodedValue()
    {
        return cv;
    }

}
