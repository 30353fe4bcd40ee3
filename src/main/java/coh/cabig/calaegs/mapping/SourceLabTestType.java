package coh.cabig.calaegs.mapping;

import coh.cabig.calaegs.dao.BaseDAO;
import coh.cabig.calaegs.reference.AssessableLabTestType;
import coh.cabig.calaegs.reference.LabTestType;
import coh.cabig.calaegs.reference.UnitOfMeasure;
import coh.cabig.calaegs.util.EqualsUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * The lab test type code, name and unit of measure code used by a source,
 * together with the assessable lab test type and unit of measure they map to.
 */
@Entity
@Table(name = "source_lab_test_type")
public class SourceLabTestType implements Serializable
{
	@Transient
	private static final long serialVersionUID = 20080515L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	/**
	 * True while the source lab test type is still valid.
	 */
	@Column(name = "active")
	private boolean active;

	/**
	 * The lab test type code, e.g. 'FBS'
	 */
	@Column(name = "source_lab_test_type_code")
	private String sourceLabTestTypeCode;

	/**
	 * The unit of measure code used by the source. Together with
	 * the sourceLabTestTypeCode defines the test key e.g.
	 * "FBS.mmol/L"
	 * ie a unique test identifying a specific lab test type and the
	 * particular unit used by this source.
	 */
	@Column(name = "source_unit_of_measure_code")
	private String sourceUnitOfMeasureCode;

	/**
	 * The lab test type name, e.g. 'FBS'
	 */
	@Column(name = "source_lab_test_type_name")
	private String sourceLabTestTypeName;

	/**
	 * Has a reference to the controlling/owning source
	 */
	@ManyToOne
	private Source source;

	/**
	 * Enums are stored by name, so renaming a constant breaks rows already saved.
	 */
	@Enumerated(EnumType.STRING)
	private UnitOfMeasure unitOfMeasure;

	/**
	 * Lab test type of the mapped assessable lab test type.
	 */
	@Enumerated(EnumType.STRING)
	private LabTestType alttLabTestType;

	/**
	 * Unit of measure of the mapped assessable lab test type.
	 */
	@Enumerated(EnumType.STRING)
	private UnitOfMeasure alttUnitOfMeasure;

	/**
	 * True when the test value is numerical in nature.
	 */
	private boolean numerical;

	@OneToMany(cascade = CascadeType.PERSIST, mappedBy = "sourceLabTestType")
	private Set<CtcaeTerms> ctcaeTermsSet;

	@Deprecated
	private SourceLabTestType()
	{
	} // needed for persistence API

	/**
	 * Constructs a new instance for the specified source.
	 * 
	 * @param src
	 */
	public SourceLabTestType(Source src)
	{
		// active, not numerical
		this(src, "", "", "", null, null, true, false);
	}

