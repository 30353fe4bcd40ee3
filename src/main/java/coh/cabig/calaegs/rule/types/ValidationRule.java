/*
 * Describes a rule that checks one source field and names the exception type raised when the check
 * fails. Static factories write the check as an expression string over X, LLN or ULN: presence
 * checks, sanity ranges, and case-insensitive enumerations. getValueEnumeration reads the allowed
 * values back out of an enumeration expression.
 */
package coh.cabig.calaegs.rule.types;

import coh.cabig.calaegs.reference.ExceptionType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationRule extends AbstractRule
{
    /**
     * Names which field a failure is reported against; the factories set it to the field the
     * expression tests.
     */
    protected ErrorSourceField errorSource;
    protected ExceptionType relatedException;


    public ValidationRule(String expr, Double lower, Double upper, ExceptionType re, ErrorSourceField esf)
    {
        super(expr, lower, upper);
        relatedException = re;
        errorSource = esf;
    }

    public ErrorSourceField getErrorSource()
    {
        return errorSource;
    }

    public ExceptionType getRelatedException()
    {
        return relatedException;
    }


    // routines to build default rules
    public static ValidationRule makeRequired(ErrorSourceField ef)
    {
        ValidationRule vr = null;

        // Only VALUE, LOWER_LIMIT_NORMAL and UPPER_LIMIT_NORMAL have a case. Any other field
        // returns null, and a null ef throws NullPointerException at the switch.
        switch (ef)
        {
            case VALUE:
                vr = new ValidationRule("X!=null", null, null,
                    ExceptionType.MISSING, ErrorSourceField.VALUE);
                break;
            case LOWER_LIMIT_NORMAL:
                vr = new ValidationRule("LLN!=null", null, null,
                    ExceptionType.MISSING, ErrorSourceField.LOWER_LIMIT_NORMAL);
                break;
            case UPPER_LIMIT_NORMAL:
                vr = new ValidationRule("ULN!=null", null, null,
                    ExceptionType.MISSING, ErrorSourceField.UPPER_LIMIT_NORMAL);
                break;
        }
        return vr;
    }


    public static ValidationRule makeLabValueRequired()
    {
        return makeRequired(ErrorSourceField.VALUE);
    }

    public static ValidationRule makeLLNRequired()
    {
        return makeRequired(ErrorSourceField.LOWER_LIMIT_NORMAL);
    }

    public static ValidationRule makeULNRequired()
    {
        return makeRequired(ErrorSourceField.UPPER_LIMIT_NORMAL);
    }


    /**
     * Both bounds are always set, since they are primitives. For example, VALUE with low 0
     * inclusive and high 14 exclusive gives "(X>=0.0) && (X<14.0)". Fields without a case return
     * null.
     */
    public static ValidationRule makeSanityCheck(ErrorSourceField ef, double low, boolean lowInclusive, double high, boolean highInclusive)
    {
        ValidationRule vr = null;
        String lowExpr = ">" + (lowInclusive ? "=" : "") + low;
        String highExpr = "<" + (highInclusive ? "=" : "") + high;

        switch (ef)
        {
            case VALUE:
                vr = new ValidationRule("(X" + lowExpr + ") && (X" + highExpr + ")",
                    low, high, ExceptionType.INVALID, ErrorSourceField.VALUE);
                break;
            case LOWER_LIMIT_NORMAL:
                vr = new ValidationRule("(LLN" + lowExpr + ") && (LLN" + highExpr + ")",
                    low, high, ExceptionType.INVALID, ErrorSourceField.LOWER_LIMIT_NORMAL);
                break;
            case UPPER_LIMIT_NORMAL:
                vr = new ValidationRule("(ULN" + lowExpr + ") && (ULN" + highExpr + ")",
                    low, high, ExceptionType.INVALID, ErrorSourceField.UPPER_LIMIT_NORMAL);
                break;
        }
        return vr;
    }

    /**
     * ORs one case-insensitive comparison per value. For example, {"Neg","Pos"} gives
     * "X".equalsIgnoreCase("Neg") || "X".equalsIgnoreCase("Pos"). An empty array leaves expr
     * empty, so the trim below throws StringIndexOutOfBoundsException.
     */
    public static ValidationRule makeEnumeration(ErrorSourceField ef, String[] values)
    {
        String base = "\"X\".equalsIgnoreCase(\"${value}\")";
        String expr = "";

        for (int i=0; i<values.length; i++)
        {
            expr += base.replace("${value}", values[i]);
            expr += " || ";
        }

        // remove the last " || "
        expr = expr.substring(0, expr.length()-4);

        return new ValidationRule(expr, null, null, ExceptionType.INVALID_ENUM, ef);

    }

    /**
     * Reverses makeEnumeration by capturing the quoted argument of each equalsIgnoreCase call, in
     * expression order. The quoted "X" is not matched because it comes before the method name.
     * Expressions without such calls return an empty list.
     */
    public List<String> getValueEnumeration()
    {
        String base = "equalsIgnoreCase\\(\"([^\"]*)\"\\)";
        List<String> results = new ArrayList<String>();

        Matcher matcher = Pattern.compile(base).matcher(this.expression);
        while(matcher.find()) {
            results.add(matcher.group(1));
        }

        return results;
    }



}
