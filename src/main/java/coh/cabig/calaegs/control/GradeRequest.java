/*
 * Holds one grade request as mapped from JSON: source id, lab test type code and name, unit code,
 * measured value and the lower and upper normal limits. The fields are wrapper types, so a key
 * absent from the JSON leaves its field null. LabGradingFacade unboxes the three Double values, so
 * they must be present for grading.
 */
package coh.cabig.calaegs.control;

public class GradeRequest {
	/**
	 * Id of the Source whose code system is applied to the test type and unit codes.
	 */
	private Long sourceId;

	private String labTestType;

	private String labTestName;

	private String unitOfMessure;

	private Double testValue;

	private Double lowerLimitNormal;

	private Double upperLimitNormal;

	public Long getSourceId() {
		return sourceId;
	}

	public void setSourceId(Long sourceId) {
		this.sourceId = sourceId;
	}

	public String getLabTestType() {
		return labTestType;
	}

	public void setLabTestType(String labTestType) {
		this.labTestType = labTestType;
	}

	public String getLabTestName() {
		return labTestName;
	}

	public void setLabTestName(String labTestName) {
		this.labTestName = labTestName;
	}

	public String getUnitOfMessure() {
		return unitOfMessure;
	}

	public void setUnitOfMessure(String unitOfMessure) {
		this.unitOfMessure = unitOfMessure;
	}

	public Double getTestValue() {
		return testValue;
	}

	public void setTestValue(Double testValue) {
		this.testValue = testValue;
	}

	public Double getLowerLimitNormal() {
		return lowerLimitNormal;
	}

	public void setLowerLimitNormal(Double lowerLimitNormal) {
		this.lowerLimitNormal = lowerLimitNormal;
	}

	public Double getUpperLimitNormal() {
		return upperLimitNormal;
	}

	public void setUpperLimitNormal(Double upperLimitNormal) {
		this.upperLimitNormal = upperLimitNormal;
	}

	/**
	 * Joins the fields with "||" for log output; null fields print as "null".
	 */
	@Override
	public String toString() {
		return "sourceId: " + sourceId + "||labTestType: " + labTestType + "||labTestName: " + labTestName
				+ "||unitOfMessure: " + unitOfMessure + "||testValue: " + testValue + "||lowerLimitNormal: "
				+ lowerLimitNormal + "||upperLimitNormal: " + upperLimitNormal;
	}
}
