/*
 * Enumerates the lab tests the application recognizes, each constant wrapping a fixed CodedValue
 * in the CALAEGS code system, with a code, a display text and the system set once when the enum
 * loads. Callers reach a constant's value through getCodedValue, as CVEnum requires, or turn a
 * code string back into its CodedValue with find, which scans the constants in declaration order.
 */
package coh.cabig.calaegs.reference;

import coh.cabig.calaegs.bridg.types.CodedValue;
import coh.cabig.calaegs.reference.types.CVEnum;

/**
 * Add additional lab test types as needed
 */
public enum LabTestType implements CVEnum {

    //lab
    ABLY(new CodedValue("Lymphocyte count", "Lymphocyte count", CodeSystem.CALAEGS)),
    ALBUMIN_SERUM( new CodedValue("Albumin", "Albumin, serum", CodeSystem.CALAEGS ) ),
    ALKALINE_PHOSPHATASE( new CodedValue( "ALP", "ALP", CodeSystem.CALAEGS ) ),
    AGC(new CodedValue("AGC","AGC",CodeSystem.CALAEGS)),
    ALC(new CodedValue("ALC","ALC",CodeSystem.CALAEGS)),
    ALT(new CodedValue( "ALT", "ALT", CodeSystem.CALAEGS ) ),
    AMYLASE(new CodedValue( "Amylase", "Amylase", CodeSystem.CALAEGS ) ),
    /**
     * ANEMIA and HEMOGLOBIN both use the code HGB, and ANEMIA is declared first, so find("HGB")
     * returns ANEMIA's coded value and never HEMOGLOBIN's.
     */
    ANEMIA(new CodedValue( "HGB", "HGB", CodeSystem.CALAEGS ) ),
    NEUTROPHILS(new CodedValue("Neutrophils", "Neutrophils", CodeSystem.CALAEGS)),
    AST( new CodedValue( "AST", "AST(SGOT)", CodeSystem.CALAEGS ) ),
    BILIRUBIN( new CodedValue( "TBIL", "TIBIL", CodeSystem.CALAEGS ) ),
    CALCIUM_SERUM( new CodedValue( "Calcium, serum", "Calcium, serum", CodeSystem.CALAEGS ) ),
    CALCIUM_IONIZED( new CodedValue( "Calcium, ionized", "Calcium, ionized", CodeSystem.CALAEGS ) ),
    CD4( new CodedValue( "CD4", "CD4 Count", CodeSystem.CALAEGS ) ),
    CHOLESTEROL( new CodedValue( "Cholesterol", "Cholesterol", CodeSystem.CALAEGS ) ),
    CPK( new CodedValue( "CPK", "Creatine Phosphokinase", CodeSystem.CALAEGS ) ),
    CREATININE( new CodedValue( "Creatinine", "Creatinine", CodeSystem.CALAEGS ) ),
    CTNT( new CodedValue( "cTnT", "Cardiac Troponin T", CodeSystem.CALAEGS ) ),
    EGFR( new CodedValue( "EFTR", "Estimated Glomerular Filtration Rate", CodeSystem.CALAEGS ) ),
    FIBRINOGEN( new CodedValue( "Fibrinogen", "Fibrinogen", CodeSystem.CALAEGS ) ),
    GGT( new CodedValue( "GGT", "GGT", CodeSystem.CALAEGS ) ), GLUCOSE(new CodedValue("Glucose", "Glucose, serum", CodeSystem.CALAEGS)),
    HAPTOGLOBIN(new CodedValue("Haptoglobin", "Haptoglobin", CodeSystem.CALAEGS)),
    HEMOGLOBIN (new CodedValue ("HGB", "Hemoglobin/HGB", CodeSystem.CALAEGS)),
    HCO3(new CodedValue("HCO3", "Bicarbonate(HCO3), serum", CodeSystem.CALAEGS )),
    INR( new CodedValue( "INR", "INR", CodeSystem.CALAEGS ) ), 
    LIPASE( new CodedValue( "Lipase", "Lipase", CodeSystem.CALAEGS ) ),
    MAGNESIUM( new CodedValue( "Magnesium", "Magnesium, serum", CodeSystem.CALAEGS ) ),
    PH(new CodedValue("pH", "pH",CodeSystem.CALAEGS)),
    PHOSPHORUS(new CodedValue("Phosphorus", "Phosphorus, serum", CodeSystem.CALAEGS)),
    PLATELETS( new CodedValue( "Platelets", "Platelets", CodeSystem.CALAEGS ) ),
    POTASSIUM( new CodedValue( "Potassium", "Potassium, serum", CodeSystem.CALAEGS ) ),
    PO4(new CodedValue("PO4", "PO4", CodeSystem.CALAEGS)),
    PTT( new CodedValue( "PTT", "PTT", CodeSystem.CALAEGS ) ),
    SODIUM(new CodedValue("Sodium", "Sodium, serum", CodeSystem.CALAEGS)),
    TRIGLYCERIDE( new CodedValue( "Triglyceride", "Triglyceride, serum", CodeSystem.CALAEGS ) ),
    /**
     * UNKNOWN is built with a null display text, so any code that reads the display of a lab test
     * type must allow for null.
     */
    UNKNOWN(new CodedValue("UNKNOWN",null,CodeSystem.CALAEGS)),
    URIC_ACID(new CodedValue("Uric Acid, serum", "Uric Acid, serum", CodeSystem.CALAEGS)),
    URINE_PROTEIN(new CodedValue("Urine Protein", "Urine Protein",CodeSystem.CALAEGS)),
    URINE_COLOR(new CodedValue("Urine Color", "Urine Color", CodeSystem.CALAEGS)),
    URINE_TOTAL_PROTEIN(new CodedValue("Urine Total Protein 24hr", "Urine Total Protein 24hr", CodeSystem.CALAEGS)),
    WBC(new CodedValue("WBC","WBC",CodeSystem.CALAEGS)),
    CHOLESTEROL_SERUM(new CodedValue("Cholesterol, serum", "Cholesterol, serum", CodeSystem.CALAEGS)),
    PTTv4( new CodedValue( "PTTv4", "PTTv4", CodeSystem.CALAEGS ) ),
   
    ;
    
    /**
     * The constructor sets this once, and getCodedValue hands back this same instance on every
     * call.
     */
    private CodedValue cv;


    LabTestType( CodedValue codedValue )
    {
        this.cv = codedValue;
    }

    
    public CodedValue getCodedValue()
    {
        return cv;
    }


    /**
     * Returns the CodedValue rather than the enum constant, taken from the first constant whose
     * code equals name; the match is whole-string equality, not prefix matching, so "PTT" returns
     * PTT and never PTTv4.
     */
    public static CodedValue find( String name )
    {
        for( LabTestType lb : values() )
        {
            if( lb.getCodedValue().getCode().equals( name ) )
            {
                return lb.getCodedValue();
            }
        }
        // Null means no code matched; find does not fall back to UNKNOWN, so callers must check
        // for null themselves.
        return null;
    }
}
