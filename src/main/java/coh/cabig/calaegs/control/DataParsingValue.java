/*
 * Carries a list of laboratory tests between processing steps; only that list takes part in equals
 * and hashCode.
 */
package coh.cabig.calaegs.control;

import coh.cabig.calaegs.domain.LaboratoryTest;
import coh.cabig.calaegs.mapping.Source;
import coh.cabig.calaegs.util.EqualsUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

import org.apache.log4j.Logger;

public final class DataParsingValue {
	private Logger logger = Logger.getLogger(this.getClass().getCanonicalName());
	
	private List<LaboratoryTest> laboratoryTestList;

	/**
	 * Starts with an empty mutable list so callers can add tests without a null check.
	 */
	public DataParsingValue() {
		laboratoryTestList = new ArrayList<LaboratoryTest>();
	}

	/**
	 * Stores the given list itself, so later changes the caller makes to it show here.
	 */
	public DataParsingValue(Source s , List<LaboratoryTest> list) {
		laboratoryTestList = list;
	}
	
	/**
	 * XmlTransient leaves the list out of JAXB binding.
	 */
	@XmlTransient
	public List<LaboratoryTest> getLaboratoryTestList() {
		return laboratoryTestList;
	}
	public void setLaboratoryTestList(List<LaboratoryTest> ltList) {
		laboratoryTestList = ltList;
	}
	

   public boolean equals(Object o) {
       Boolean eq = EqualsUtil.quickEquals(this, o);
       if (eq == null) {
           DataParsingValue val = (DataParsingValue) o;
           eq = EqualsUtil.valueEquals(getSignificantFields(), val.getSignificantFields());
       }
       return eq;
   }

   public int hashCode() {
       return EqualsUtil.hash(getSignificantFields());
   }

   private Object[] getSignificantFields() {
       return new Object[] {  laboratoryTestList };
   }
}
