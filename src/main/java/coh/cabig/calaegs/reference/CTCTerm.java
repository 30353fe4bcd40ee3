/*
 * Enumerates the CTCAE terms as coded values in the CALAEGS system, each code equal to its
 * constant's name. A constant is found from a coded value through CodedValue.toCVEnum, which needs
 * full equality: code, display name, code system, original text and qualifiers. A value built
 * elsewhere with the same code but another display name therefore maps to the default constant,
 * not to the matching term. Tests join the display name with the source's lab code, as in "Alanine
 * aminotransferase increased/ALT".
 */
package coh.cabig.calaegs.reference;

import coh.cabig.calaegs.bridg.types.CodedValue;
import coh.cabig.calaegs.reference.types.CVEnum;

/**
 * CTCAE terms that grade rules assess. Grading groups rules by the code, which repeats the constant
 * name; the display name is the CTCAE term that a response shows and that the ctcae_terms rows
 * name.
 */
public enum CTCTerm implements CVEnum {

    /**
     * Declaration order is the order of values(), so inserting a constant above this one changes
     * what values()[0] returns to callers.
     */
    ALKALINE_PHOSPHATASE( new CodedValue( "ALKALINE_PHOSPHATASE", "Alkaline phosphatase increased", CodeSystem.CALAEGS ) ),
    ALT( new CodedValue( "ALT", "Alanine aminotransferase increased", CodeSystem.CALAEGS ) ),
    AMYLASE( new CodedValue( "AMYLASE", "Serum amylase increased", CodeSystem.CALAEGS ) ),
    ANEMIA( new CodedValue( "ANEMIA", "Anemia", CodeSystem.CALAEGS ) ),
    AST( new CodedValue( "AST", "Aspartate aminotransferase increased", CodeSystem.CALAEGS ) ),
    BILIRUBIN( new CodedValue( "BILIRUBIN", "Blood bilirubin increased", CodeSystem.CALAEGS ) ),
    CHOLESTEROL( new CodedValue( "CHOLESTEROL", "Cholesterol high", CodeSystem.CALAEGS ) ),
    CHRONIC_KIDNEY_DISEASE( new CodedValue( "CHRONIC_KIDNEY_DISEASE", "Chronic kidney disease", CodeSystem.CALAEGS ) ),
    CPK( new CodedValue( "CPK", "CPK increased", CodeSystem.CALAEGS ) ),
    CREATININE( new CodedValue( "CREATININE", "Creatinine increased", CodeSystem.CALAEGS ) ),
    CTNT( new CodedValue( "CTNT", "Cardiac troponin T increased", CodeSystem.CALAEGS ) ),
    FIBRINOGEN( new CodedValue( "FIBRINOGEN", "Fibrinogen decreased", CodeSystem.CALAEGS ) ),
    GGT( new CodedValue( "GGT", "GGT increased", CodeSystem.CALAEGS ) ),
    HAPTOGLOBIN( new CodedValue( "HAPTOGLOBIN", "Haptoglobin decreased", CodeSystem.CALAEGS ) ),
    HEMOGLOBIN( new CodedValue( "HEMOGLOBIN", "Hemoglobin increased", CodeSystem.CALAEGS ) ),
    HYPERCALCEMIA( new CodedValue( "HYPERCALCEMIA", "Hypercalcemia", CodeSystem.CALAEGS ) ),
    HYPERGLYCEMIA( new CodedValue( "HYPERGLYCEMIA", "Hyperglycemia", CodeSystem.CALAEGS ) ),
    /**
     * Hyperkalemia and Hypokalemia (below) are separate terms; one potassium code is graded under
     * either, by whether the value lies above ULN or below LLN.
     */
    HYPERKALEMIA( new CodedValue( "HYPERKALEMIA", "Hyperkalemia", CodeSystem.CALAEGS ) ),
    HYPERMAGNESEMIA( new CodedValue( "HYPERMAGNESEMIA", "Hypermagnesemia", CodeSystem.CALAEGS ) ),
    HYPERNATREMIA( new CodedValue( "HYPERNATREMIA", "Hypernatremia", CodeSystem.CALAEGS ) ),
    HYPERTRIGLYCERIDEMIA( new CodedValue( "HYPERTRIGLYCERIDEMIA", "Hypertriglyceridemia", CodeSystem.CALAEGS ) ),
    HYPERURICEMIA( new CodedValue( "HYPERURICEMIA", "Hyperuricemia", CodeSystem.CALAEGS ) ),
    HYPOALBUMINEMIA( new CodedValue( "HYPOALBUMINEMIA", "Hypoalbuminemia", CodeSystem.CALAEGS ) ),
    HYPOCALCEMIA( new CodedValue( "HYPOCALCEMIA", "Hypocalcemia", CodeSystem.CALAEGS ) ),
    HYPOGLYCEMIA( new CodedValue( "HYPOGLYCEMIA", "Hypoglycemia", CodeSystem.CALAEGS ) ),
    HYPOKALEMIA( new CodedValue( "HYPOKALEMIA", "Hypokalemia", CodeSystem.CALAEGS ) ),
    HYPOMAGNESEMIA( new CodedValue( "HYPOMAGNESEMIA", "Hypomagnesemia", CodeSystem.CALAEGS ) ),
    HYPONATREMIA( new CodedValue( "HYPONATREMIA", "Hyponatremia", CodeSystem.CALAEGS ) ),
    HYPOPHOSPHATEMIA( new CodedValue( "HYPOPHOSPHATEMIA", "Hypophosphatemia", CodeSystem.CALAEGS ) ),
    LEUKOCYTES( new CodedValue( "LEUKOCYTES", "Leukocytosis", CodeSystem.CALAEGS ) ),
    LEUKOPENIA( new CodedValue( "LEUKOPENIA", "White blood cell decreased", CodeSystem.CALAEGS ) ),
    LIPASE( new CodedValue( "LIPASE", "Lipase increased", CodeSystem.CALAEGS ) ),
    /**
     * The two lymphocyte constants share a prefix but have distinct codes, so their rules group
     * apart.
     */
    LYMPHOPENIA_DEC( new CodedValue( "LYMPHOPENIA_DEC", "Lymphocyte count decreased", CodeSystem.CALAEGS ) ),
    LYMPHOPENIA_INC( new CodedValue( "LYMPHOPENIA_INC", "Lymphocyte count increased", CodeSystem.CALAEGS ) ),
    NEUTROPHILS( new CodedValue( "NEUTROPHILS", "Neutrophil count decreased", CodeSystem.CALAEGS ) ),
    PLATELETS( new CodedValue( "PLATELETS", "Platelet count decreased", CodeSystem.CALAEGS ) ),
    PROTEINURIA( new CodedValue( "PROTEINURIA", "Proteinuria", CodeSystem.CALAEGS ) ),
    PTT( new CodedValue( "PTT", "Activated partial thromboplastin time prolonged", CodeSystem.CALAEGS ) );

    /**
     * One shared instance per constant, handed out as is: a qualifier added to its map or a
     * translation added changes it for every caller, and a new qualifier also changes its
     * equality.
     */
    private CodedValue cv;


    CTCTerm( CodedValue codedValue )
    {
        this.cv = codedValue;
    }


    public CodedValue getCodedValue()
    {
        return cv;
    }

}
