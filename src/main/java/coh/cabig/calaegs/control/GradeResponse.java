/*
 * Turns a graded LaboratoryTest into flat display fields and a text summary. The constructor calls
 * setValues, which walks each abnormality assessment: a named, non-cancelled one fills the grade
 * fields and clears failed, any other fills them from the test itself plus the missed reason and
 * sets failed. Each pass overwrites the same fields, so the last assessment in the set's iteration
 * order decides the result. toString returns the summary setValues built or composes one from the
 * getters.
 */
package coh.cabig.calaegs.control;

import coh.cabig.calaegs.dao.BaseDAO;
import coh.cabig.calaegs.domain.AbnormalityAssessment;
import coh.cabig.calaegs.domain.AbnormalityAssessmentResult;
import coh.cabig.calaegs.domain.LaboratoryTest;
import coh.cabig.calaegs.mapping.AlternateGrades;
import coh.cabig.calaegs.mapping.CtcaeTerms;
import coh.cabig.calaegs.mapping.SourceLabTestType;

import java.util.List;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Keeps the LaboratoryTest, exposed through getLaboratoryTestList, out of Jackson's JSON output,
 * so only the flat fields are serialized.
 */
@JsonIgnoreProperties( { "laboratoryTestList" })
public class GradeResponse {

	private LaboratoryTest laboratoryTest;

	private String displayName;

	private Double testValue;

	private Double upperLimit;

	private Double lowerLimit;

	private String result;

	private String unitOfMeasue;

	private String failedReson;

	// Stays true unless setValues meets a graded assessment, so a test with no assessments reads
	// as failed.
	private Boolean failed = true;

	private Boolean numeric = true;

	private String resultString;

	private String message;

	private String trend;

	private String alternateGradesMessage;

	// Still false while the constructor runs setValues, so setting it afterwards only affects
	// later setValues calls.
	protected Boolean printResults = false;

	public GradeResponse() {
	}

	// setValues dereferences the test's result and its assessment set, so both must be non-null
	// here.
	public GradeResponse(LaboratoryTest laboratoryTest) {
		this();
		this.laboratoryTest = laboratoryTest;
		setValues();
	}

