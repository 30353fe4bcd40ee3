/*
 * Turns the grading rules of a lab test type into abnormality assessments for one lab result, but
 * only when the result has none yet. execute groups the rules by adverse-event term code and runs
 * buildOverlapAssessment once for each term, for one or two terms only. assembleAssessment then
 * flattens each returned map into the set stored on the result. buildOverlapAssessment first
 * checks whether the result's reference range overlaps the grade bounds or leaves a gap against
 * them, then evaluates each rule with a RuleAdapter and routes each matching grade into a CTC map
 * or an institution map keyed by term code. updateAEAssessmentMap is the single place those maps
 * are filled, and the flags recorded beside them (annotation, gap) are read back during assembly.
 */
package coh.cabig.calaegs.processor;

import coh.cabig.calaegs.bridg.ObservationResult;
import coh.cabig.calaegs.bridg.types.CodedValue;
import coh.cabig.calaegs.bridg.types.Interval;
import coh.cabig.calaegs.bridg.types.TimeStamp;
import coh.cabig.calaegs.domain.AbnormalityAssessment;
import coh.cabig.calaegs.domain.AbnormalityAssessmentResult;
import coh.cabig.calaegs.domain.LaboratoryTestResult;
import coh.cabig.calaegs.helper.AbnormalityAssessmentResultHelper;
import coh.cabig.calaegs.helper.GradeRuleHelper;
import coh.cabig.calaegs.helper.LaboratoryTestResultHelper;
import coh.cabig.calaegs.helper.PrintHelper;
import coh.cabig.calaegs.reference.AssessmentMethod;
import coh.cabig.calaegs.reference.AssessmentStatus;
import coh.cabig.calaegs.reference.CTCGrade;
import coh.cabig.calaegs.reference.ExpressionType;
import coh.cabig.calaegs.reference.UncertaintyCode;
import coh.cabig.calaegs.rule.RuleAdapter;
import coh.cabig.calaegs.rule.RuleException;
import coh.cabig.calaegs.rule.RuleValue;
import coh.cabig.calaegs.rule.types.GradeRule;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * generate adverse event list with proper grade if available
 * 
 * 
 */
public class GradingProcessor implements LabResultProcessor {

	private Logger logger = Logger.getLogger(GradingProcessor.class);

	/**
	 * Always returns null, as Void requires; the graded assessments go back through
	 * processorValue's lab test instead. A RuleException is logged and rethrown, so no new
	 * assessment set is stored when rule evaluation fails part way.
	 */
	public Void execute(ProcessorValue processorValue) throws LabProcessingException {

		logger.debug("Begin execute");
		
		// These stay null unless rule evaluation runs, and a null map is skipped during assembly.
		HashMap<String, HashMap> primaryAeAssessmentMap = null;
		HashMap<String, HashMap> secondaryAeAssessmentMap = null;

		try {

			LaboratoryTestResult laboratoryResult = processorValue
					.getLaboratoryTest().getLaboratoryTestResult();

			// A null set counts the same as an empty one, and both lead into grading.
			if (laboratoryResult.getAbnormalityAssessmentSet() != null
					&& laboratoryResult.getAbnormalityAssessmentSet().size() != 0) {

				// Do nothing if abnormality assessment already exists
				logger.debug("assessment set = "
						+ laboratoryResult.getAbnormalityAssessmentSet()
						+ ",assessment size = "
						+ laboratoryResult.getAbnormalityAssessmentSet()
								.size());

				// graded assessments carry no missed reason, so the set itself is logged
				logger
						.debug("assessment error = "
								+ laboratoryResult
										.getAbnormalityAssessmentSet()
										.iterator().next().getMissedReason());

			} else {
				
				HashSet adverseEventAssessmentList = new HashSet<AbnormalityAssessment>();

				// One entry per term code. For example, four rules for one term and two for
				// another give a map of size 2.
				HashMap<String, Set> rules = divide(processorValue.getSourceLabTestType()
						.getAssessableLabTestType().getGradeRuleSet());

				logger.debug("######### Begin Rule Evaluation size = " + rules.size());
				
				// Only rule sets with one or two terms are graded. With zero terms, or three or
				// more, both maps stay null and an empty assessment set is stored.
				if (rules.size() == 1)
					primaryAeAssessmentMap = buildOverlapAssessment(
							rules.values().iterator().next(), processorValue);

				else if (rules.size() == 2) {
					// Which term is evaluated first follows HashMap iteration order, but both maps
					// are added to the same set, so the order does not change the result.
					Iterator<Set> ite = rules.values().iterator();
					primaryAeAssessmentMap = buildOverlapAssessment(ite.next(),
							processorValue);
					secondaryAeAssessmentMap = buildOverlapAssessment(ite
							.next(), processorValue);
				}
				logger.debug("######### End Rule Evaluation and Begin Assembling#############");
				if (primaryAeAssessmentMap != null)
					adverseEventAssessmentList
							.addAll(assembleAssessment(primaryAeAssessmentMap));
				if (secondaryAeAssessmentMap != null)
					adverseEventAssessmentList
							.addAll(assembleAssessment(secondaryAeAssessmentMap));
				
				logger.debug("Size of AE List = " + adverseEventAssessmentList.size());
				// The new set replaces the old one even when no rule matched and the set is empty.
				laboratoryResult.setAbnormalityAssessmentSet(adverseEventAssessmentList);
				processorValue.getLaboratoryTest().setLaboratoryTestResult(laboratoryResult);	
			}

		} catch (RuleException rx) {
			logger.error(rx.getMessage(), rx);
			// Rethrown after logging so the caller still sees the failure.
			throw rx;
		}
		
		logger.debug("End execute");
		
		return null;
	}

