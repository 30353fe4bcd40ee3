/*
 * Pairs a unit of measure with a conversion factor for one assessable lab test type. The unit and
 * the factor are fixed by the constructor, while the test type is attached afterwards through
 * setAssessableLabTestType, so it stays null until that call is made.
 */
package coh.cabig.calaegs.reference.types;

import coh.cabig.calaegs.reference.AssessableLabTestType;
import coh.cabig.calaegs.reference.UnitOfMeasure;

/*
 * This represents the intermediate "join" between UnitOfMeasure and AssessableLabTestType
 * which is used for converting units of measures.
 */
public class UnitOfMeasureConversion {
    private double conversionFactor;
    private UnitOfMeasure unitOfMeasure;
    private AssessableLabTestType assessableLabTestType;

    public UnitOfMeasureConversion( UnitOfMeasure uom, double cf )
    {
        this.unitOfMeasure = uom;
        this.conversionFactor = cf;
    }

    public double getConversionFactor()
    {
        return conversionFactor;
    }

    public UnitOfMeasure getUnitOfMeasure()
    {
        return unitOfMeasure;
    }

    public AssessableLabTestType getAssessableLabTestType()
    {
        return assessableLabTestType;
    }

    public void setAssessableLabTestType(AssessableLabTestType altt)
    {
        this.assessableLabTestType = altt;
    }
}
