package coh.cabig.calaegs.bridg.types;

import coh.cabig.calaegs.reference.CodeSystem;
import coh.cabig.calaegs.reference.UnitOfMeasure;
import coh.cabig.calaegs.util.EqualsUtil;

import java.util.Set;

import javax.xml.bind.Unmarshaller;

/**
 * Immutable in value and unit except through JAXB, which resolves the unit after unmarshalling;
 * the translation set stays mutable.
 */
public final class PhysicalQuantity implements Comparable<PhysicalQuantity> {
	
    //Fields
	private double value;
    private CodedValue unit;
    private Set<PhysicalQuantity> translationSet;
    
    
    /* Default constructor needed for Java Bean */
    @Deprecated
    private PhysicalQuantity() {
    }
    
    public PhysicalQuantity (double val, CodedValue uom) {
    	this.value = val;
    	this.unit = uom;
    }
    
    /**
     * The unit is taken from the enum's CodedValue, so two quantities built from the same
     * UnitOfMeasure compare equal on unit.
     */
    public PhysicalQuantity (double val, UnitOfMeasure uom) {
    	this.value = val;
    	this.unit = uom.getCodedValue();
    }

    /*
     * Accessors
     */
    public double getValue() {
        return value;
    }

    public CodedValue getUnit() {
    	return unit;
    }

    /**
     * Return enum equivalent of 'unit' CodedValue, if possible, otherwise
     * enum UNKNOWN.
     */
    public UnitOfMeasure getUnitOfMeasure() {
    	// Falls back to UNKNOWN rather than null when the unit code has no enum match.
    	return CodedValue.toCVEnum(UnitOfMeasure.UNKNOWN,  unit);
    }
    
    public Set<PhysicalQuantity> getTranslationSet() {
        return translationSet;
    }

    public void setTranslationSet(Set<PhysicalQuantity> newVal) {
        translationSet = newVal;
    }

    /**
     * Equality covers unit and value only; the translation set is ignored, so quantities differing
     * only in translations are equal.
     */
    public boolean equals(Object o) {
        Boolean eq = EqualsUtil.quickEquals(this, o);
        if (eq == null) {
        	PhysicalQuantity val = (PhysicalQuantity) o;
            eq = EqualsUtil.valueEquals(getSignificantFields(), val.getSignificantFields());
        }
        return eq;
    }

    public int hashCode() {
        return EqualsUtil.hash(getSignificantFields());
    }
    
    /* 
     * Since there is no strict natural ordering on these objects as they contain
     * both unit and value, this compareTo only considers the value property.
     * Accordingly, there is no guarantee that the comparison aligns with equivalence.
     * 
     * (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
	public int compareTo(PhysicalQuantity pq) {
		int result;
		
		// Compares raw doubles: a NaN value is never equal or greater, so it always sorts as -1
		// against anything, including another NaN.
		if (this.value == pq.getValue()) {
			result= 0;
		}
		else if (this.value > pq.getValue()) {
			result= 1;
		}
		else {
			result= -1;
		}
		
		return result;
	}

    /**
     * The double is boxed here, so equals and hashCode follow Double semantics, where NaN equals
     * NaN and 0.0 differs from -0.0.
     */
    private Object[] getSignificantFields() {
        return new Object[] { unit, value };
    }

    public String toString() {
       // Value and code are joined with no separator, e.g. 5.0 with code "mg" gives "5.0mg"; a
       // null unit throws.
       return value + unit.getCode();
    }

    /* This is the 'afterUnmarshal' callback method JAXB calls after the
     * object is unmarshalled. If the unit's CodeSystem is CALAEGS or UCUM,
     * the unit is resolved to the enumerated UnitOfMeasure value via its
     * code string.
     */
    public void afterUnmarshal(Unmarshaller unmarshaller, Object parent) { 
    	// Only codes in these two systems are replaced; units from any other code system keep the
    	// unmarshalled CodedValue.
    	if (this.unit.getCodeSystem() == CodeSystem.CALAEGS || this.unit.getCodeSystem() == CodeSystem.UCUM) {
    		this.unit = UnitOfMeasure.find(this.unit.getCode()).getCodedValue();
    	}
    }		
}
