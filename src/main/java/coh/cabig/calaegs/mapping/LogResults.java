/*
 * Holds one logged lab result as a persisted entity. It keeps the id of the lab result it came
 * from, the reported range bounds, unit, test code, name and value, all as text, plus an error
 * message. Values enter through the eight-argument constructor or the setters. The id is assigned
 * by the database identity column on insert and has no setter.
 */
package coh.cabig.calaegs.mapping;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class LogResults
{
	@Transient
	private static final long serialVersionUID = 20080495L;

	/**
	 * The id is null until the entity is inserted, since an identity column assigns it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * A plain Long rather than an association, so no join to the lab result row is mapped.
	 */
	private Long labResultsId;

	/**
	 * The range bounds are strings, so nothing here parses or checks them as numbers.
	 */
	private String rangeHigh;

	private String rangeLow;

	private String uom;

	private String labTestCode;

	private String labTestName;

	private String testValue;

	private String error;

	/**
	 * The no-argument constructor used by the persistence provider leaves every field null.
	 */
	@Deprecated
	public LogResults()
	{
	}

	/**
	 * Copies each argument as given, with no null or format check. Seven of the arguments are
	 * strings, so swapping two of them compiles but stores them in the wrong fields.
	 */
	public LogResults(Long labResultsId, String rangeHigh, String rangeLow, String uom, String labTestCode,
			String labTestName, String testValue, String error)
	{
		this.labResultsId = labResultsId;
		this.rangeHigh = rangeHigh;
		this.rangeLow = rangeLow;
		this.uom = uom;
		this.labTestCode = labTestCode;
		this.labTestName = labTestName;
		this.testValue = testValue;
		this.error = error;
	}

	public Long getId()
	{
		return id;
	}

	public Long getLabResultsId()
	{
		return labResultsId;
	}

	public void setLabResultsId(Long labResultsId)
	{
		this.labResultsId = labResultsId;
	}

	public String getRangeHigh()
	{
		return rangeHigh;
	}

	public void setRangeHigh(String rangeHigh)
	{
		this.rangeHigh = rangeHigh;
	}

	public String getRangeLow()
	{
		return rangeLow;
	}

	public void setRangeLow(String rangeLow)
	{
		this.rangeLow = rangeLow;
	}

	public String getUom()
	{
		return uom;
	}

	public void setUom(String uom)
	{
		this.uom = uom;
	}

	public String getLabTestCode()
	{
		return labTestCode;
	}

	public void setLabTestCode(String labTestCode)
	{
		this.labTestCode = labTestCode;
	}

	public String getLabTestName()
	{
		return labTestName;
	}

	public void setLabTestName(String labTestName)
	{
		this.labTestName = labTestName;
	}

	public String getTestValue()
	{
		return testValue;
	}

	public void setTestValue(String testValue)
	{
		this.testValue = testValue;
	}

	public String getError()
	{
		return error;
	}

	public void setError(String error)
	{
		this.error = error;
	}
}
