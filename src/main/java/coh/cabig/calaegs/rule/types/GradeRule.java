/*
 * Describes a rule that maps a lab value to a CTC grade and term, with an optional annotation,
 * value trend and related grade. Static factories build the condition text from bounds, using X
 * for the value and LLN or ULN as placeholders for the normal limits. They then pass the bounds on
 * to the constructors unchanged, so a null bound is stored as null.
 */
package coh.cabig.calaegs.rule.types;

import coh.cabig.calaegs.reference.AnnotationType;
import coh.cabig.calaegs.reference.CTCGrade;
import coh.cabig.calaegs.reference.CTCTerm;
import coh.cabig.calaegs.reference.ExpressionType;

public class GradeRule extends AbstractRule
{

    protected ExpressionType expressionType;
    /**
     * Set only by the constructors that take a trend; the seven-argument constructor leaves it
     * null.
     */
    protected ExpressionType valueTrend;
    protected CTCGrade ctcGrade;
    protected AnnotationType relatedAnnotation;
    protected CTCTerm ctcTerm;
    /**
     * Set only by the nine-argument constructor; null otherwise.
     */
    protected CTCGrade relatedGrade;


    public GradeRule(String expr, ExpressionType exprType, Double lower, Double upper,
                     CTCGrade grade, AnnotationType ra, CTCTerm term)
    {
        super(expr, lower, upper);
        expressionType = exprType;
        ctcGrade = grade;
        relatedAnnotation = ra;
        ctcTerm = term;
    }

    public GradeRule(String expr, ExpressionType exprType, ExpressionType trend, Double lower, Double upper,
                     CTCGrade grade, AnnotationType ra, CTCTerm term)
    {
        super(expr, lower, upper);
        expressionType = exprType;
        valueTrend = trend;
        ctcGrade = grade;
        relatedAnnotation = ra;
        ctcTerm = term;
    }


    public GradeRule(String expr, ExpressionType exprType,ExpressionType trend,  Double lower, Double upper,
                     CTCGrade grade, AnnotationType ra, CTCTerm term,CTCGrade rgrade)
    {
        super(expr, lower, upper);
        expressionType = exprType;
        valueTrend = trend;
        ctcGrade = grade;
        relatedAnnotation = ra;
        ctcTerm = term;
        relatedGrade = rgrade;
    }

    public ExpressionType getExpressionType()
    {
        return expressionType;
    }

    public CTCGrade getCTCGrade()
    {
        return ctcGrade;
    }

    public CTCTerm getCTCTerm()
    {
        return ctcTerm;
    }

    public AnnotationType getRelatedAnnotation()
    {
        return relatedAnnotation;
    }

    public ExpressionType getValueTrend() {
        return valueTrend;
    }

    public CTCGrade getRelatedGrade() {
        return relatedGrade;
    }




    /**
     * Builds a NUMERIC rule in which a null bound drops that side entirely. For example, low 3.0
     * inclusive with a null high gives "(X>=3.0) && true", and both bounds null gives "true &&
     * true".
     */
    public static GradeRule makeUnboundedNumericRule( Double low, boolean lowInclusive, Double high, boolean highInclusive,
                                                      CTCGrade grade, AnnotationType relatedAnnotation, CTCTerm term
    )
    {
        GradeRule gr = null;
        // This is built even when low is null, yielding "(X>null)", but the ternary below then
        // discards it.
        String lowExpr = "(X>" + (lowInclusive ? "=" : "") + low + ")";
        String highExpr = "(X<" + (highInclusive ? "=" : "") + high + ")";

        // a missing bound leaves that side unconstrained
        gr = new GradeRule((low == null ? "true" : lowExpr) + " && " + (high == null ? "true" : highExpr),
            	ExpressionType.NUMERIC, low, high, grade, relatedAnnotation, term);

        return gr;
    }



    /**
     * Same expression as the overload above, but the trend is passed through to the eight-argument
     * constructor.
     */
    public static GradeRule makeUnboundedNumericRule( ExpressionType trend, Double low, boolean lowInclusive, Double high, boolean highInclusive,
                                                      CTCGrade grade, AnnotationType relatedAnnotation, CTCTerm term
    )
    {
        GradeRule gr = null;
        String lowExpr = "(X>" + (lowInclusive ? "=" : "") + low + ")";
        String highExpr = "(X<" + (highInclusive ? "=" : "") + high + ")";

        // a missing bound leaves that side unconstrained
        gr = new GradeRule((low == null ? "true" : lowExpr) + " && " + (high == null ? "true" : highExpr),
            	ExpressionType.NUMERIC,trend, low, high, grade, relatedAnnotation, term);

        return gr;
    }

    /**
     * Unlike the unbounded form, a null bound becomes the normal-limit placeholder rather than
     * "true". For example, low null inclusive with high 2.5 exclusive gives "(X>=LLN) && (X<2.5)",
     * while the stored bounds stay null and 2.5.
     */
    public static GradeRule makeRangeBoundedNumericRule(Double low, boolean lowInclusive, Double high, boolean highInclusive,
                                                        CTCGrade grade, AnnotationType relatedAnnotation, CTCTerm term
    )
    {
        GradeRule gr = null;
        String lowExpr = "(X>" + (lowInclusive ? "=" : "") + (low == null ? "LLN" : low) + ")";
        String highExpr = "(X<" + (highInclusive ? "=" : "") + (high == null ? "ULN" : high) + ")";

        gr = new GradeRule(lowExpr + " && " + highExpr, ExpressionType.NUMERIC, low, high,
                grade, relatedAnnotation, term);

        return gr;
    }


    /**
     * Same expression as the overload above, with the trend stored as well.
     */
    public static GradeRule makeRangeBoundedNumericRule(ExpressionType trend,Double low, boolean lowInclusive, Double high, boolean highInclusive,
                                                        CTCGrade grade, AnnotationType relatedAnnotation, CTCTerm term
    ) {
        GradeRule gr = null;
        String lowExpr = "(X>" + (lowInclusive ? "=" : "") + (low == null ? "LLN" : low) + ")";
        String highExpr = "(X<" + (highInclusive ? "=" : "") + (high == null ? "ULN" : high) + ")";

        gr = new GradeRule(lowExpr + " && " + highExpr, ExpressionType.NUMERIC, trend,low, high,
                grade, relatedAnnotation, term);

        return gr;
    }


    /**
     * Grade ZERO for values inside the inclusive normal range. It is typed RANGE rather than
     * NUMERIC and carries no numeric bounds or annotation.
     */
    public static GradeRule makeWithinNormalRangeRule(CTCTerm term)
    {
        GradeRule gr = null;
        gr = new GradeRule("(X>=LLN) && (X<=ULN)", ExpressionType.RANGE, null, null,
            	CTCGrade.ZERO, null, term);

        return gr;
    }

}
