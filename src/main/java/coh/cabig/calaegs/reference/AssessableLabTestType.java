/*
 * Builds, once at class load, a fixed registry of lab tests that can be graded. Each entry pairs
 * one LabTestType with a base UnitOfMeasure, a set of ValidationRule checks on the value and its
 * normal limits, a set of GradeRule expressions tagged by CTCTerm and CTCGrade, and optionally
 * other units it accepts, each with a factor. The static block builds each entry and passes it to
 * add, which rejects an entry whose test is already reachable in that unit and otherwise stores it
 * in one shared static HashSet. The constructor gives every rule and conversion a back-reference
 * to its owning entry. Callers read entries through all and the three find overloads, which scan
 * the whole set linearly. They query an entry's rules through isLlnRequired, isUlnRequired and
 * getEnumValues.
 */
package coh.cabig.calaegs.reference;

import static coh.cabig.calaegs.rule.types.ValidationRule.makeLLNRequired;
import static coh.cabig.calaegs.rule.types.ValidationRule.makeLabValueRequired;
import static coh.cabig.calaegs.rule.types.ValidationRule.makeRequired;
import static coh.cabig.calaegs.rule.types.ValidationRule.makeSanityCheck;
import static coh.cabig.calaegs.rule.types.ValidationRule.makeULNRequired;

import coh.cabig.calaegs.reference.types.UnitOfMeasureConversion;
import coh.cabig.calaegs.rule.types.AbstractRule;
import coh.cabig.calaegs.rule.types.ErrorSourceField;
import coh.cabig.calaegs.rule.types.GradeRule;
import coh.cabig.calaegs.rule.types.ValidationRule;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Represents an assessable Lab Test along with a set of UnitOfMeasure and the
 * relevant rules
 */
public class AssessableLabTestType {
    /**
     * The LabTestType
     */
    private LabTestType labTestType;
    /**
     * The expected UnitOfMeasure
     */
    private UnitOfMeasure unitOfMeasure;
    /**
     * Set of validation rules to check LabTestType and UnitOfMeasure
     */
    private Set<ValidationRule> validationRuleSet;
    /**
     * Set of grade rules that correspond to the LTT and UOM
     */
    private Set<GradeRule> gradeRuleSet;
    /**
     * Set of valid UnitOfMeasures that can be converted to the UOM of this
     * instance
     */
    private Set<UnitOfMeasureConversion> unitOfMeasureConversionSet;
    /**
     * Static set to identify all valid LabTestTypes
     */
    private static final Set<AssessableLabTestType> alttSet = new HashSet<AssessableLabTestType>();