	public void setValues() {
		int x = 0;
		for (AbnormalityAssessment aa : laboratoryTest.getLaboratoryTestResult().getAbnormalityAssessmentSet()) {
			// Graded branch: the assessment has a name and its status display name is either
			// absent or anything other than "Cancelled".
			if (aa.getName() != null && (aa.getStatus().getDisplayName() == null || !aa.getStatus().getDisplayName().equals("Cancelled"))) {
				// The test value is the high end of the numeric result interval, the unit is that
				// of the reference range's high limit, and the grade is the coded result of the
				// first observation result in the set.
				resultString = "Lab test " + aa.getName().getDisplayName() + "/" + laboratoryTest.getName().getDisplayName() + " with test value "
						+ aa.getLaboratoryTestResult().getNumericResult().getHigh().getValue() + " and range "
						+ aa.getLaboratoryTestResult().getReferenceRange().getLow().getValue() + "/"
						+ aa.getLaboratoryTestResult().getReferenceRange().getHigh().getValue() + " and UoM "
						+ aa.getLaboratoryTestResult().getReferenceRange().getHigh().getUnit().getDisplayName() + " and trend "
						+ laboratoryTest.getLaboratoryTestResult().getTrend() + " successful : "
						+ ((AbnormalityAssessmentResult) aa.getObservationResultSet().iterator().next()).getCodedResult().getDisplayName();
				// Marks grades taken from numbers alone when the test is not numeric.
				if (!laboratoryTest.isNumeric()) {
					resultString += " NOTE: Grade based on numerical data only and MUST BE VERIFIED base on textual criteria.";
				}
				if (printResults) {
					System.out.println(resultString);
				}
				displayName = aa.getName().getDisplayName() + "/" + laboratoryTest.getName().getDisplayName();
				testValue = aa.getLaboratoryTestResult().getNumericResult().getHigh().getValue();
				lowerLimit = aa.getLaboratoryTestResult().getReferenceRange().getLow().getValue();
				upperLimit = aa.getLaboratoryTestResult().getReferenceRange().getHigh().getValue();
				unitOfMeasue = aa.getLaboratoryTestResult().getReferenceRange().getHigh().getUnit().getDisplayName();
				
				// The trend here comes from the assessment's result, while the summary above
				// prints the trend of the test's own result.
				if(aa.getLaboratoryTestResult().getTrend() != null)
				{
					trend = aa.getLaboratoryTestResult().getTrend().name();
				}
				else
				{
					trend = "NONE";
				}
				failed = false;
				result = ((AbnormalityAssessmentResult) aa.getObservationResultSet().iterator().next()).getCodedResult().getDisplayName();
				setNumeric(laboratoryTest.isNumeric());
				// Runs after unitOfMeasue is set, because getAlternateGradeMessage looks up the
				// test type by that unit.
				if (!getNumeric()) {
					setAlternateGradesMessage(getAlternateGradeMessage(aa.getName().getDisplayName(), laboratoryTest.getName().getDisplayName(), trend));
				}
				BaseDAO baseDao=new BaseDAO();
			} else {
				// The miss reason is read from the current assessment.
				resultString = "Lab test " + laboratoryTest.getName().getDisplayName() + " with test value "
						+ laboratoryTest.getLaboratoryTestResult().getNumericResult().getHigh().getValue() + " and range "
						+ laboratoryTest.getLaboratoryTestResult().getReferenceRange().getLow().getValue() + "/"
						+ laboratoryTest.getLaboratoryTestResult().getReferenceRange().getHigh().getValue() + " and UoM "
						+ laboratoryTest.getLaboratoryTestResult().getReferenceRange().getHigh().getUnit().getDisplayName()
						+ " and trend " + laboratoryTest.getLaboratoryTestResult().getTrend() + " failed because: "
						+ aa.getMissedReason().iterator().next().getValue();
				if (printResults) {
					System.out.println(resultString);
				}
				// Failed branch: name, value, range and unit come from the test's own result
				// instead of the assessment.
				displayName = laboratoryTest.getName().getDisplayName();
				testValue = laboratoryTest.getLaboratoryTestResult().getNumericResult().getHigh().getValue();
				lowerLimit = laboratoryTest.getLaboratoryTestResult().getReferenceRange().getLow().getValue();
				upperLimit = laboratoryTest.getLaboratoryTestResult().getReferenceRange().getHigh().getValue();
				unitOfMeasue = laboratoryTest.getLaboratoryTestResult().getReferenceRange().getHigh().getUnit().getDisplayName();
				if(laboratoryTest.getLaboratoryTestResult().getTrend() != null)
				{
					// For an enum that does not override toString, this gives the same constant
					// name as name() in the graded branch.
					trend = laboratoryTest.getLaboratoryTestResult().getTrend().toString();
				}
				else
				{
					trend = "NONE" ;
				}
				
				failed = true;
				// Takes the first missed reason in the assessment's set, so that set must not be
				// empty.
				failedReson = aa.getMissedReason().iterator().next().getValue();
			}
		}
	}

	public LaboratoryTest getLaboratoryTestList() {
		return laboratoryTest;
	}