	/**
	 * Create a new instance that captures the original test type
	 * and any known mapping that has already been performed.
	 * 
	 * @param src (Required)
	 * @param lttName (Required)
	 * @param lttCode (Required)
	 * @param uomCode (Required)
	 * @param altt (Optional)
	 * @param uom (Required)
	 * @param isActive (Required)
	 * @param isNumerical (Required)
	 */
	public SourceLabTestType(Source src, String lttName, String lttCode, String uomCode, AssessableLabTestType altt,
			UnitOfMeasure uom, boolean isActive, boolean isNumerical)
	{
		this.source = src;
		this.sourceLabTestTypeCode = lttCode;
		this.sourceLabTestTypeName = lttName;
		this.sourceUnitOfMeasureCode = uomCode;
		// With no altt the mapped lab test type and unit stay null until set.
		if (altt != null)
		{
			setAssessableLabTestType(altt);
		}
		this.unitOfMeasure = uom;
		this.active = isActive;
		this.numerical = isNumerical;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public Long getId()
	{
		return id;
	}

	public boolean getActive()
	{
		return active;
	}

	public void setActive(boolean newVal)
	{
		this.active = newVal;
	}

	public String getSourceLabTestTypeName()
	{
		return sourceLabTestTypeName;
	}

	public void setSourceLabTestTypeName(String newVal)
	{
		this.sourceLabTestTypeName = newVal;
	}

	public String getSourceLabTestTypeCode()
	{
		return sourceLabTestTypeCode;
	}

	public void setSourceLabTestTypeCode(String newVal)
	{
		this.sourceLabTestTypeCode = newVal;
	}

	/**
	 * Together with the lab test type code, the unit of measure code
	 * contributed by the source identifies the source's test.
	 * 
	 * @return the SourceUnitOfMeasureCode
	 */
	public String getSourceUnitOfMeasureCode()
	{
		return sourceUnitOfMeasureCode;
	}

	public void setSourceUnitOfMeasureCode(String newVal)
	{
		this.sourceUnitOfMeasureCode = newVal;
	}

	public Source getSource()
	{
		return source;
	}

	/**
	 * Moves this mapping between sources' sets; a null src throws after the old set has already
	 * dropped it.
	 */
	public void setSource(Source src)
	{
		// keep the set of lab test types held by the source in step
		if (source != null)
		{
			// Removal relies on equals and hashCode by id, so changing the id while in a set can
			// stop it being found.
			source.getSourceLabTestTypeSet().remove(this);
		}

		source = src;
		source.getSourceLabTestTypeSet().add(this);
	}

	// looked up from the stored lab test type and unit of measure
	public AssessableLabTestType getAssessableLabTestType()
	{
		// Rebuilt on each call from the two stored enums rather than held as a reference.
		return AssessableLabTestType.find(alttLabTestType, alttUnitOfMeasure);
	}

	public void setAssessableLabTestType(AssessableLabTestType altt)
	{
		setAssessableLabTestType(altt.getLabTestType(), altt.getUnitOfMeasure());
	}

	public void setAssessableLabTestType(LabTestType ltt, UnitOfMeasure uom)
	{
		this.alttLabTestType = ltt;
		this.alttUnitOfMeasure = uom;
	}

	public UnitOfMeasure getUnitOfMeasure()
	{
		return unitOfMeasure;
	}

	public void setUnitOfMeasure(UnitOfMeasure newVal)
	{
		this.unitOfMeasure = newVal;
	}

	public boolean getNumerical()
	{
		return this.numerical;
	}

	public void setNumerical(boolean numerical)
	{
		this.numerical = numerical;
	}

	public Set<CtcaeTerms> getCtcaeTermsSet() {
        return ctcaeTermsSet;
    }

    /**
     * Despite its name this replaces the CTCAE terms set.
     */
    public void setAlternateGradesSet(Set<CtcaeTerms> ctcaeTermsSet) {
        this.ctcaeTermsSet = ctcaeTermsSet;
    }

    @Override
	public boolean equals(Object obj)
	{
		boolean eq = false;
		if (obj instanceof SourceLabTestType)
		{
			SourceLabTestType sltt = (SourceLabTestType) obj;
			eq = (this == sltt) || (id != null && id.equals(sltt.id));
		}
		return eq;
	}

	@Override
	public int hashCode()
	{
		int hash = 0;
		if (id != null)
			hash = id.hashCode();

		return hash;
	}

	/**
	 * As in Source, a significant id must match as well; numerical is not among the compared
	 * fields.
	 */
	public boolean valueEquals(SourceLabTestType sltt, boolean isIDSignificant)
	{
		Boolean eq = EqualsUtil.quickEquals(this, sltt);
		if (isIDSignificant && eq == null && !EqualsUtil.valueEquals(new Object[] { this.getId() }, new Object[] { sltt.getId() }))
		{
			eq = Boolean.FALSE;
		}
		if (eq == null)
		{
			eq = EqualsUtil.valueEquals(this.getSignificantFields(), sltt.getSignificantFields());
		}
		return eq;
	}

	private Object[] getSignificantFields()
	{
		return new Object[] { this.sourceLabTestTypeCode, this.sourceLabTestTypeName, this.sourceUnitOfMeasureCode,
				this.alttLabTestType, this.alttUnitOfMeasure, this.unitOfMeasure, this.active };
	}
	
	/**
	 * Lists every grade of every term of the first FBS mapping in mg/dL; throws if no such mapping
	 * exists.
	 */
	public static void main(String args[]) {
		BaseDAO baseDao = new BaseDAO();
        List<SourceLabTestType> sourceLabTestTypeList = baseDao.load(SourceLabTestType.class, "sourceLabTestTypeName",
                "FBS", "sourceUnitOfMeasureCode", "mg/dL");
        Set<CtcaeTerms> ctcaeTermsSet = sourceLabTestTypeList.get(0).getCtcaeTermsSet();
        CtcaeTerms ctcaeTerms;
        AlternateGrades alternateGrades;
        Iterator<CtcaeTerms> it = ctcaeTermsSet.iterator();
        while (it.hasNext()) {
        	ctcaeTerms = it.next();
        	Set<AlternateGrades> alternateGradesSet = ctcaeTerms.getAlternateGradesSet();
        	Iterator<AlternateGrades> it3 = alternateGradesSet.iterator();
        	while (it3.hasNext()) {
        		alternateGrades = it3.next();
        		System.out.println("Name: " + ctcaeTerms.getSourceLabTestType().getSourceLabTestTypeName());
        		System.out.println("Grade: " + alternateGrades.getGrade());
        		System.out.println("Text: " + alternateGrades.getQualitativeGradeText().getText());
        		System.out.println("Type: " + alternateGrades.getType().getType());
        		System.out.println("TrendDefault : " + alternateGrades.getTrendDefault());
        	}
        }
	}
}