	/**
	 * Returns a map with keys "CTC" and "INST" (each present only when non-empty) and "FLAG"
	 * (always present). Without a grade 1 rule (a term whose CTCAE grades start at 2) the overlap
	 * and gap checks are skipped and the rules alone decide.
	 */
	private HashMap<String, HashMap> buildOverlapAssessment(
			Set<GradeRule> ruleSet, ProcessorValue processorValue)
			throws RuleException {

		// Overlap is decided once, before the rule loop, from the grade bounds and the reference
		// range; it then steers where every match is stored.
		boolean hasOverlapping = false;
		boolean isOutOfBound = false;
		boolean hasAnnotation = false;
		// Set only by the gap check below. When it is true, any match without overlap goes to the
		// CTC map instead of the institution map.
		boolean hasGap = false;
		// Computed only for a numeric grade 1 rule, otherwise false; it is passed to every
		// updateAEAssessmentMap call so that newly created assessments get the conversion method
		// set.
		boolean hasConversion = false;
		
		HashMap<String, HashMap> assessmentMap = new HashMap<String, HashMap>();
		
		HashMap<String, AbnormalityAssessment> ctcAeAssessmentMap = null;
		HashMap<String, AbnormalityAssessment> instAeAssessmentMap = null;
		HashMap<String, Boolean> flagMap = new HashMap<String, Boolean>();
		
		GradeRule zeroGradeRule = null;
		GradeRule primaryGradeRule = null;
		GradeRule secondaryGradeRule = null;
		GradeRule gradeRule = null;

		Double lowerBound = null;
		Double upperBound = null;

		RuleAdapter ruleAdapter = new RuleAdapter();

		AbnormalityAssessmentResult grade = null;
		
		LaboratoryTestResult laboratoryResult = processorValue
				.getLaboratoryTest().getLaboratoryTestResult();

		RuleValue ruleValue = new RuleValue();
		ruleValue.setLabData(laboratoryResult);
		ruleValue.setSourceLabTestType(processorValue.getSourceLabTestType());

		ctcAeAssessmentMap = new HashMap<String, AbnormalityAssessment>();
		instAeAssessmentMap = new HashMap<String, AbnormalityAssessment>();

		// Rules fetched for grades 0, 1 and 3; the code treats each of them as possibly null.
		zeroGradeRule = GradeRuleHelper.getGradeRule(ruleSet, 0);
		primaryGradeRule = GradeRuleHelper.getGradeRule(ruleSet, 1);
		secondaryGradeRule = GradeRuleHelper.getGradeRule(ruleSet, 3);

		// The bounds come from the grade 1 rule only, and both stay null when there is none.
		lowerBound = primaryGradeRule == null ? null : primaryGradeRule.getLowerBound();
		upperBound = primaryGradeRule == null ? null : primaryGradeRule.getUpperBound();
				
		// The range checks apply only to a numeric grade 1 rule. Otherwise every flag stays false
		// and the rule loop alone decides the routing.
		if (primaryGradeRule != null && primaryGradeRule.getExpressionType().equals(
				ExpressionType.NUMERIC)) {

			logger.debug("------------> Check Overlap Lower Bound = "
					+ lowerBound + ",Upper Bound = " + upperBound + ",Trend="+primaryGradeRule.getValueTrend());

			hasConversion = ProcessingHelper.needConversionFactor(processorValue.getSourceLabTestType());

			// Without a numeric result no overlap or gap is examined, although hasConversion has
			// already been set.
			if (processorValue.getLaboratoryTest().getLaboratoryTestResult()
					.getNumericResult() != null) {

				// The rule bounds are divided by the factor before they are compared with the
				// result. For example, a bound of 10 with factor 2 becomes 5.
				if (ProcessingHelper.needConversionFactor(processorValue.getSourceLabTestType())) {
					if (lowerBound != null)
						lowerBound = lowerBound
								/ ProcessingHelper
										.getConversionFactorDouble(
												processorValue.getSourceLabTestType());
					if (upperBound != null)
						upperBound = upperBound
								/ ProcessingHelper
										.getConversionFactorDouble(
												processorValue.getSourceLabTestType());
				}

				// With a decreasing trend, overlap needs a lower bound and a positive
				// hasOverlapDecreasing.
				if (primaryGradeRule.getValueTrend().equals(
						ExpressionType.VALUE_DECREASING)) {

					if (lowerBound != null
							&& ProcessingHelper.hasOverlapDecreasing(
									laboratoryResult.getNumericResult(),
									lowerBound, laboratoryResult
											.getReferenceRange())) {
						logger.debug("!!!!! Overlap and Value Decreasing !!!!!");
						hasOverlapping = true;
					} else
						hasOverlapping = false;

				} else if (primaryGradeRule.getValueTrend().equals(
						ExpressionType.VALUE_INCREASING)) {

					// With an increasing trend the upper-bound check comes first. Failing that, a
					// lower bound counts as overlap when the upper reference limit is at or above
					// it and the result's high value does not exceed that limit.
					if (upperBound != null
							&& ProcessingHelper.hasOverlapIncreasing(
									laboratoryResult.getNumericResult(),
									upperBound, laboratoryResult
											.getReferenceRange())) {
						logger.debug("!!!!! Overlap and Value Increasing !!!!!");
						hasOverlapping = true;
					}
					else if (lowerBound != null) {
						
						// Worked example: upper reference limit 40, lower bound 35, result 38.
						// Since 40 >= 35 and 38 <= 40, the result is overlapping.
						if ( laboratoryResult.getReferenceRange().getHigh().getValue()>=lowerBound) {
							if (laboratoryResult.getNumericResult().getHigh().getValue() <= laboratoryResult.getReferenceRange().getHigh().getValue() ) {
								logger.debug("!!!!! Overlap and Value Increasing !!!!! for lowerbound ");
								hasOverlapping = true;
							}
							else
								hasOverlapping = false;
						} else
							hasOverlapping = false;
					}
					else
						hasOverlapping = false;
				}

				// This falls back to the grade 3 rule only when grade 1 found no overlap and has
				// no upper bound. The grade 3 bounds are used as stored, without the conversion
				// division, and they replace lowerBound for the gap check below.
				if (!hasOverlapping && secondaryGradeRule != null && upperBound == null) {
					lowerBound = secondaryGradeRule.getLowerBound();
					upperBound = secondaryGradeRule.getUpperBound();

					if (secondaryGradeRule.getValueTrend().equals(
							ExpressionType.VALUE_DECREASING)) {

						if (lowerBound != null
								&& ProcessingHelper.hasOverlapDecreasing(
										laboratoryResult.getNumericResult(),
										lowerBound, laboratoryResult.getReferenceRange())) {
							logger.debug("!!!!! Overlap and Value Decreasing !!!!!");
							hasOverlapping = true;
						} else
							hasOverlapping = false;

					} else if (secondaryGradeRule
							.getValueTrend()
							.equals(ExpressionType.VALUE_INCREASING)) {

						if (upperBound != null
								&& ProcessingHelper.hasOverlapIncreasing(
										laboratoryResult.getNumericResult(),
										upperBound, laboratoryResult
												.getReferenceRange())) {
							logger.debug("!!!!! Overlap and Value Increasing !!!!!");
							hasOverlapping = true;

						} else if (lowerBound != null 
								&& laboratoryResult.getReferenceRange().getHigh().getValue()>=lowerBound) {
							// In this grade 3 branch the result value itself is not compared; it
							// is enough that the upper reference limit reaches the lower bound.
							hasOverlapping = true;
						}
						else
							hasOverlapping = false;
					}

				}
				
				// The gap test runs whatever the overlap outcome. It uses the lowerBound assigned
				// last, which may be the grade 3 one, together with the upper reference limit.
				if ( primaryGradeRule.getValueTrend().equals(ExpressionType.VALUE_INCREASING) 
						&& ProcessingHelper.hasGap(LaboratoryTestResultHelper.getNumericResult(laboratoryResult), lowerBound,  laboratoryResult.getReferenceRange().getHigh().getValue())) {
					hasGap = true;
					logger.debug("Has Gap lowerBound = " + lowerBound + ", result ="+laboratoryResult.getNumericResult().getHigh().getValue() +", uln = "+laboratoryResult.getReferenceRange().getHigh());
					
					// A gap puts the grade 1 result straight into the institution map before any
					// rule is evaluated, and also its related grade when one is set.
					updateAEAssessmentMap(instAeAssessmentMap,
							primaryGradeRule,
							AbnormalityAssessmentResultHelper
									.build(primaryGradeRule),
							laboratoryResult, hasConversion);
					
					if (primaryGradeRule.getRelatedGrade() != null) {

						// The related grade's rule is looked up in the same rule set by its
						// severity.
						updateAEAssessmentMap(
								instAeAssessmentMap,
								GradeRuleHelper.getGradeRule(ruleSet,
										primaryGradeRule.getRelatedGrade().getSeverity()),
										AbnormalityAssessmentResultHelper.build(GradeRuleHelper.getGradeRule(ruleSet,
										primaryGradeRule.getRelatedGrade().getSeverity())), laboratoryResult, hasConversion);								
					}
				}
			}
		}

		Iterator ruleIte = ruleSet.iterator();

		logger.debug("------------> going throught rules of size = "
				+ ruleSet.size());

		while (ruleIte.hasNext()) {

			gradeRule = (GradeRule) ruleIte.next();

			logger.debug("*** Start term = " + gradeRule.getCTCTerm()
					+ ", grade=" + gradeRule.getCTCGrade().getSeverity()
					+ ", expression=" + gradeRule.getExpression()
					+ " annotation = " + gradeRule.getRelatedAnnotation() 
					+ "lowerbound =" + gradeRule.getLowerBound()
					+ ", Trend="+gradeRule.getValueTrend());

			// One RuleValue is reused for all rules; only the criterion changes from rule to rule.
			ruleValue.setRuleCriterion(gradeRule);

			// Every rule in the set is evaluated, so several grades can match and each match is
			// recorded.
			if (ruleAdapter.execute(ruleValue)) {

				grade = AbnormalityAssessmentResultHelper.build(gradeRule);

				logger.debug("!!!!! Grade Match !!!!!");
				// The trend left on the result is the one from the last matching rule.
				laboratoryResult.setTrend(gradeRule.getValueTrend());
				
				if (gradeRule.getRelatedAnnotation() != null)
					hasAnnotation = true;

				// A non-zero grade with overlap goes to the institution map if isOutOfBound is
				// set, else to the CTC map. Failing that, a gap sends the match to the CTC map.
				// All remaining matches, including grade 0 without a gap, go to the institution
				// map.
				if (gradeRule.getCTCGrade().getSeverity() > 0 && hasOverlapping) {
					
					if (isOutOfBound) {

						logger.debug("######### isOutOfBound &&  hasOverlapping && grade > 0 #########");
							
						updateAEAssessmentMap(instAeAssessmentMap, gradeRule,
								grade, laboratoryResult, hasConversion);
					
					} else {
					
						logger.debug("######### hasOverlapping && grade > 0 #########");
					
						updateAEAssessmentMap(ctcAeAssessmentMap, gradeRule,
								grade, laboratoryResult, hasConversion);
					}
				
				} else if (hasGap) {
					
					logger.debug("######### hasGap && (grade = 0 or has no overlap)#########");
					
					updateAEAssessmentMap(ctcAeAssessmentMap, gradeRule,
							grade, laboratoryResult, hasConversion);
					
				} else {
					
					logger.debug("######### grade = 0 or has not overlap#########");
					
					updateAEAssessmentMap(instAeAssessmentMap, gradeRule,
							grade, laboratoryResult, hasConversion);
					
				}
				PrintHelper.printLaboratoryTestResult(laboratoryResult);
			}
		}

		// When overlap exists but neither map holds a grade 0 observation, a grade 0 entry is
		// added to the institution map.
		if (!(hasGradeZero(ctcAeAssessmentMap.values()) || hasGradeZero(instAeAssessmentMap.values()) )) {
			logger.debug(">>>>>>>>>>>> Grade 0 not entered and hasOverlapping = " + hasOverlapping);
			if (hasOverlapping) {
				if (zeroGradeRule != null) {
					updateAEAssessmentMap(
						instAeAssessmentMap,
						zeroGradeRule,
						AbnormalityAssessmentResultHelper
								.build(zeroGradeRule),
						laboratoryResult, hasConversion);
				} else {
					// Without a grade 0 rule, the grade 1 rule supplies the term. It is non-null
					// here because overlap is only ever set inside the block that requires a grade
					// 1 rule.
					updateAEAssessmentMap(
							instAeAssessmentMap,
							primaryGradeRule,
							AbnormalityAssessmentResultHelper
									.buildGradeZero(),
							laboratoryResult, hasConversion);
				}	
			}
		}
		
		// The flags travel with the maps so that assembleAssessment can read them for each term.
		flagMap.put("hasAnnotation", hasAnnotation);
		flagMap.put("hasGap", hasGap);
		
		// Empty maps are left out, so assembleAssessment tests whether each key is present rather
		// than the map's size.
		if (ctcAeAssessmentMap.size()>0)
			assessmentMap.put("CTC", ctcAeAssessmentMap);
		
		if (instAeAssessmentMap.size()>0)
			assessmentMap.put("INST", instAeAssessmentMap);
	
		// FLAG is always present, and assembleAssessment casts its values without a null check.
		assessmentMap.put("FLAG", flagMap);
		
		return assessmentMap;
	}
	