	public void setLaboratoryTestList(LaboratoryTest laboratoryTest) {
		this.laboratoryTest = laboratoryTest;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Double getTestValue() {
		return testValue;
	}

	public void setTestValue(Double testValue) {
		this.testValue = testValue;
	}

	public Double getUpperLimit() {
		return upperLimit;
	}

	public void setUpperLimit(Double upperLimit) {
		this.upperLimit = upperLimit;
	}

	public Double getLowerLimit() {
		return lowerLimit;
	}

	public void setLowerLimit(Double lowerLimit) {
		this.lowerLimit = lowerLimit;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getUnitOfMeasue() {
		return unitOfMeasue;
	}

	public void setUnitOfMessure(String unitOfMeasue) {
		this.unitOfMeasue = unitOfMeasue;
	}

	public Boolean getNumeric() {
		return numeric;
	}

	public void setNumeric(Boolean numeric) {
		this.numeric = numeric;
	}

	public String getFailedReson() {
		return failedReson;
	}

	public void setFailedReson(String failedReson) {
		this.failedReson = failedReson;
	}

	public Boolean getFailed() {
		return failed;
	}

	public void setFailed(Boolean failed) {
		this.failed = failed;
	}

	public Boolean getPrintResults() {
		return printResults;
	}

	public void setPrintResults(Boolean printResults) {
		this.printResults = printResults;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTrend() {
		return trend;
	}

	public void setTrend(String trend) {
		this.trend = trend;
	}

	public String getAlternateGradesMessage() {
		return alternateGradesMessage;
	}

	public void setAlternateGradesMessage(String alternateGradesMessage) {
		this.alternateGradesMessage = alternateGradesMessage;
	}

	// Builds "If <text> then grade = <grade>" clauses for the CTCAE term named ctcaeName, drawn
	// from the alternate grades of the first SourceLabTestType matching the test name and current
	// unit, joined with ", ".
	private String getAlternateGradeMessage(String ctcaeName, String name, String trend) {
		StringBuffer buffer = new StringBuffer();
		BaseDAO baseDao = new BaseDAO();
		List<SourceLabTestType> sourceLabTestTypeList = baseDao.load(SourceLabTestType.class, "sourceLabTestTypeName", name, "sourceUnitOfMeasureCode",
				getUnitOfMeasue());
		// An empty lookup result makes get(0) throw IndexOutOfBoundsException.
		Set<CtcaeTerms> ctcaeTermsSet = sourceLabTestTypeList.get(0).getCtcaeTermsSet();
		for (CtcaeTerms ctcaeTerms : ctcaeTermsSet) {
			Set<AlternateGrades> alternateGradesSet = ctcaeTerms.getAlternateGradesSet();
			if (ctcaeName.equals(ctcaeTerms.getTerm())) {
				StringBuffer tempMessage = new StringBuffer();
				for (AlternateGrades altGrades : alternateGradesSet) {
					tempMessage.append("If " + altGrades.getQualitativeGradeText().getText() + " then grade = " + altGrades.getGrade());
					// Appends the clause only if the buffer does not already contain it, so
					// identical text and grade from two terms appear once.
					if (tempMessage.length() != 0 && !buffer.toString().contains(tempMessage.toString())) {
						buffer.append(tempMessage.toString());
						buffer.append(", ");
					}
					tempMessage.setLength(0);
				}
			}
		}
		// Drops the trailing ", ": for "If A then grade = 2, " the character at length-2 is the
		// comma, so the last two characters go and "If A then grade = 2" is returned; an empty
		// buffer returns "".
		if (buffer.length() > 0) {
			if (buffer.substring(buffer.length() - 2, buffer.length() - 1).equals(",")) {
				buffer.replace(buffer.length() - 2, buffer.length(), "");
			}
		}
		return buffer.toString();
	}

	@Override
	public String toString() {
		// A non-empty summary from setValues is returned as is; otherwise one is built from the
		// getters and cached, so later setter calls do not change the text.
		if (resultString != null && !resultString.equals("")) {
			return resultString;
		}
		if (this.getFailed()) {

			resultString = "Lab test " + getDisplayName() + " with test value " + getTestValue() + " and range " + getLowerLimit() + "/"
					+ getUpperLimit() + " and UoM " + getUnitOfMeasue() + " and trend " + getTrend() + " failed because: " + getFailedReson();
		} else {
			// The graded form is tab-separated: name, value, low/high range, unit and grade,
			// followed by " >> " and the alternate grade clauses for non-numeric tests.
			resultString = getDisplayName() + "\t" + getTestValue() + "\t" + getLowerLimit() + "/" + getUpperLimit() + "\t" + getUnitOfMeasue() + "\t"
					+ getResult();
			if (!this.getNumeric() && getAlternateGradesMessage().length() != 0) {
				resultString = resultString + " >> " + getAlternateGradesMessage();
			}
		}
		return resultString;
	}
}