    static {
        // ######################################
        // ANEMIA : ["g/dL"] { }
        // ######################################
        Set<ValidationRule> vSet = new HashSet<ValidationRule>();
        // The anemia entry demands the value, LLN and ULN. Both its terms test the value against
        // LLN and ULN together in their grade-zero expressions, so both limits are read whichever
        // term is graded.
        vSet.add(makeLabValueRequired());
        vSet.add(makeLLNRequired());
        vSet.add(makeULNRequired());
        // These are the sanity windows for this entry. LLN and ULN are each held to 0 through
        // 100000, and the value to 0 through 10000, with each bound paired with a true flag. A
        // hemoglobin reading of 12 g/dL with LLN 12 and ULN 16 lies inside all three windows.
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 10000.0, true));
        Set<GradeRule> gSet = new HashSet<GradeRule>();
        // Hemoglobin terms sit in the same grade set as the anemia terms. The CTCTerm argument,
        // not the set, keeps the two groups apart. Hemoglobin is graded by fixed offsets above
        // ULN: with ULN 16, grade one covers above 16 to 18, grade two covers 18 to 20, and grade
        // three is above 20.
        gSet
                .add(new GradeRule("(X<=ULN)&&(X>=LLN)", ExpressionType.RANGE,
                        null, null, CTCGrade.ZERO, null, CTCTerm.HEMOGLOBIN));
        gSet.add(new GradeRule("(X>ULN)&&(X<=(ULN+2))",
                ExpressionType.OPERATION, ExpressionType.VALUE_INCREASING,
                null, null, CTCGrade.ONE, null, CTCTerm.HEMOGLOBIN));
        gSet.add(new GradeRule("(X>(ULN+2))&&(X<=(ULN+4))",
                ExpressionType.OPERATION, ExpressionType.VALUE_INCREASING,
                null, null, CTCGrade.TWO, null, CTCTerm.HEMOGLOBIN));
        // Grade three is open-ended above ULN plus 4, and no grade-four rule is built for the
        // hemoglobin term.
        gSet.add(new GradeRule("(X>(ULN+4))", ExpressionType.OPERATION,
                ExpressionType.VALUE_INCREASING, null, null, CTCGrade.THREE,
                null, CTCTerm.HEMOGLOBIN));
        // Anemia is graded downward from LLN. A value exactly on LLN or ULN still satisfies the
        // inclusive comparisons and stays grade zero.
        gSet.add(new GradeRule("(X>=LLN) && (X<=ULN)", ExpressionType.RANGE,
                null, null, CTCGrade.ZERO, null, CTCTerm.ANEMIA));
        // Grade one runs from just under LLN down to 10 g/dL. The 10.0 passed beside the null
        // mirrors the lower bound in the text; the upper side is LLN, which has no constant. With
        // LLN 12, a value of 11 falls here.
        gSet.add(new GradeRule("(X<LLN)&&(X>=10)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 10.0, null, CTCGrade.ONE,
                null, CTCTerm.ANEMIA));
        // Trace a value of 9 with LLN 12. X<LLN holds but X>=10 fails, so the grade-one rule
        // misses. This rule's range, 8 up to below 10, matches and gives grade two.
        gSet.add(new GradeRule("(X<10)&&(X>=8)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 8.0, 10.0, CTCGrade.TWO,
                null, CTCTerm.ANEMIA));
        // Anything under 8 is grade three. The strict X<8 here against the X>=8 of the previous
        // rule keeps a value of exactly 8 in grade two only.
        gSet.add(new GradeRule("X<8", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, null, 8.0, CTCGrade.THREE,
                null, CTCTerm.ANEMIA));

        // No conversion set is passed, so this entry answers only to GRAMS_PER_DECILITER. For
        // example, find(ANEMIA, GRAMS_PER_LITER) returns null.
        add(new AssessableLabTestType(LabTestType.ANEMIA,
                UnitOfMeasure.GRAMS_PER_DECILITER, vSet, gSet, null));

        // ######################################
        // PTT : ["sec"] { }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // PTT grades only against ULN, so only the value and ULN are demanded; no LLN-required
        // rule is added for this entry.
        vSet.add(makeLabValueRequired());
        vSet.add(makeULNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        // All three PTT windows, for LLN, ULN and the value, span 0 to 100000.
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 100000.0, true));
        gSet = new HashSet<GradeRule>();
        // Grade zero takes everything at or below ULN, low values included, because every higher
        // grade is an upward multiple of ULN.
        gSet.add(new GradeRule("X<=ULN", ExpressionType.OPERATION, null, null,
                CTCGrade.ZERO, null, CTCTerm.PTT));
        // With ULN 30 seconds, grade one is above 30 up to 45 (30 times 1.5). Grade two is above
        // 45 up to 75 (30 times 2.5), and grade three is above 75. A value of 60 matches the next
        // rule and gets grade two.
        gSet.add(new GradeRule("(X>ULN)&&(X<=(ULN*1.5))",
                ExpressionType.OPERATION, null, null, CTCGrade.ONE, null,
                CTCTerm.PTT));
        gSet.add(new GradeRule("(X>(ULN*1.5))&&(X<=(ULN*2.5))",
                ExpressionType.OPERATION, null, null, CTCGrade.TWO, null,
                CTCTerm.PTT));
        gSet.add(new GradeRule("X>(ULN*2.5)", ExpressionType.OPERATION, null,
                null, CTCGrade.THREE, null, CTCTerm.PTT));

        // NOTE :: there is no low indicator
        add(new AssessableLabTestType(LabTestType.PTT,
                UnitOfMeasure.SECOND
                , vSet, gSet, null));

        // ######################################
        // ALT :: ["U/L"] { }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // ALT needs the reported value and ULN only, because every grade below is a multiple of
        // ULN.
        vSet.add(makeLabValueRequired());
        vSet.add(makeULNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        // The value window for ALT is 0 to 100000, ten times wider than the one used for anemia.
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 100000.0, true));
        gSet = new HashSet<GradeRule>();
        gSet.add(new GradeRule("X<=ULN", ExpressionType.OPERATION, null, null,
                CTCGrade.ZERO, null, CTCTerm.ALT));
        // Take ULN 40 U/L. Grade one is above 40 up to 120, grade two above 120 up to 200, grade
        // three above 200 up to 800, and grade four above 800. Each band's lower edge is strict
        // and its upper edge inclusive, so exactly 120 stays grade one.
        gSet.add(new GradeRule("(X>ULN) && (X<=(ULN*3.0))",
                ExpressionType.OPERATION, null, null, CTCGrade.ONE, null,
                CTCTerm.ALT));
        gSet.add(new GradeRule("(X>(ULN*3.0)) && (X<=(ULN*5.0))",
                ExpressionType.OPERATION, null, null, CTCGrade.TWO, null,
                CTCTerm.ALT));
        gSet.add(new GradeRule("(X>(ULN*5.0)) && (X<=(ULN*20.0))",
                ExpressionType.OPERATION, null, null, CTCGrade.THREE, null,
                CTCTerm.ALT));
        gSet.add(new GradeRule("(X>(ULN*20.0))", ExpressionType.OPERATION,
                null, null, CTCGrade.FOUR, null, CTCTerm.ALT));
        // No conversions are given, so this entry is reachable only through
        // INTERNATIONAL_UNITS_PER_LITER.
        add(new AssessableLabTestType(LabTestType.ALT,
                UnitOfMeasure.INTERNATIONAL_UNITS_PER_LITER, vSet, gSet, null));

        // ######################################
        // ALP :: ["U/L"] { }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // Alkaline phosphatase is graded upward from ULN, so only the value and ULN are demanded.
        vSet.add(makeLabValueRequired());
        vSet.add(makeULNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 100000.0, true));
        gSet = new HashSet<GradeRule>();
        gSet.add(new GradeRule("X<=ULN", ExpressionType.OPERATION, null, null,
                CTCGrade.ZERO, null, CTCTerm.ALKALINE_PHOSPHATASE));
        // Take ULN 120 U/L. Grade one runs up to 300 (times 2.5), grade two up to 600 (times 5),
        // grade three up to 2400 (times 20), and grade four is above 2400.
        gSet.add(new GradeRule("(X>ULN) && (X<=(ULN*2.5))",
                ExpressionType.OPERATION, null, null, CTCGrade.ONE, null,
                CTCTerm.ALKALINE_PHOSPHATASE));
        gSet.add(new GradeRule("(X>(ULN*2.5)) && (X<=(ULN*5))",
                ExpressionType.OPERATION, null, null, CTCGrade.TWO, null,
                CTCTerm.ALKALINE_PHOSPHATASE));
        gSet.add(new GradeRule("(X>(ULN*5)) && (X<=(ULN*20))",
                ExpressionType.OPERATION, null, null, CTCGrade.THREE, null,
                CTCTerm.ALKALINE_PHOSPHATASE));
        gSet.add(new GradeRule("(X>(ULN*20))", ExpressionType.OPERATION, null,
                null, CTCGrade.FOUR, null, CTCTerm.ALKALINE_PHOSPHATASE));
        add(new AssessableLabTestType(LabTestType.ALKALINE_PHOSPHATASE,
                UnitOfMeasure.INTERNATIONAL_UNITS_PER_LITER, vSet, gSet, null));

        // ######################################
        // AST :: [ "U/L" ] { }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // AST demands the value and ULN, with the same 0 to 100000 windows as ALT.
        vSet.add(makeLabValueRequired());
        vSet.add(makeULNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 100000.0, true));
        gSet = new HashSet<GradeRule>();
        gSet.add(new GradeRule("X<=ULN", ExpressionType.OPERATION, null, null,
                CTCGrade.ZERO, null, CTCTerm.AST));
        // AST uses the ALT multipliers 3, 5 and 20. With ULN 35, the values 105, 175 and 700
        // separate grades one, two, three and four.
        gSet.add(new GradeRule("(X>ULN) && (X<=(ULN*3.0))",
                ExpressionType.OPERATION, null, null, CTCGrade.ONE, null,
                CTCTerm.AST));
        gSet.add(new GradeRule("(X>(ULN*3.0)) && (X<=(ULN*5))",
                ExpressionType.OPERATION, null, null, CTCGrade.TWO, null,
                CTCTerm.AST));
        gSet.add(new GradeRule("(X>(ULN*5)) && (X<=(ULN*20))",
                ExpressionType.OPERATION, null, null, CTCGrade.THREE, null,
                CTCTerm.AST));
        gSet.add(new GradeRule("(X>(ULN*20))", ExpressionType.OPERATION, null,
                null, CTCGrade.FOUR, null, CTCTerm.AST));
        add(new AssessableLabTestType(LabTestType.AST,
                UnitOfMeasure.INTERNATIONAL_UNITS_PER_LITER, vSet, gSet, null));

        // ######################################
        // BILIRUBIN, TOTAL :: [ "mg/dL" ] { }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // Total bilirubin grades from ULN, so LLN is not demanded.
        vSet.add(makeLabValueRequired());
        vSet.add(makeULNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 100000.0, true));
        gSet = new HashSet<GradeRule>();
        gSet.add(new GradeRule("X<=ULN", ExpressionType.OPERATION, null, null,
                CTCGrade.ZERO, null, CTCTerm.BILIRUBIN));
        // Take ULN 1.2 mg/dL. Grade one runs up to 1.8, grade two up to 3.6, grade three up to 12,
        // and grade four is above 12.
        gSet.add(new GradeRule("(X>ULN) && (X<=(ULN*1.5))",
                ExpressionType.OPERATION, null, null, CTCGrade.ONE, null,
                CTCTerm.BILIRUBIN));
        gSet.add(new GradeRule("(X>(ULN*1.5)) && (X<=(ULN*3))",
                ExpressionType.OPERATION, null, null, CTCGrade.TWO, null,
                CTCTerm.BILIRUBIN));
        gSet.add(new GradeRule("(X>(ULN*3)) && (X<=(ULN*10))",
                ExpressionType.OPERATION, null, null, CTCGrade.THREE, null,
                CTCTerm.BILIRUBIN));
        gSet.add(new GradeRule("(X>(ULN*10))", ExpressionType.OPERATION, null,
                null, CTCGrade.FOUR, null, CTCTerm.BILIRUBIN));
        add(new AssessableLabTestType(LabTestType.BILIRUBIN,
                UnitOfMeasure.MILLIGRAMS_PER_DECILITER, vSet, gSet, null));

        // ######################################
        // CARDIAC TROPONIN T (CTNT) :: ["ng/mL"]
        // NOTE :: No ULN check
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // Only the value is demanded for troponin. Its LLN window here is -1000000 to 0, while ULN
        // keeps the usual 0 to 100000.
        vSet.add(makeLabValueRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, -1000000.0,
                true, 0.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 100000.0, true));
        gSet = new HashSet<GradeRule>();
        // Grades use fixed cut-offs in ng/mL rather than ULN. 0.04 or less is grade zero, above
        // 0.04 and below 0.05 is grade one, and 0.05 or more is grade two. A value of exactly 0.05
        // lands on the inclusive edge of grade two.
        gSet.add(new GradeRule("X<=0.04", ExpressionType.NUMERIC, null, null,
                CTCGrade.ZERO, null, CTCTerm.CTNT));
        gSet.add(new GradeRule("(X>0.04)&&(X<0.05)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 0.04, 0.05, CTCGrade.ONE,
                null, CTCTerm.CTNT));
        gSet.add(new GradeRule("(X>=0.05)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 0.05, null, CTCGrade.TWO,
                null, CTCTerm.CTNT));
        add(new AssessableLabTestType(LabTestType.CTNT,
                UnitOfMeasure.NANOGRAMS_PER_MILLILITER, vSet, gSet, null));

        // ######################################
        // CHOLESTEROL :: [ "mg/dL" ] { }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // Cholesterol has tighter windows than most entries: LLN 0 to 173, ULN 99 to 300, and the
        // value 0 to 1000.
        vSet.add(makeLabValueRequired());
        vSet.add(makeULNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                173.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 99.0, true,
                300.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 1000.0, true));
        gSet = new HashSet<GradeRule>();
        gSet.add(new GradeRule("X<=ULN", ExpressionType.RANGE, null, null,
                CTCGrade.ZERO, null, CTCTerm.CHOLESTEROL));
        // Grade one starts just above the reported ULN and stops at a fixed 300, so its lower
        // bound is null and its upper bound 300.0. With ULN 200, 250 is grade one, 350 is grade
        // two, 450 is grade three and 600 is grade four. A ULN of 300 leaves this band empty, and
        // values above it go straight to the fixed bands.
        gSet.add(new GradeRule("(X>ULN) && (X<=300)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, null, 300.0, CTCGrade.ONE,
                null, CTCTerm.CHOLESTEROL));
        gSet.add(new GradeRule("(X>300) && (X<=400)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 300.0, 400.0, CTCGrade.TWO,
                null, CTCTerm.CHOLESTEROL));
        gSet.add(new GradeRule("(X>400) && (X<=500)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 400.0, 500.0, CTCGrade.THREE,
                null, CTCTerm.CHOLESTEROL));
        gSet.add(new GradeRule("X>500", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 500.0, null, CTCGrade.FOUR,
                null, CTCTerm.CHOLESTEROL));
        add(new AssessableLabTestType(LabTestType.CHOLESTEROL,
                UnitOfMeasure.MILLIGRAMS_PER_DECILITER, vSet, gSet, null));

        // ######################################
        // CPK, Total :: [ "U/L" ] { }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // CPK demands the value and ULN; its value window stops at 10000.
        vSet.add(makeLabValueRequired());
        vSet.add(makeULNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 10000.0, true));
        gSet = new HashSet<GradeRule>();
        gSet.add(new GradeRule("X<=ULN", ExpressionType.OPERATION, null, null,
                CTCGrade.ZERO, null, CTCTerm.CPK));
        // Take ULN 200 U/L. Grade one runs up to 500, grade two up to 1000, grade three up to
        // 2000, and grade four is above 2000.
        gSet.add(new GradeRule("(X>ULN) && (X<=(ULN*2.5))",
                ExpressionType.OPERATION, null, null, CTCGrade.ONE, null,
                CTCTerm.CPK));
        gSet.add(new GradeRule("(X>(ULN*2.5)) && (X<=(ULN*5))",
                ExpressionType.OPERATION, null, null, CTCGrade.TWO, null,
                CTCTerm.CPK));
        gSet.add(new GradeRule("(X>(ULN*5)) && (X<=(ULN*10))",
                ExpressionType.OPERATION, null, null, CTCGrade.THREE, null,
                CTCTerm.CPK));
        gSet.add(new GradeRule("(X>(ULN*10))", ExpressionType.OPERATION, null,
                null, CTCGrade.FOUR, null, CTCTerm.CPK));
        add(new AssessableLabTestType(LabTestType.CPK,
                UnitOfMeasure.INTERNATIONAL_UNITS_PER_LITER, vSet, gSet, null));

        // ######################################
        // CREATININE :: [ "mg/dL" ] { }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // Creatinine demands the value and ULN and caps the value at 10000.
        vSet.add(makeLabValueRequired());
        vSet.add(makeULNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 10000.0, true));
        gSet = new HashSet<GradeRule>();
        gSet.add(new GradeRule("X<=ULN", ExpressionType.OPERATION, null, null,
                CTCGrade.ZERO, null, CTCTerm.CREATININE));
        // Take ULN 1.0 mg/dL. Grade one runs up to 1.5, grade two up to 3, grade three up to 6,
        // and grade four is above 6.
        gSet.add(new GradeRule("(X>ULN) && (X<=(ULN*1.5))",
                ExpressionType.OPERATION, null, null, CTCGrade.ONE, null,
                CTCTerm.CREATININE));
        gSet.add(new GradeRule("(X>(ULN*1.5)) && (X<=(ULN*3))",
                ExpressionType.OPERATION, null, null, CTCGrade.TWO, null,
                CTCTerm.CREATININE));
        gSet.add(new GradeRule("(X>(ULN*3)) && (X<=(ULN*6))",
                ExpressionType.OPERATION, null, null, CTCGrade.THREE, null,
                CTCTerm.CREATININE));
        gSet.add(new GradeRule("(X>(ULN*6))", ExpressionType.OPERATION, null,
                null, CTCGrade.FOUR, null, CTCTerm.CREATININE));
        add(new AssessableLabTestType(LabTestType.CREATININE,
                UnitOfMeasure.MILLIGRAMS_PER_DECILITER, vSet, gSet, null));

        // ######################################
        // FIBRINOGEN :: [ "mg/dL" ] { }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // Fibrinogen is graded downward from LLN, so LLN rather than ULN is demanded.
        vSet.add(makeLabValueRequired());
        vSet.add(makeLLNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 10000.0, true));
        gSet = new HashSet<GradeRule>();
        gSet.add(new GradeRule("X>=LLN", ExpressionType.OPERATION, null, null,
                CTCGrade.ZERO, null, CTCTerm.FIBRINOGEN));
        // Grades are fractions of LLN. With LLN 200 mg/dL, grade one is 150 up to below 200, grade
        // two 100 up to below 150, grade three 50 up to below 100, and grade four under 50.
        gSet.add(new GradeRule("(X<LLN)&&(X>=(LLN*0.75))",
                ExpressionType.OPERATION, null, null, CTCGrade.ONE, null,
                CTCTerm.FIBRINOGEN));
        gSet.add(new GradeRule("(X<(LLN*0.75))&&(X>=(LLN*0.5))",
                ExpressionType.OPERATION, null, null, CTCGrade.TWO, null,
                CTCTerm.FIBRINOGEN));
        gSet.add(new GradeRule("(X<(LLN*0.5))&&(X>=(LLN*0.25))",
                ExpressionType.OPERATION, null, null, CTCGrade.THREE, null,
                CTCTerm.FIBRINOGEN));
        gSet.add(new GradeRule("X<(LLN*0.25)", ExpressionType.OPERATION, null,
                null, CTCGrade.FOUR, null, CTCTerm.FIBRINOGEN));
        add(new AssessableLabTestType(LabTestType.FIBRINOGEN,
                UnitOfMeasure.MILLIGRAMS_PER_DECILITER, vSet, gSet, null));

        // ######################################
        // GGT :: [ "U/L" ] { }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // GGT demands the value and ULN, with the value capped at 10000.
        vSet.add(makeLabValueRequired());
        vSet.add(makeULNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 10000.0, true));
        gSet = new HashSet<GradeRule>();
        gSet.add(new GradeRule("X<=ULN", ExpressionType.OPERATION, null, null,
                CTCGrade.ZERO, null, CTCTerm.GGT));
        // Take ULN 50 U/L. Grade one runs up to 125, grade two up to 250, grade three up to 1000,
        // and grade four is above 1000.
        gSet.add(new GradeRule("(X>ULN) && (X<=(ULN*2.5))",
                ExpressionType.OPERATION, null, null, CTCGrade.ONE, null,
                CTCTerm.GGT));
        gSet.add(new GradeRule("(X>(ULN*2.5)) && (X<=(ULN*5))",
                ExpressionType.OPERATION, null, null, CTCGrade.TWO, null,
                CTCTerm.GGT));
        gSet.add(new GradeRule("(X>(ULN*5)) && (X<=(ULN*20))",
                ExpressionType.OPERATION, null, null, CTCGrade.THREE, null,
                CTCTerm.GGT));
        gSet.add(new GradeRule("(X>(ULN*20))", ExpressionType.OPERATION, null,
                null, CTCGrade.FOUR, null, CTCTerm.GGT));
        add(new AssessableLabTestType(LabTestType.GGT,
                UnitOfMeasure.INTERNATIONAL_UNITS_PER_LITER, vSet, gSet, null));

        // ######################################
        // HAPTOGLOBIN :: [ "mg/dL" ] { 0, LLN, 0 }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // Haptoglobin is graded against LLN only, so LLN is demanded and ULN is not; its value
        // window stops at 1000.
        vSet.add(makeLabValueRequired());
        vSet.add(makeLLNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 1000.0, true));
        gSet = new HashSet<GradeRule>();
        // The X!=0 clause keeps an exact zero out of grade zero even when LLN is 0, where X>=LLN
        // alone would also hold. Zero is left to the X==0 rule below.
        gSet.add(new GradeRule("X>=LLN && X!=0", ExpressionType.RANGE, null,
                null, CTCGrade.ZERO, null, CTCTerm.HAPTOGLOBIN));
        // Any positive value below LLN is grade one; with LLN 30, a value of 12 lands here. Both
        // bounds are null, so the expression alone carries the limits.
        gSet.add(new GradeRule("(X>0)&&(X<LLN)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, null, null, CTCGrade.ONE,
                null, CTCTerm.HAPTOGLOBIN));
        // An exact zero maps to grade three, with both bounds set to 0.0.
        gSet.add(new GradeRule("X==0", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 0.0, 0.0, CTCGrade.THREE,
                null, CTCTerm.HAPTOGLOBIN));

        add(new AssessableLabTestType(LabTestType.HAPTOGLOBIN,
                UnitOfMeasure.MILLIGRAMS_PER_DECILITER, vSet, gSet, null));

        // ######################################
        // LIPASE :: [ "U/L" ] { }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // Lipase demands the value and ULN.
        vSet.add(makeLabValueRequired());
        vSet.add(makeULNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 10000.0, true));
        gSet = new HashSet<GradeRule>();
        gSet.add(new GradeRule("X<=ULN", ExpressionType.OPERATION, null, null,
                CTCGrade.ZERO, null, CTCTerm.LIPASE));
        // Take ULN 60 U/L. Grade one runs up to 90, grade two up to 120, grade three up to 300,
        // and grade four is above 300.
        gSet.add(new GradeRule("(X>ULN) && (X<=(ULN*1.5))",
                ExpressionType.OPERATION, null, null, CTCGrade.ONE, null,
                CTCTerm.LIPASE));
        gSet.add(new GradeRule("(X>(ULN*1.5)) && (X<=(ULN*2.0))",
                ExpressionType.OPERATION, null, null, CTCGrade.TWO, null,
                CTCTerm.LIPASE));
        gSet.add(new GradeRule("(X>(ULN*2.0)) && (X<=(ULN*5.0))",
                ExpressionType.OPERATION, null, null, CTCGrade.THREE, null,
                CTCTerm.LIPASE));
        gSet.add(new GradeRule("(X>(ULN*5.0))", ExpressionType.OPERATION, null,
                null, CTCGrade.FOUR, null, CTCTerm.LIPASE));
        // Lipase is filed under UNITS_PER_LITER, not the INTERNATIONAL_UNITS_PER_LITER used by
        // ALT, AST, ALP, GGT and CPK, so a lookup for lipase must pass that constant.
        add(new AssessableLabTestType(LabTestType.LIPASE,
                UnitOfMeasure.UNITS_PER_LITER, vSet, gSet, null));

        // ######################################
        // LYMPHOCYTES (Absolute) :: [ "10^9/L" ] { @ UnitOfMeasureConversion( 10^3/uL ) }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // Absolute lymphocytes demand the value, LLN and ULN, since both terms below read both
        // limits in their grade-zero range.
        vSet.add(makeLabValueRequired());
        vSet.add(makeLLNRequired());
        vSet.add(makeULNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                100000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 10000.0, true));
        gSet = new HashSet<GradeRule>();
        // One grade set carries two terms. LYMPHOPENIA_INC grades counts above the fixed 4.0 and
        // 20.0, and LYMPHOPENIA_DEC grades counts below LLN. Each term has its own copy of the
        // same grade-zero range.
        gSet.add(new GradeRule("(X<=ULN) && (X>=LLN)", ExpressionType.RANGE,
                null, null, CTCGrade.ZERO, null, CTCTerm.LYMPHOPENIA_INC));
        // For the increasing term, grading starts at grade two above 4.0 (10^9/L) and reaches
        // grade three above 20.0.
        gSet.add(new GradeRule("(X>4.0)&&(X<=20.0)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 4.0, 20.0, CTCGrade.TWO,
                null, CTCTerm.LYMPHOPENIA_INC));
        gSet.add(new GradeRule("(X>20.0)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 20.0, null, CTCGrade.THREE,
                null, CTCTerm.LYMPHOPENIA_INC));
        gSet.add(new GradeRule("(X<=ULN) && (X>=LLN)", ExpressionType.RANGE,
                null, null, CTCGrade.ZERO, null, CTCTerm.LYMPHOPENIA_DEC));
        // Take LLN 1.0 for the decreasing term. Then 0.9 is grade one, 0.6 is grade two, 0.3 is
        // grade three and 0.1 is grade four.
        gSet.add(new GradeRule("(X<LLN)&&(X>=0.8)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 0.8, null, CTCGrade.ONE,
                null, CTCTerm.LYMPHOPENIA_DEC));
        gSet.add(new GradeRule("(X<0.8)&&(X>=0.5)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 0.5, 0.8, CTCGrade.TWO, null,
                CTCTerm.LYMPHOPENIA_DEC));
        gSet.add(new GradeRule("(X<0.5)&&(X>=0.2)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 0.2, 0.5, CTCGrade.THREE,
                null, CTCTerm.LYMPHOPENIA_DEC));
        gSet.add(new GradeRule("X<0.2", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, null, 0.2, CTCGrade.FOUR,
                null, CTCTerm.LYMPHOPENIA_DEC));
        // Ten to the ninth per liter equals ten to the third per microliter, because a microliter
        // is a millionth of a liter, hence factor 1.0. This conversion lets find(ABLY,
        // THOUSANDS_PER_MICROLITER) return this entry.
        Set<UnitOfMeasureConversion> cSet = new HashSet<UnitOfMeasureConversion>();
        cSet.add(new UnitOfMeasureConversion(
                UnitOfMeasure.THOUSANDS_PER_MICROLITER, 1.0));
        add(new AssessableLabTestType(LabTestType.ABLY,
                UnitOfMeasure.BILLIONS_PER_LITER, vSet, gSet, cSet));

        // ######################################
        // NEUTROPHILS (Absolute) :: [ "10^3/uL" ] { @ UnitOfMeasureConversion( 10^3/uL ) }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // Neutrophils demand the value and LLN. The windows are tighter here: both limits go up to
        // 1000 and the value up to 50.
        vSet.add(makeLabValueRequired());
        vSet.add(makeLLNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                1000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                1000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 50.0, true));
        gSet = new HashSet<GradeRule>();
        // X>=LLN alone marks grade zero, so high counts never leave grade zero under this term.
        gSet.add(new GradeRule("X>=LLN", ExpressionType.RANGE, null, null,
                CTCGrade.ZERO, null, CTCTerm.NEUTROPHILS));
        // Take LLN 2.0. Then 1.8 is grade one, 1.2 is grade two, 0.7 is grade three and 0.3 is
        // grade four.
        gSet.add(new GradeRule("(X<LLN)&&(X>=1.5)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 1.5, null, CTCGrade.ONE,
                null, CTCTerm.NEUTROPHILS));
        gSet.add(new GradeRule("(X<1.5)&&(X>=1)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 1.0, 1.5, CTCGrade.TWO, null,
                CTCTerm.NEUTROPHILS));
        gSet.add(new GradeRule("(X<1)&&(X>=0.5)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 0.5, 1.0, CTCGrade.THREE,
                null, CTCTerm.NEUTROPHILS));
        gSet.add(new GradeRule("X<0.5", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, null, 0.5, CTCGrade.FOUR,
                null, CTCTerm.NEUTROPHILS));
        // A conversion set of its own, as the constructor asks. Because THOUSANDS_PER_MICROLITER is
        // also this entry's own unit, that conversion does not widen its lookup.
        cSet = new HashSet<UnitOfMeasureConversion>();
        cSet.add(new UnitOfMeasureConversion(
                UnitOfMeasure.THOUSANDS_PER_MICROLITER, 1.0));
        add(new AssessableLabTestType(LabTestType.NEUTROPHILS,
                UnitOfMeasure.THOUSANDS_PER_MICROLITER, vSet, gSet, cSet));

        // ######################################
        // PLATELETS :: [ "10^9/L" ] { @ UnitOfMeasureConversion( 10^3/uL ) }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // Platelets demand the value and LLN only.
        vSet.add(makeLabValueRequired());
        vSet.add(makeLLNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                10000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                10000.0, true));
        // The value window for platelets runs to 5000, half the width of the limit windows.
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 5000.0, true));
        gSet = new HashSet<GradeRule>();
        gSet.add(new GradeRule("X>=LLN", ExpressionType.RANGE, null, null,
                CTCGrade.ZERO, null, CTCTerm.PLATELETS));
        // The cut-offs are 75, 50 and 25 in 10^9/L. With LLN 150, a count of 100 is grade one, 60
        // is grade two, 30 is grade three and 20 is grade four.
        gSet.add(new GradeRule("(X<LLN)&&(X>=75)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 75.0, null, CTCGrade.ONE,
                null, CTCTerm.PLATELETS));
        gSet.add(new GradeRule("(X<75)&&(X>=50)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 50.0, 75.0, CTCGrade.TWO,
                null, CTCTerm.PLATELETS));
        gSet.add(new GradeRule("(X<50)&&(X>=25)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 25.0, 50.0, CTCGrade.THREE,
                null, CTCTerm.PLATELETS));
        gSet.add(new GradeRule("X<25", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, null, 25.0, CTCGrade.FOUR,
                null, CTCTerm.PLATELETS));
        // A fresh set per entry keeps conversion objects unshared. Reusing the lymphocyte set
        // would make the constructor call setAssessableLabTestType a second time on the same
        // conversion object, this time with the platelets entry.
        cSet = new HashSet<UnitOfMeasureConversion>();
        cSet.add(new UnitOfMeasureConversion(
                UnitOfMeasure.THOUSANDS_PER_MICROLITER, 1.0));
        add(new AssessableLabTestType(LabTestType.PLATELETS,
                UnitOfMeasure.BILLIONS_PER_LITER, vSet, gSet, cSet));

        // ######################################
        // AMYLASE :: [ U/L ] { }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // Amylase demands the value and ULN. Its windows are 10000 for the limits and 5000 for the
        // value.
        vSet.add(makeLabValueRequired());
        vSet.add(makeULNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                10000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                10000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 5000.0, true));
        gSet = new HashSet<GradeRule>();
        gSet.add(new GradeRule("X<=ULN", ExpressionType.OPERATION, null, null,
                CTCGrade.ZERO, null, CTCTerm.AMYLASE));
        // Take ULN 100 U/L. Grade one runs up to 150, grade two up to 200, grade three up to 500,
        // and grade four is above 500.
        gSet.add(new GradeRule("(X>ULN) && (X<=(ULN*1.5))",
                ExpressionType.OPERATION, null, null, CTCGrade.ONE, null,
                CTCTerm.AMYLASE));
        gSet.add(new GradeRule("(X>(ULN*1.5)) && (X<=(ULN*2))",
                ExpressionType.OPERATION, null, null, CTCGrade.TWO, null,
                CTCTerm.AMYLASE));
        gSet.add(new GradeRule("(X>(ULN*2)) && (X<=(ULN*5))",
                ExpressionType.OPERATION, null, null, CTCGrade.THREE, null,
                CTCTerm.AMYLASE));
        gSet.add(new GradeRule("(X>(ULN*5))", ExpressionType.OPERATION, null,
                null, CTCGrade.FOUR, null, CTCTerm.AMYLASE));
        add(new AssessableLabTestType(LabTestType.AMYLASE,
                UnitOfMeasure.UNITS_PER_LITER, vSet, gSet, null));

        // ######################################
        // WBC :: [ 10^3/uL ] { @ UnitOfMeasureConversion( 10^3/uL ) }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // WBC demands its three fields through makeRequired with explicit ErrorSourceField
        // arguments, rather than through the dedicated value, LLN and ULN helpers used elsewhere.
        vSet.add(makeRequired(ErrorSourceField.VALUE));
        vSet.add(makeRequired(ErrorSourceField.LOWER_LIMIT_NORMAL));
        vSet.add(makeRequired(ErrorSourceField.UPPER_LIMIT_NORMAL));
        // WBC windows span 0 to 10000000 for LLN, ULN and the value alike.
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                10000000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                10000000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 10000000.0, true));
        gSet = new HashSet<GradeRule>();
        // Two terms share this set: LEUKOPENIA grades low counts and LEUKOCYTES grades high ones.
        // Each term gets a grade-zero rule from makeWithinNormalRangeRule as well as an explicit
        // within-range grade-zero rule.
        gSet.add(GradeRule.makeWithinNormalRangeRule(CTCTerm.LEUKOPENIA));
        gSet.add(new GradeRule("(X<=ULN) && (X>=LLN)", ExpressionType.RANGE,
                null, null, CTCGrade.ZERO, null, CTCTerm.LEUKOPENIA));
        // Leukopenia cut-offs are 3, 2 and 1 in 10^3/uL. With LLN 4.0, a count of 3.5 is grade
        // one, 2.5 is grade two, 1.5 is grade three and 0.5 is grade four.
        gSet.add(new GradeRule("(X<LLN)&&(X>=3)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 3.0, null, CTCGrade.ONE, null,
                CTCTerm.LEUKOPENIA));
        gSet.add(new GradeRule("(X<3)&&(X>=2)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 2.0, 3.0, CTCGrade.TWO, null,
                CTCTerm.LEUKOPENIA));
        gSet.add(new GradeRule("(X<2)&&(X>=1)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 1.0, 2.0, CTCGrade.THREE,
                null, CTCTerm.LEUKOPENIA));
        gSet.add(new GradeRule("X<1", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, null, 1.0, CTCGrade.FOUR,
                null, CTCTerm.LEUKOPENIA));
        gSet.add(GradeRule.makeWithinNormalRangeRule(CTCTerm.LEUKOCYTES));
        gSet.add(new GradeRule("(X<=ULN) && (X>=LLN)", ExpressionType.RANGE,
                null, null, CTCGrade.ZERO, null, CTCTerm.LEUKOCYTES));
        // For LEUKOCYTES, a count above ULN but at most 100 still gets grade zero. Only counts
        // above 100 reach a higher grade.
        gSet.add(new GradeRule("(X>(ULN)) && (X<=100)", ExpressionType.RANGE,
                null, null, CTCGrade.ZERO, null, CTCTerm.LEUKOCYTES));
        gSet.add(new GradeRule("(X>=-100000000) && (X<-100000001)",
                ExpressionType.RANGE, ExpressionType.VALUE_INCREASING,
                -100000001.0, -100000000.0, CTCGrade.ONE, null,
                CTCTerm.LEUKOCYTES));
        // Counts above 100 (10^3/uL) are grade three for LEUKOCYTES, and no grade-four rule is
        // built for this term.
        gSet.add(new GradeRule("X>100", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 100.0, null, CTCGrade.THREE,
                null, CTCTerm.LEUKOCYTES));
        cSet = new HashSet<UnitOfMeasureConversion>();
        cSet.add(new UnitOfMeasureConversion(
                UnitOfMeasure.THOUSANDS_PER_MICROLITER, 1.0));
        add(new AssessableLabTestType(LabTestType.WBC,
                UnitOfMeasure.THOUSANDS_PER_MICROLITER, vSet, gSet, cSet));

        // ######################################
        // GLUCOSE (NON-FASTING) :: [ "mg/dL" ] { }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // Glucose demands the value, LLN and ULN, because it grades in both directions.
        vSet.add(makeLabValueRequired());
        vSet.add(makeLLNRequired());
        vSet.add(makeULNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                10000000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                10000000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 10000000.0, true));
        gSet = new HashSet<GradeRule>();
        gSet.add(new GradeRule("(X<=ULN) && (X>=LLN)", ExpressionType.RANGE,
                null, null, CTCGrade.ZERO, null, CTCTerm.HYPERGLYCEMIA));
        // HYPERGLYCEMIA grades upward from ULN with fixed cut-offs at 160, 250 and 500. A value of
        // 200 with ULN 140 is grade two; a ULN of 160 or more leaves grade one empty.
        gSet.add(new GradeRule("(X>ULN) && (X<=160)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, null, 160.0, CTCGrade.ONE,
                null, CTCTerm.HYPERGLYCEMIA));
        gSet.add(new GradeRule("(X>160) && (X<=250)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 160.0, 250.0, CTCGrade.TWO,
                null, CTCTerm.HYPERGLYCEMIA));
        gSet.add(new GradeRule("(X>250) && (X<=500)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 250.0, 500.0, CTCGrade.THREE,
                null, CTCTerm.HYPERGLYCEMIA));
        gSet.add(new GradeRule("X>500", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 500.0, null, CTCGrade.FOUR,
                null, CTCTerm.HYPERGLYCEMIA));
        gSet.add(new GradeRule("(X>=LLN) && (X<=ULN)", ExpressionType.RANGE,
                null, null, CTCGrade.ZERO, null, CTCTerm.HYPOGLYCEMIA));
        // HYPOGLYCEMIA grades downward from LLN with cut-offs at 55, 40 and 30. A value of 45 with
        // LLN 70 is grade two, and 25 is grade four.
        gSet.add(new GradeRule("(X<LLN) && (X>=55)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 55.0, null, CTCGrade.ONE,
                null, CTCTerm.HYPOGLYCEMIA));
        gSet.add(new GradeRule("(X<55) && (X>=40)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 40.0, 55.0, CTCGrade.TWO,
                null, CTCTerm.HYPOGLYCEMIA));
        gSet.add(new GradeRule("(X<40) && (X>=30)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 30.0, 40.0, CTCGrade.THREE,
                null, CTCTerm.HYPOGLYCEMIA));
        gSet.add(new GradeRule("X<30", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, null, 30.0, CTCGrade.FOUR,
                null, CTCTerm.HYPOGLYCEMIA));
        add(new AssessableLabTestType(LabTestType.GLUCOSE,
                UnitOfMeasure.MILLIGRAMS_PER_DECILITER, vSet, gSet, null));

        // ######################################
        // POTASSIUM :: [ "mmol/L" ] { @ UnitOfMeasureConversion(mEq/L) }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // Potassium demands the value, LLN and ULN, since both terms below read both limits.
        vSet.add(makeLabValueRequired());
        vSet.add(makeLLNRequired());
        vSet.add(makeULNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                10000000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                10000000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 10000000.0, true));
        gSet = new HashSet<GradeRule>();
        gSet.add(new GradeRule("(X<=ULN) && (X>=LLN)", ExpressionType.RANGE,
                null, null, CTCGrade.ZERO, null, CTCTerm.HYPERKALEMIA));
        // Take ULN 5.0 mmol/L. Grade one is above 5.0 up to 5.5, grade two up to 6, grade three up
        // to 7, and grade four is above 7.
        gSet.add(new GradeRule("(X>ULN) && (X<=5.5)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, null, 5.5, CTCGrade.ONE,
                null, CTCTerm.HYPERKALEMIA));
        gSet.add(new GradeRule("(X>5.5) && (X<=6)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 5.5, 6.0, CTCGrade.TWO,
                null, CTCTerm.HYPERKALEMIA));
        gSet.add(new GradeRule("(X>6) && (X<=7)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 6.0, 7.0, CTCGrade.THREE,
                null, CTCTerm.HYPERKALEMIA));
        gSet.add(new GradeRule("X>7", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 7.0, null, CTCGrade.FOUR,
                null, CTCTerm.HYPERKALEMIA));
        gSet.add(new GradeRule("(X<=ULN) && (X>=LLN)", ExpressionType.RANGE,
                null, null, CTCGrade.ZERO, null, CTCTerm.HYPOKALEMIA));
        // Hypokalemia runs as follows: below LLN down to 3 is grade one, 2.5 up to below 3 is
        // graded THREE here, and under 2.5 is grade four. A value of 2.8 with LLN 3.5 therefore
        // yields grade three.
        gSet.add(new GradeRule("(X<LLN) && (X>=3)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 3.0, null, CTCGrade.ONE,
                null, CTCTerm.HYPOKALEMIA));
        gSet.add(new GradeRule("(X<3) && (X>=2.5)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 2.5, 3.0, CTCGrade.THREE,
                null, CTCTerm.HYPOKALEMIA));
        gSet.add(new GradeRule("X<2.5", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, null, 2.5, CTCGrade.FOUR,
                null, CTCTerm.HYPOKALEMIA));
        // A new conversion set is built here, for potassium alone.
        cSet = new HashSet<UnitOfMeasureConversion>();
        // Potassium is monovalent, so one mEq/L equals one mmol/L and the factor is 1.0.
        cSet.add(new UnitOfMeasureConversion(
                UnitOfMeasure.MILLIEQUIVALENTS_PER_LITER, 1.0));
        add(new AssessableLabTestType(LabTestType.POTASSIUM,
                UnitOfMeasure.MILLIMOLES_PER_LITER, vSet, gSet, cSet));

        // ######################################
        // SODIUM :: [ "mmol/L " ] { @ UnitOfMeasureConversion(mEq/L) }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // Sodium demands the value, LLN and ULN for its two terms.
        vSet.add(makeLabValueRequired());
        vSet.add(makeLLNRequired());
        vSet.add(makeULNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                10000000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                10000000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 10000000.0, true));
        gSet = new HashSet<GradeRule>();
        gSet.add(new GradeRule("X<=ULN && X>=LLN", ExpressionType.RANGE, null,
                null, CTCGrade.ZERO, null, CTCTerm.HYPONATREMIA));
        // Hyponatremia uses cut-offs at 130 and 120 mmol/L. With LLN 135, a value of 132 is grade
        // one, 125 is grade three and 115 is grade four.
        gSet.add(new GradeRule("(X<LLN) && (X>=130)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 130.0, null, CTCGrade.ONE,
                null, CTCTerm.HYPONATREMIA));
        gSet.add(new GradeRule("(X<130) && (X>=120)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 120.0, 130.0, CTCGrade.THREE,
                null, CTCTerm.HYPONATREMIA));
        gSet.add(new GradeRule("X<120", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, null, 120.0, CTCGrade.FOUR,
                null, CTCTerm.HYPONATREMIA));
        gSet.add(new GradeRule("X<=ULN && X>=LLN", ExpressionType.RANGE, null,
                null, CTCGrade.ZERO, null, CTCTerm.HYPERNATREMIA));
        // Hypernatremia uses ULN, then 150, 155 and 160. A value of 152 with ULN 145 is grade two.
        gSet.add(new GradeRule("(X>ULN) && (X<=150)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, null, 150.0, CTCGrade.ONE,
                null, CTCTerm.HYPERNATREMIA));
        gSet.add(new GradeRule("(X>150) && (X<=155)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 150.0, 155.0, CTCGrade.TWO,
                null, CTCTerm.HYPERNATREMIA));
        gSet.add(new GradeRule("(X>155) && (X<=160)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 155.0, 160.0,
                CTCGrade.THREE, null, CTCTerm.HYPERNATREMIA));
        gSet.add(new GradeRule("X>160", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 160.0, null, CTCGrade.FOUR,
                null, CTCTerm.HYPERNATREMIA));
        // Sodium is monovalent as well, hence factor 1.0 from mEq/L.
        cSet = new HashSet<UnitOfMeasureConversion>();
        cSet.add(new UnitOfMeasureConversion(
                UnitOfMeasure.MILLIEQUIVALENTS_PER_LITER, 1.0));
        add(new AssessableLabTestType(LabTestType.SODIUM,
                UnitOfMeasure.MILLIMOLES_PER_LITER, vSet, gSet, cSet));

        // ######################################
        // TRIGLYCERIDES :: [ "mg/dL" ] { }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // Only the value is demanded, and only the value gets a window (0 to 50000). Grading uses
        // fixed constants, so these rules never read LLN or ULN.
        vSet.add(makeLabValueRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 50000.0, true));
        gSet = new HashSet<GradeRule>();
        gSet.add(new GradeRule("X<=150", ExpressionType.NUMERIC, null, null,
                CTCGrade.ZERO, null, CTCTerm.HYPERTRIGLYCERIDEMIA));
        // The bands are 150, 300, 500 and 1000 mg/dL, so a value of 400 is grade two and 1200 is
        // grade four.
        gSet.add(new GradeRule("(X>150) && (X<=300)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 150.0, 300.0, CTCGrade.ONE,
                null, CTCTerm.HYPERTRIGLYCERIDEMIA));
        gSet.add(new GradeRule("(X>300) && (X<=500)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 300.0, 500.0, CTCGrade.TWO,
                null, CTCTerm.HYPERTRIGLYCERIDEMIA));
        gSet.add(new GradeRule("(X>500) && (X<=1000)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 500.0, 1000.0, CTCGrade.THREE,
                null, CTCTerm.HYPERTRIGLYCERIDEMIA));
        gSet.add(new GradeRule("(X>1000)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 1000.0, null, CTCGrade.FOUR,
                null, CTCTerm.HYPERTRIGLYCERIDEMIA));
        add(new AssessableLabTestType(LabTestType.TRIGLYCERIDE,
                UnitOfMeasure.MILLIGRAMS_PER_DECILITER, vSet, gSet, null));

        // ######################################
        // URIC_ACID :: [ "mg/dL" ] { }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // Uric acid demands the value and ULN.
        vSet.add(makeLabValueRequired());
        vSet.add(makeULNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                10000000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                10000000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 10000000.0, true));
        gSet = new HashSet<GradeRule>();
        // Grade zero here is simply X<=ULN, so low values also count as grade zero.
        gSet.add(new GradeRule("X<=ULN", ExpressionType.RANGE, null, null,
                CTCGrade.ZERO, null, CTCTerm.HYPERURICEMIA));
        // This rule and the next share one expression and one set of bounds and differ only in
        // annotation. PHYSIOLOGIC_ABSENT gives grade one and PHYSIOLOGIC gives grade three, so for
        // a value of 9 with ULN 7 the annotation decides the grade.
        gSet.add(new GradeRule("(X>ULN) && (X<=10)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, null, 10.0, CTCGrade.ONE,
                AnnotationType.PHYSIOLOGIC_ABSENT, CTCTerm.HYPERURICEMIA));
        gSet.add(new GradeRule("(X>ULN) && (X<=10)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, null, 10.0, CTCGrade.THREE,
                AnnotationType.PHYSIOLOGIC, CTCTerm.HYPERURICEMIA));
        // Above 10 mg/dL is grade four, and this rule's annotation argument is null.
        gSet.add(new GradeRule("X>10", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 10.0, null, CTCGrade.FOUR,
                null, CTCTerm.HYPERURICEMIA));
        add(new AssessableLabTestType(LabTestType.URIC_ACID,
                UnitOfMeasure.MILLIGRAMS_PER_DECILITER, vSet, gSet, null));

        // ######################################
        // HYPOALBUMINEMIA :: [ "g/dL" ] { @ UnitOfMeasureConversion(g/L) }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // Albumin is graded downward, so only LLN is demanded besides the value.
        vSet.add(makeLabValueRequired());
        vSet.add(makeLLNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                10000000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                10000000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 10000000.0, true));
        gSet = new HashSet<GradeRule>();
        gSet
                .add(new GradeRule("X>=LLN", ExpressionType.RANGE, null, null,
                        CTCGrade.ZERO, null, CTCTerm.HYPOALBUMINEMIA));
        // The cut-offs are 3 and 2 g/dL. With LLN 3.5, a value of 3.2 is grade one, 2.5 is grade
        // two and 1.8 is grade three; no grade four is built.
        gSet.add(new GradeRule("(X<LLN) && (X>=3)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 3.0, null, CTCGrade.ONE,
                null, CTCTerm.HYPOALBUMINEMIA));
        gSet.add(new GradeRule("(X<3) && (X>=2)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 2.0, 3.0, CTCGrade.TWO, null,
                CTCTerm.HYPOALBUMINEMIA));
        gSet.add(new GradeRule("X<2", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, null, 2.0, CTCGrade.THREE,
                null, CTCTerm.HYPOALBUMINEMIA));
        cSet = new HashSet<UnitOfMeasureConversion>();
        // One g/L equals 0.1 g/dL because a deciliter is a tenth of a liter, hence factor
        // 1.0/10.0. With this conversion, find(ALBUMIN_SERUM, GRAMS_PER_LITER) returns this entry.
        cSet.add(new UnitOfMeasureConversion(UnitOfMeasure.GRAMS_PER_LITER,
                1.0 / 10.0));
        add(new AssessableLabTestType(LabTestType.ALBUMIN_SERUM,
                UnitOfMeasure.GRAMS_PER_DECILITER, vSet, gSet, cSet));

        // ######################################
        // CALCIUM, SERUM :: [ "mg/dL" ] { }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // Serum calcium demands the value, LLN and ULN and caps the value at 500000.
        vSet.add(makeLabValueRequired());
        vSet.add(makeLLNRequired());
        vSet.add(makeULNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                10000000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                10000000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 500000.0, true));
        gSet = new HashSet<GradeRule>();
        gSet.add(new GradeRule("(X>=LLN) && (X<=ULN)", ExpressionType.RANGE,
                null, null, CTCGrade.ZERO, null, CTCTerm.HYPERCALCEMIA));
        // Take ULN 10.5 mg/dL. Grade one runs up to 11.5, grade two up to 12.5, grade three up to
        // 13.5, and grade four is above 13.5.
        gSet.add(new GradeRule("(X>ULN) && (X<=11.5)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, null, 11.5, CTCGrade.ONE,
                null, CTCTerm.HYPERCALCEMIA));
        gSet.add(new GradeRule("(X>11.5) && (X<=12.5)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 11.5, 12.5, CTCGrade.TWO,
                null, CTCTerm.HYPERCALCEMIA));
        gSet.add(new GradeRule("(X>12.5) && (X<=13.5)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 12.5, 13.5, CTCGrade.THREE,
                null, CTCTerm.HYPERCALCEMIA));
        // Grade four opens above 13.5 with no upper bound.
        gSet.add(new GradeRule("X>13.5", ExpressionType.NUMERIC,
                13.5, null, CTCGrade.FOUR,
                null, CTCTerm.HYPERCALCEMIA));
        gSet.add(new GradeRule("(X>=LLN) && (X<=ULN)", ExpressionType.RANGE,
                null, null, CTCGrade.ZERO, null, CTCTerm.HYPOCALCEMIA));
        // Hypocalcemia cut-offs are 8, 7 and 6 mg/dL. A value of 7.5 with LLN 8.5 is grade two.
        gSet.add(new GradeRule("(X<LLN) && (X>=8)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 8.0, null, CTCGrade.ONE,
                null, CTCTerm.HYPOCALCEMIA));
        gSet.add(new GradeRule("(X<8) && (X>=7)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 7.0, 8.0, CTCGrade.TWO, null,
                CTCTerm.HYPOCALCEMIA));
        gSet.add(new GradeRule("(X<7) && (X>=6)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 6.0, 7.0, CTCGrade.THREE,
                null, CTCTerm.HYPOCALCEMIA));
        gSet.add(new GradeRule("X<6", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, null, 6.0, CTCGrade.FOUR,
                null, CTCTerm.HYPOCALCEMIA));
        // CALCIUM_SERUM and CALCIUM_IONIZED are separate LabTestType keys. The two calcium entries
        // therefore never clash in add, even though the ionized entry also accepts
        // MILLIGRAMS_PER_DECILITER.
        add(new AssessableLabTestType(LabTestType.CALCIUM_SERUM,
                UnitOfMeasure.MILLIGRAMS_PER_DECILITER, vSet, gSet, null));

        // ######################################
        // CALCIUM, IONIZED :: [ "mmol/L" ] { @
        // UnitOfMeasureConversion(mEq/L,[X]/2.0), @
        // UnitOfMeasureConversion(mg/dL,[X]/4.0) }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        vSet.add(makeLabValueRequired());
        vSet.add(makeLLNRequired());
        vSet.add(makeULNRequired());
        // These are narrow windows in mmol/L: LLN 1.0 to 1.20, ULN 1.30 to 1.50, and the value 0
        // to 10. An LLN of 1.15 with a ULN of 1.32 sits inside; a ULN of 1.6 does not.
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 1.0, true,
                1.20, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 1.30, true,
                1.50, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 10.0, true));
        gSet = new HashSet<GradeRule>();
        gSet.add(new GradeRule("(X>=LLN) && (X<=ULN)", ExpressionType.RANGE,
                null, null, CTCGrade.ZERO, null, CTCTerm.HYPOCALCEMIA));
        // Downward cut-offs in mmol/L are 1.0, 0.9 and 0.8. A value of 0.95 is grade two for
        // HYPOCALCEMIA.
        gSet.add(new GradeRule("(X<LLN) && (X>=1.0)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 1.0, null, CTCGrade.ONE,
                null, CTCTerm.HYPOCALCEMIA));
        gSet.add(new GradeRule("(X<1.0) && (X>=0.9)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 0.9, 1.0, CTCGrade.TWO, null,
                CTCTerm.HYPOCALCEMIA));
        gSet.add(new GradeRule("(X<0.9) && (X>=0.8)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 0.8, 0.9, CTCGrade.THREE,
                null, CTCTerm.HYPOCALCEMIA));
        gSet.add(new GradeRule("X<0.8", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, null, 0.8, CTCGrade.FOUR,
                null, CTCTerm.HYPOCALCEMIA));
        gSet.add(new GradeRule("(X>=LLN) && (X<=ULN)", ExpressionType.RANGE,
                null, null, CTCGrade.ZERO, null, CTCTerm.HYPERCALCEMIA));
        // Upward cut-offs are ULN, 1.5, 1.6 and 1.8. A value of 1.7 is grade three for
        // HYPERCALCEMIA.
        gSet.add(new GradeRule("(X>ULN) && (X<=1.5)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, null, 1.5, CTCGrade.ONE,
                null, CTCTerm.HYPERCALCEMIA));
        gSet.add(new GradeRule("(X>1.5) && (X<=1.6)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 1.5, 1.6, CTCGrade.TWO, null,
                CTCTerm.HYPERCALCEMIA));
        gSet.add(new GradeRule("(X>1.6) && (X<=1.8)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 1.6, 1.8, CTCGrade.THREE,
                null, CTCTerm.HYPERCALCEMIA));
        gSet.add(new GradeRule("X>1.8", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 1.8, null, CTCGrade.FOUR,
                null, CTCTerm.HYPERCALCEMIA));
        cSet = new HashSet<UnitOfMeasureConversion>();
        // Calcium is divalent, so one mmol equals two mEq, and a value in mEq/L is halved to give
        // mmol/L, hence factor 1/2. For example, 2.4 mEq/L corresponds to 1.2 mmol/L.
        cSet.add(new UnitOfMeasureConversion(
                UnitOfMeasure.MILLIEQUIVALENTS_PER_LITER, 1.0 / 2.0));
        // With a molar mass near 40 g/mol, 1 mmol/L of calcium is about 4 mg/dL, hence factor 1/4.
        // For example, 4.8 mg/dL corresponds to 1.2 mmol/L.
        cSet.add(new UnitOfMeasureConversion(
                UnitOfMeasure.MILLIGRAMS_PER_DECILITER, 1.0 / 4.0));
        add(new AssessableLabTestType(LabTestType.CALCIUM_IONIZED,
                UnitOfMeasure.MILLIMOLES_PER_LITER, vSet, gSet, cSet));

        // ######################################
        // PHOSPHORUS :: [ "mg/dL" ] { }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // Phosphorus demands the value and LLN. Grade zero is just X>=LLN, so high values stay
        // grade zero.
        vSet.add(makeLabValueRequired());
        vSet.add(makeLLNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                10000000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                10000000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 500000.0, true));
        gSet = new HashSet<GradeRule>();
        gSet.add(new GradeRule("(X>=LLN)", ExpressionType.RANGE, null, null,
                CTCGrade.ZERO, null, CTCTerm.HYPOPHOSPHATEMIA));
        // The cut-offs are 2.5, 2.0 and 1.0 mg/dL. With LLN 2.7, a value of 2.2 is grade two and
        // 0.8 is grade four.
        gSet.add(new GradeRule("(X<LLN) && (X>=2.5)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 2.5, null, CTCGrade.ONE,
                null, CTCTerm.HYPOPHOSPHATEMIA));
        gSet.add(new GradeRule("(X<2.5) && (X>=2.0)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 2.0, 2.5, CTCGrade.TWO, null,
                CTCTerm.HYPOPHOSPHATEMIA));
        gSet.add(new GradeRule("(X<2.0) && (X>=1.0)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 1.0, 2.0, CTCGrade.THREE,
                null, CTCTerm.HYPOPHOSPHATEMIA));
        gSet.add(new GradeRule("X<1.0", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, null, 1.0, CTCGrade.FOUR,
                null, CTCTerm.HYPOPHOSPHATEMIA));
        add(new AssessableLabTestType(LabTestType.PHOSPHORUS,
                UnitOfMeasure.MILLIGRAMS_PER_DECILITER, vSet, gSet, null));

        // ######################################
        // MAGNESIUM :: [ "mg/dL" ] { }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // Magnesium demands the value, LLN and ULN for its low and high terms.
        vSet.add(makeLabValueRequired());
        vSet.add(makeLLNRequired());
        vSet.add(makeULNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                10000000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                10000000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 10000000.0, true));
        gSet = new HashSet<GradeRule>();
        // Magnesium, Low
        gSet.add(new GradeRule("(X<=ULN) && X>=LLN", ExpressionType.RANGE,
                null, null, CTCGrade.ZERO, null, CTCTerm.HYPOMAGNESEMIA));
        // Hypomagnesemia cut-offs are 1.2, 0.9 and 0.7 mg/dL. A value of 1.0 with LLN 1.6 is grade
        // two.
        gSet.add(new GradeRule("(X<LLN) && (X>=1.2)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 1.2, null, CTCGrade.ONE,
                null, CTCTerm.HYPOMAGNESEMIA));
        gSet.add(new GradeRule("(X<1.2) && (X>=0.9)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 0.9, 1.2, CTCGrade.TWO, null,
                CTCTerm.HYPOMAGNESEMIA));
        gSet.add(new GradeRule("(X<0.9) && (X>=0.7)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 0.7, 0.9, CTCGrade.THREE,
                null, CTCTerm.HYPOMAGNESEMIA));
        gSet.add(new GradeRule("X<0.7", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, null, 0.7, CTCGrade.FOUR,
                null, CTCTerm.HYPOMAGNESEMIA));
        // Magnesium, High
        gSet.add(new GradeRule("(X<=ULN) && (X>=LLN)", ExpressionType.RANGE,
                null, null, CTCGrade.ZERO, null, CTCTerm.HYPERMAGNESEMIA));
        // For hypermagnesemia, ULN up to 3 is grade one, above 3 up to 8 is graded THREE, and
        // above 8 is grade four. A value of 4 with ULN 2.5 gives grade three.
        gSet.add(new GradeRule("(X>ULN) && (X<=3)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, null, 3.0, CTCGrade.ONE,
                null, CTCTerm.HYPERMAGNESEMIA));
        gSet.add(new GradeRule("(X>3) && (X<=8)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 3.0, 8.0, CTCGrade.THREE,
                null, CTCTerm.HYPERMAGNESEMIA));
        gSet.add(new GradeRule("X>8", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 8.0, null, CTCGrade.FOUR,
                null, CTCTerm.HYPERMAGNESEMIA));
        add(new AssessableLabTestType(LabTestType.MAGNESIUM,
                UnitOfMeasure.MILLIGRAMS_PER_DECILITER, vSet, gSet, null));

        // ######################################
        // URINE_TOTAL_PROTEIN :: [ "g/24 Hours" ] { @ UnitOfMeasureConversion(
        // mg/24 Hours) }
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // Urine total protein demands the value and ULN.
        vSet.add(makeLabValueRequired());
        vSet.add(makeULNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                10000000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                10000000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 500000.0, true));
        gSet = new HashSet<GradeRule>();
        gSet.add(new GradeRule("X<=ULN", ExpressionType.NUMERIC, null,
                0.15, CTCGrade.ZERO, null, CTCTerm.PROTEINURIA));
        // Take ULN 0.15 g/24 h. A value of 0.5 is grade one, 2.0 is grade two (1.0 up to below
        // 3.5), and 3.5 or more is grade three. Here lower edges are inclusive and upper edges
        // strict, the reverse of the ULN-multiple bands used for the enzymes.
        gSet.add(new GradeRule("(X>ULN) && (X< 1.0)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, null, 1.0, CTCGrade.ONE,
                null, CTCTerm.PROTEINURIA));
        gSet.add(new GradeRule("(X>=1.0) && (X<3.5)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 1.0, 3.4, CTCGrade.TWO,
                null, CTCTerm.PROTEINURIA));
        gSet.add(new GradeRule("X>=3.5", ExpressionType.NUMERIC,
                ExpressionType.VALUE_INCREASING, 3.5, null, CTCGrade.THREE,
                null, CTCTerm.PROTEINURIA));
        // A new conversion set is built here, for urine total protein alone.
        cSet = new HashSet<UnitOfMeasureConversion>();
        // One milligram is a thousandth of a gram, hence factor 1/1000. For example, 500 mg/24 h
        // corresponds to 0.5 g/24 h.
        cSet.add(new UnitOfMeasureConversion(
                UnitOfMeasure.MILLIGRAMS_PER_24HOURS, 1.0 / 1000.0));
        add(new AssessableLabTestType(LabTestType.URINE_TOTAL_PROTEIN,
                UnitOfMeasure.GRAMS_PER_24HOURS, vSet, gSet, cSet));

        // ######################################
        // URINE_COLOR :: [ "no unit" ] { }
        // NOTE :: No required values, only sanity checks
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // Only sanity checks are added for urine color; no required-field rules are built.
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                10000000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                10000000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 500000.0, true));
        gSet = new HashSet<GradeRule>();
        // Grading is a zero test: exactly 0.0 is grade zero and any other value is grade one. Both
        // rules are tagged PROTEINURIA.
        gSet.add(new GradeRule("(X<=0.0) && (X>=0.0)", ExpressionType.RANGE,
                null, null, CTCGrade.ZERO, null, CTCTerm.PROTEINURIA));
        gSet
                .add(new GradeRule("(X<0.0) || (X>0.0)", ExpressionType.RANGE,
                        null, null, CTCGrade.ONE, null, CTCTerm.PROTEINURIA));
        // Urine color shares UnitOfMeasure.NONE with EGFR. Their LabTestType keys differ, so add
        // accepts both, and find(UnitOfMeasure.NONE) returns both entries.
        add(new AssessableLabTestType(LabTestType.URINE_COLOR,
                UnitOfMeasure.NONE, vSet, gSet, null));

        // ######################################
        // EGFR :: [ "no unit" ]
        // NOTE :: no conversion
        // ######################################
        vSet = new HashSet<ValidationRule>();
        // EGFR demands the value and LLN, since it grades downward only.
        vSet.add(makeLabValueRequired());
        vSet.add(makeLLNRequired());
        vSet.add(makeSanityCheck(ErrorSourceField.LOWER_LIMIT_NORMAL, 0.0, true,
                10000000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.UPPER_LIMIT_NORMAL, 0.0, true,
                10000000.0, true));
        vSet.add(makeSanityCheck(ErrorSourceField.VALUE, 0.0, true, 500000.0, true));
        gSet = new HashSet<GradeRule>();
        gSet.add(new GradeRule("(X>=LLN)", ExpressionType.RANGE, null, null,
                CTCGrade.ZERO, null, CTCTerm.CHRONIC_KIDNEY_DISEASE));
        // The cut-offs are 60, 30 and 15. With LLN 90, a value of 45 is grade two, 20 is grade
        // three and 10 is grade four.
        gSet.add(new GradeRule("(X<LLN) && (X>=60)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 60.0, null, CTCGrade.ONE,
                null, CTCTerm.CHRONIC_KIDNEY_DISEASE));
        gSet.add(new GradeRule("(X<60) && (X>=30)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 30.0, 60.0, CTCGrade.TWO, null,
                CTCTerm.CHRONIC_KIDNEY_DISEASE));
        gSet.add(new GradeRule("X<30 && (X>=15)", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, 15.0, 30.0, CTCGrade.THREE,
                null, CTCTerm.CHRONIC_KIDNEY_DISEASE));
        gSet.add(new GradeRule("X<15", ExpressionType.NUMERIC,
                ExpressionType.VALUE_DECREASING, null, 15.0, CTCGrade.FOUR,
                null, CTCTerm.CHRONIC_KIDNEY_DISEASE));
        add(new AssessableLabTestType(LabTestType.EGFR, UnitOfMeasure.NONE,
                vSet, gSet, null));
    } // end static{}

    /**
     * Empty private constructor
     */
    @Deprecated
    private AssessableLabTestType() {
    }

    /**
     * Stores the four collaborators by reference, not by copying them, then points each rule and
     * conversion back at this entry. Both rule sets must be non-null, because their loops iterate
     * them without a check and would throw NullPointerException. Only the conversion set may be
     * null, and it is tested before its loop.
     */
    private AssessableLabTestType(LabTestType ltt, UnitOfMeasure uom,
            Set<ValidationRule> validationRules, Set<GradeRule> gradeRules,
            Set<UnitOfMeasureConversion> uomConversions) {
        this.labTestType = ltt;
        this.unitOfMeasure = uom;
        this.validationRuleSet = validationRules;
        this.gradeRuleSet = gradeRules;
        this.unitOfMeasureConversionSet = uomConversions;
        // Every field is assigned before any back-reference is handed out, so each rule receives
        // an entry whose unit and rule sets already hold their values.
        for (AbstractRule r : this.validationRuleSet) {
            r.setAssessableLabTestType(this);
        }
        for (GradeRule r : this.gradeRuleSet) {
            r.setAssessableLabTestType(this);
        }
        // A null conversion set means the entry accepts only its own unit. Both unit-aware find
        // methods treat null the same way.
        if (uomConversions != null) {
            for (UnitOfMeasureConversion r : uomConversions) {
                r.setAssessableLabTestType(this);
            }
        }
    }

    public LabTestType getLabTestType() {
        return labTestType;
    }

    public UnitOfMeasure getUnitOfMeasure() {
        return unitOfMeasure;
    }

    /**
     * Returns null for entries built without conversions, so callers must test before iterating,
     * as the unit-aware find methods do.
     */
    public Set<UnitOfMeasureConversion> getUnitOfMeasureConversionSet() {
        return unitOfMeasureConversionSet;
    }

    /**
     * Returns the stored set itself, so changes made through it reach the rules that
     * isLlnRequired, isUlnRequired and getEnumValues scan.
     */
    public Set<ValidationRule> getValidationRuleSet() {
        return validationRuleSet;
    }

    public Set<GradeRule> getGradeRuleSet() {
        return gradeRuleSet;
    }

    /**
     * Returns true as soon as any validation rule pairs a MISSING exception with
     * LOWER_LIMIT_NORMAL. An entry with no such rule scans the whole set and returns false.
     */
    public boolean isLlnRequired() {
        for (ValidationRule vr : getValidationRuleSet()) {
            if (vr.getRelatedException() == ExceptionType.MISSING && vr.getErrorSource() ==
                    ErrorSourceField.LOWER_LIMIT_NORMAL) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors isLlnRequired but matches MISSING rules on UPPER_LIMIT_NORMAL.
     */
    public boolean isUlnRequired() {
        for (ValidationRule vr : getValidationRuleSet()) {
            if (vr.getRelatedException() == ExceptionType.MISSING && vr.getErrorSource() ==
                    ErrorSourceField.UPPER_LIMIT_NORMAL) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the value enumeration from a rule on the given field whose exception is
     * INVALID_ENUM. The loop keeps overwriting valueEnums instead of stopping, so with several
     * matches the result comes from the last one in HashSet iteration order, which is unspecified.
     * With no match it returns null, not an empty list.
     */
    public List<String> getEnumValues(ErrorSourceField esf) {
        List<String> valueEnums = null;
        for (ValidationRule vr : getValidationRuleSet()) {
            if (vr.getErrorSource() == esf && vr.getRelatedException() == ExceptionType.INVALID_ENUM) {
                valueEnums = vr.getValueEnumeration();
            }
        }
        return valueEnums;
    }

    /**
     * Validate and add the supplied AssessableLabTestType to the static set.
     */
    private static void add(AssessableLabTestType altt) {
        // The duplicate test uses find(ltt, uom), which also matches conversion units of stored
        // entries. A new entry for the same test is rejected when its own unit is already the base
        // unit or a conversion unit of an earlier entry. The new entry's own conversion units are
        // not looked up here.
        if (find(altt.getLabTestType(), altt.getUnitOfMeasure()) == null) {
            alttSet.add(altt);
        } else {
            // Thrown during the static block, this exception surfaces as
            // ExceptionInInitializerError, and later uses of the class fail with
            // NoClassDefFoundError. A clashing entry therefore breaks every use of
            // AssessableLabTestType.
            throw new RuntimeException("duplicate AssessableLabTestType : " + "LTT=" +
                altt.getLabTestType().getCodedValue().getDisplayName() + " : UOM=" +
                altt.getUnitOfMeasure().getCodedValue().getDisplayName());
        }
    }

    /**
     * Get the Set of all instances
     */
    public static Set<AssessableLabTestType> all() {
        // Returns the live static set, not a copy, so anything added to or removed from it changes
        // what find and add see.
        return alttSet;
    }

    /**
     * Get the set of AssessableLabTestTypes by the lab test
     */
    public static Set<AssessableLabTestType> find(LabTestType ltt) {
        // A linear scan compares each stored test type with equals and collects the matches. It
        // returns an empty set, never null, when nothing matches. For ANEMIA it yields the single
        // anemia entry.
        Set<AssessableLabTestType> results = new HashSet<AssessableLabTestType>();
        for (AssessableLabTestType altt : alttSet) {
            if (altt.getLabTestType().equals(ltt)) {
                results.add(altt);
            }
        }
        return results;
    }

    /**
     * Get the set of AssessableLabTestTypes by the UnitOfMeasure (including
     * converted UoM)
     */
    public static Set<AssessableLabTestType> find(UnitOfMeasure uom) {
        // An entry is included when its base unit or any of its conversion units equals uom. The
        // class does not override equals, so the HashSet compares by identity, and an entry
        // matched both ways appears once. NEUTROPHILS with THOUSANDS_PER_MICROLITER is one such
        // case.
        Set<AssessableLabTestType> results = new HashSet<AssessableLabTestType>();
        for (AssessableLabTestType altt : alttSet) {
            if (altt.getUnitOfMeasure().equals(uom)) {
                results.add(altt);
            }
            // The conversion check runs even after a base-unit match; adding the same entry again
            // leaves the result unchanged.
            if (altt.getUnitOfMeasureConversionSet() != null) {
                for (UnitOfMeasureConversion uomConv : altt.getUnitOfMeasureConversionSet()) {
                    if (uomConv.getUnitOfMeasure().equals(uom)) {
                        results.add(altt);
                    }
                }
            }
        }
        return results;
    }

    /**
     * Get an instance by LabTestType, and UnitOfMeasure
     */
    public static AssessableLabTestType find(LabTestType ltt,
            UnitOfMeasure uom) {
        // Returns the first entry in HashSet iteration order whose test type equals ltt and whose
        // base unit or some conversion unit equals uom, or null if none matches. For example,
        // find(POTASSIUM, MILLIEQUIVALENTS_PER_LITER) returns the potassium entry through its
        // conversion.
        for (AssessableLabTestType altt : alttSet) {
            if (altt.getLabTestType().equals(ltt)) {
                if (altt.getUnitOfMeasure().equals(uom)) {
                    return altt;
                } else {
                    // A base-unit mismatch falls through to the conversions. An entry with a null
                    // conversion set is skipped, and the scan moves on to the next entry.
                    if (altt.getUnitOfMeasureConversionSet() != null) {
                        for (UnitOfMeasureConversion uomConv : altt.getUnitOfMeasureConversionSet()) {
                            if (uomConv.getUnitOfMeasure().equals(uom)) {
                                return altt;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
}