	/**
	 * Each entry becomes a new assessment: CTC entries get the CTC-only method set and institution
	 * entries get the institution set. The annotation flag is passed for every CTC entry, but for
	 * institution entries only when the term had a gap; otherwise false is passed.
	 */
	private Set assembleAssessment(HashMap<String, HashMap> map) {
		
		Set aeAssessmentSet = new HashSet<AbnormalityAssessment>();
		Iterator<AbnormalityAssessment> ctcAeMapIte = null;
		Iterator<AbnormalityAssessment> instAeMapIte = null;
		
		if (map.containsKey("CTC")) {
			
			ctcAeMapIte = map.get("CTC").values().iterator();
			
			logger.debug("######### Begin CTC Assembling ############# size=" +map.get("CTC").values().size());
			
			while (ctcAeMapIte.hasNext()) {
				aeAssessmentSet.add(buildAeAsseeemnt(ctcAeMapIte.next(),
						AssessmentMethod.getCTCOnlySet(), (Boolean)map.get("FLAG").get("hasAnnotation")));
			}
		}

		if (map.containsKey("INST")) {
			
			instAeMapIte = map.get("INST").values().iterator();
			
			logger.debug("######### Begin Institution Assembling ############# size=" +map.get("INST").values().size());
			
			while(instAeMapIte.hasNext()) {
				
				if ((Boolean)map.get("FLAG").get("hasGap"))
					aeAssessmentSet.add(buildAeAsseeemnt(instAeMapIte.next(), AssessmentMethod.getInstitutionSet(), (Boolean)map.get("FLAG").get("hasAnnotation")));
				else
					aeAssessmentSet.add(buildAeAsseeemnt(instAeMapIte.next(),
							AssessmentMethod.getInstitutionSet(), false));
			}
		}
		
		return aeAssessmentSet;
	}
	
