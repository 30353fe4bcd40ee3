/*
 * Holds the state shared by every rule: an expression string, optional lower and upper numeric
 * bounds, and an assessable lab test type. The lab test type is set through its setter after
 * construction, not by either constructor.
 */
package coh.cabig.calaegs.rule.types;

import coh.cabig.calaegs.reference.AssessableLabTestType;

public abstract class AbstractRule
{

	protected String expression;
	protected Double lowerBound;
	protected Double upperBound;
	protected AssessableLabTestType assessableLabTestType;
	

	public Double getLowerBound()
	{
		return lowerBound;
	}

	public Double getUpperBound()
	{
		return upperBound;
	}

	public String getExpression()
	{
		return expression;
	}

	public AssessableLabTestType getAssessableLabTestType()
	{
		return assessableLabTestType;
	}

	protected AbstractRule(String expr, Double lower, Double upper)
	{
		expression = expr;
		lowerBound = lower;
		upperBound = upper;
	}

	/**
	 * The primitive overload autoboxes both bounds. A rule built through it therefore always has
	 * non-null bounds, while the Double overload may store nulls.
	 */
	protected AbstractRule(String expr, double lower, double upper)
	{
		expression = expr;
		lowerBound = lower;
		upperBound = upper;
	}

	public void setAssessableLabTestType(AssessableLabTestType newVal)
	{
		assessableLabTestType = newVal;
	}

}
