package coh.cabig.calaegs.reference;

import coh.cabig.calaegs.bridg.types.CodedString;
import coh.cabig.calaegs.bridg.types.CodedValue;
import coh.cabig.calaegs.reference.types.CVEnum;
import coh.cabig.calaegs.rule.types.ErrorSourceField;
import coh.cabig.calaegs.rule.types.ValidationRule;

import java.util.HashMap;
import java.util.Map;

/**
 * Kinds of data errors. An error message is a CodedString whose value is the readable reason and
 * whose code is the exception's, with the error source field's coded value as a qualifier, so that
 * processing can tell which field failed.
 */
public enum ExceptionType implements CVEnum {

    MISSING( new CodedValue( "MISSING", "is missing", CodeSystem.CALAEGS ) ),
    INVALID( new CodedValue( "INVALID", "is invalid", CodeSystem.CALAEGS ) ),
    INVALID_ENUM( new CodedValue( "INVALID_ENUM", "is not one of the allowed values", CodeSystem.CALAEGS ) ),
    DATATYPE( new CodedValue( "DATATYPE", "is not a number", CodeSystem.CALAEGS ) ),
    OUT_OF_RANGE( new CodedValue( "OUT_OF_RANGE", "is out of range", CodeSystem.CALAEGS ) ),
    INVALID_RANGE( new CodedValue( "INVALID_RANGE", "does not lie below ULN", CodeSystem.CALAEGS ) ),
    INVALID_UOM( new CodedValue( "INVALID_UOM", "is not valid for this lab test", CodeSystem.CALAEGS ) ),
    INVALID_SOURCE_CODE( new CodedValue( "INVALID_SOURCE_CODE", "is not a known source", CodeSystem.CALAEGS ) );

    /**
     * Qualifier name under which an error message's code holds the error source field.
     */
    private static final String ERROR_SOURCE = "errorSource";

    private CodedValue cv;


    ExceptionType( CodedValue codedValue )
    {
        this.cv = codedValue;
    }


    public CodedValue getCodedValue()
    {
        return cv;
    }


    /**
     * For example LABTEST_ID and MISSING give "Lab Test Id is missing".
     */
    public static CodedString buildErrorMessage( ErrorSourceField esf, ExceptionType et )
    {
        // Passes an empty detail, so the message carries no bounds. For example, UOM and
        // INVALID_UOM give "Unit Of Measure is not valid for this lab test".
        return et.buildErrorMessage( esf, "" );
    }


    /**
     * This exception for the rule's field, with the rule's bounds shown to the given number of
     * decimals (as they are when the precision is null); for example "LLN is out of range (0.0 to
     * 100000.0)".
     */
    public CodedString buildErrorMessage( ValidationRule rule, Integer numericPrecision )
    {
        String bounds = "";
        // Bounds are shown only when both are present. A rule with one open bound gives a bare
        // message.
        if( rule.getLowerBound() != null && rule.getUpperBound() != null )
        {
            bounds = " (" + format( rule.getLowerBound(), numericPrecision ) + " to "
                    + format( rule.getUpperBound(), numericPrecision ) + ")";
        }
        return buildErrorMessage( rule.getErrorSource(), bounds );
    }


    private CodedString buildErrorMessage( ErrorSourceField esf, String detail )
    {
        Map<String, CodedValue> qualifiers = new HashMap<String, CodedValue>();
        // Processing reads the failing field back from the code under this qualifier.
        qualifiers.put( ERROR_SOURCE, esf.getCodedValue() );
        // Builds a new CodedValue with its own qualifier map, so the enum's shared coded value is
        // never changed.
        CodedValue code = new CodedValue( cv.getCode(), cv.getDisplayName(), cv.getCodeSystem(), null, qualifiers, null );
        // Joins the field's display name, a space, this exception's display name and the detail.
        // For example, "LLN" and "is out of range" with detail " (0.0 to 100000.0)" give "LLN is
        // out of range (0.0 to 100000.0)".
        return new CodedString( esf.getCodedValue().getDisplayName() + " " + cv.getDisplayName() + detail, code );
    }


    private static String format( Double value, Integer numericPrecision )
    {
        // Without a precision, Double.toString gives "0.0" and "100000.0", but "1.0E7" for ten
        // million. With precision 2 the result is "0.00". String.format uses the default locale,
        // so the decimal separator may be a comma.
        return ( numericPrecision == null ) ? value.toString() : String.format( "%." + numericPrecision + "f", value );
    }
}