	/**
	 * Walks every observation of every assessment, maps its coded result through
	 * CodedValue.toCVEnum, and stops at the first ZERO. An empty collection, or assessments
	 * without observations, give false.
	 */
	private boolean hasGradeZero(Collection<AbnormalityAssessment> assessmentCollection) {
		
		Iterator<AbnormalityAssessment> ite = assessmentCollection.iterator();
		
		while (ite.hasNext()) {
			
			AbnormalityAssessment assessment = ite.next();
			
			Iterator<ObservationResult> iteObservation = assessment.getObservationResultSet().iterator();
			
			while (iteObservation.hasNext()) {
				if (CodedValue.toCVEnum(CTCGrade.UNKNOWN, iteObservation.next().getCodedResult()) == CTCGrade.ZERO)
					return true;
			}

		}
		return false;
	}


	/**
	 * Builds a fresh assessment for the same lab result, carrying the name and observation set of
	 * the given one. Its method set is the passed set merged with any methods already on the
	 * source, such as the conversion set, and its status is COMPLETED.
	 */
	private AbnormalityAssessment buildAeAsseeemnt(
			AbnormalityAssessment aeAssessment, Set methodSet , boolean hasAnnotation) {

		AbnormalityAssessment aeAssessmentNew = new AbnormalityAssessment(aeAssessment.getLaboratoryTestResult());
		
		aeAssessmentNew.setName(aeAssessment.getName());
		aeAssessmentNew.setObservationResultSet(aeAssessment
				.getObservationResultSet());

		// The existing methods are added into the passed methodSet object itself, which then
		// becomes the new assessment's method set.
		if (aeAssessment.getMethodSet() != null)
			methodSet.addAll(aeAssessment.getMethodSet());

		aeAssessmentNew.setMethodSet(methodSet);
		// The actual date range is built from the current time at assembly.
		aeAssessmentNew.setActualDateRange(new Interval<TimeStamp>(
				new TimeStamp(Calendar.getInstance())));

		aeAssessmentNew.setStatus(AssessmentStatus.COMPLETED
				.getCodedValue());

		return aeAssessmentNew;

	}

