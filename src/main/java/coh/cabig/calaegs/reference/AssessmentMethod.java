package coh.cabig.calaegs.reference;

import coh.cabig.calaegs.bridg.types.CodedValue;
import coh.cabig.calaegs.reference.types.CVEnum;

import java.util.HashSet;
import java.util.Set;

/**
 * How an assessment was reached: by the CTCAE criteria alone, by the institution's reference range,
 * or after a unit of measure conversion.
 */
public enum AssessmentMethod implements CVEnum {

    /**
     * Each code repeats its constant's name.
     */
    CTC_ONLY( new CodedValue( "CTC_ONLY", "CTCAE criteria only", CodeSystem.CALAEGS ) ),
    INSTITUTION( new CodedValue( "INSTITUTION", "Institution reference range", CodeSystem.CALAEGS ) ),
    CONVERSION( new CodedValue( "CONVERSION", "Unit of measure conversion", CodeSystem.CALAEGS ) );

    private CodedValue cv;


    AssessmentMethod( CodedValue codedValue )
    {
        this.cv = codedValue;
    }


    public CodedValue getCodedValue()
    {
        return cv;
    }


    /**
     * Each of these returns a new set, which the caller may add to.
     */
    public static Set<CodedValue> getCTCOnlySet()
    {
        return newSet( CTC_ONLY );
    }


    public static Set<CodedValue> getInstitutionSet()
    {
        return newSet( INSTITUTION );
    }


    public static Set<CodedValue> getConversionSet()
    {
        return newSet( CONVERSION );
    }


    private static Set<CodedValue> newSet( AssessmentMethod method )
    {
        Set<CodedValue> methods = new HashSet<CodedValue>();
        // The set holds the constant's own CodedValue, not a copy.
        methods.add( method.getCodedValue() );
        return methods;
    }
}