	/**
	 * Records one grade under its term code, creating the assessment on first use and adding to
	 * its observation set afterwards. Because divide groups rules by this same code, matches for
	 * one term collect on a single assessment in each map.
	 */
	private void updateAEAssessmentMap(
			HashMap<String, AbnormalityAssessment> aeAssessmentMap,
			GradeRule ruleCriterion, AbnormalityAssessmentResult grade,
			LaboratoryTestResult laboratoryResult, boolean hasConversion) {

		logger.debug("!!!!!  updateAEAssessmentMap !!!!!");

		String currentAE = ruleCriterion.getCTCTerm().getCodedValue().getCode();
		AbnormalityAssessment adverseEventAssessment = null;
		HashSet<ObservationResult> gradeList = null;

		// A rule annotation marks a non-zero grade as uncertain and copies the annotation's
		// display name into its comment; grade 0 and unannotated grades are marked as certain.
		// Either way, the passed grade object is changed in place.
		if (ruleCriterion.getRelatedAnnotation() != null && !grade.getCodedResult().equals(CTCGrade.ZERO.getCodedValue())) {

			grade.setUncertainty(UncertaintyCode.UNCERTAIN.getCodedValue());
			grade.setComment(ruleCriterion.getRelatedAnnotation()
					.getCodedValue().getDisplayName());

		} else {
			grade.setUncertainty(UncertaintyCode.NO_UNCERTAINTY
					.getCodedValue());
		}

		if (aeAssessmentMap.containsKey(currentAE)) {
			aeAssessmentMap.get(currentAE).getObservationResultSet().add(grade);

		} else {

			adverseEventAssessment = new AbnormalityAssessment(laboratoryResult);
			adverseEventAssessment.setName(ruleCriterion.getCTCTerm()
					.getCodedValue());
			gradeList = new HashSet<ObservationResult>();
			gradeList.add(grade);
			adverseEventAssessment.setObservationResultSet(gradeList);

			// Conversion is noted only when the assessment is first created; later grades for the
			// same term leave its method set as it is.
			if (hasConversion) {
				adverseEventAssessment.setMethodSet(AssessmentMethod.getConversionSet());
			}

			aeAssessmentMap.put(currentAE, adverseEventAssessment);
		}

	}
	/**
	 * Groups rules by CTC term code, opening a new set the first time a code appears. For example,
	 * grade rules 1–4 for one term and 1–2 for another give two entries, holding four rules and
	 * two. An empty input gives an empty map.
	 */
	private HashMap<String, Set> divide(Set<GradeRule> set) {
		
		HashMap<String, Set> all = new HashMap<String, Set>();
		
		Iterator<GradeRule> ite = set.iterator();
		
		while(ite.hasNext()) {
			GradeRule rule = ite.next();
			
			if (all.containsKey(rule.getCTCTerm().getCodedValue().getCode())) {
				all.get(rule.getCTCTerm().getCodedValue().getCode()).add(rule);
			} else {
				Set list = new HashSet<GradeRule>();
				list.add(rule);				
				all.put(rule.getCTCTerm().getCodedValue().getCode(),
						list);
			}
		}

		logger.debug("---------> divide to size = "+ all.size());

		return all;
	}

}
