package coh.cabig.calaegs.mapping;

import coh.cabig.calaegs.reference.AssessableLabTestType;
import coh.cabig.calaegs.reference.CodeSystem;
import coh.cabig.calaegs.reference.UnitOfMeasure;
import coh.cabig.calaegs.util.EqualsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.IndexColumn;

/**
 * A named source of lab data with its lab test type mappings and the ordered layout of its CSV
 * columns.
 */
@Entity
public class Source implements Serializable
{
	@Transient
	private static final long serialVersionUID = 20080515L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * True while the source is active.
	 */
	private boolean active;

	/**
	 * T for a read only source
	 */
	private boolean readOnly;

	/**
	 * The name of the source.
	 */
	private String name;

	// hold a collection of SourceLabTestType references
	// "source" because SourceLabTestType has a property named source
	@OneToMany(mappedBy = "source", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	private Set<SourceLabTestType> sourceLabTestTypeSet;

	/**
	 * Fields live in a join table ordered by LIST_INDEX starting at 1, so list position is
	 * preserved across loads.
	 */
	@OneToMany(cascade = CascadeType.ALL)
	@JoinTable(
			name = "SOURCE_CSVFIELD_LIST",  
			joinColumns = @JoinColumn(name = "SOURCE"),
			inverseJoinColumns = @JoinColumn(name = "CSVFIELD"))
	@IndexColumn(name = "LIST_INDEX", base = 1)
	private List<CSVField> csvFieldList;
	
	@Deprecated
	private Source()
	{
	} // needed for persistence API

	/**
	 * Creates a new instance with the supplied name
	 * 
	 * @param sourceName (Required)
	 */
	public Source(String sourceName)
	{
		this.active = true;
		this.readOnly = false;
		this.name = sourceName;

		// csvFieldList is left null here; addCsvField creates it on first use.
		this.sourceLabTestTypeSet = new HashSet<SourceLabTestType>();
	}

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String newVal)
	{
		this.name = newVal;
	}

	public boolean getActive()
	{
		return active;
	}

	public void setActive(boolean newVal)
	{
		this.active = newVal;
	}

	public boolean getReadOnly()
	{
		return readOnly;
	}

	public void setReadOnly(boolean newVal)
	{
		this.readOnly = newVal;
	}

	public CodeSystem getSourceCodeSystem()
	{
		CodeSystem cs;
		// Only the name decides the built-in code system; any other source needs a saved id or
		// id.toString() throws.
		if (this.name.equals(CodeSystem.CALAEGS.getCodeSystemName()))
		{
			cs = CodeSystem.CALAEGS;
		}
		else
		{
			cs = new CodeSystem(this.id.toString(), this.name, "??");
		}
		return cs;
	}

	/**
	 * SourceLabTestTypes define the mapping of source lab test names/codes to
	 * assessable lab test types
	 * 
	 * @return the set of SourceLabTestTypes
	 */
	public Set<SourceLabTestType> getSourceLabTestTypeSet()
	{
		return sourceLabTestTypeSet;
	}

	public SourceLabTestType addSourceLabTestType(String lttName, String lttCode, String uomCode,
			AssessableLabTestType altt, UnitOfMeasure uom, boolean isActive, boolean isNumerical)
	{
		if (getSourceLabTestTypeSet() == null)
		{
			sourceLabTestTypeSet = new HashSet<SourceLabTestType>();
		}
		SourceLabTestType sltt = new SourceLabTestType(this, lttName, lttCode, uomCode, altt, uom, isActive, isNumerical);

		this.sourceLabTestTypeSet.add(sltt);

		return sltt;
	}

	public List<CSVField> getCsvFieldList()
	{
		return csvFieldList;
	}

	public CSVField addCsvField(String header, String value)
	{
		if (this.getCsvFieldList() == null)
		{
			csvFieldList = new ArrayList<CSVField>();
		}
		CSVField fld = new CSVField(header, value);
		csvFieldList.add(fld);
		return fld;
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean eq = false;
		if (obj instanceof Source)
		{
			Source source = (Source) obj;
			// Two unsaved sources are equal only when they are the same object, matching hashCode
			// returning 0 for a null id.
			eq = (this == source) || (id != null && id.equals(source.id));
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

	public boolean valueEquals(Source src, boolean isIDSignificant)
	{
		// quickEquals may settle the answer; when the id counts, a different id settles it too,
		// and equal ids still leave the values to compare.
		Boolean eq = EqualsUtil.quickEquals(this, src);
		if (isIDSignificant && eq == null && !EqualsUtil.valueEquals(new Object[] { this.getId() }, new Object[] { src.getId() }))
		{
			eq = Boolean.FALSE;
		}
		if (eq == null)
		{
			eq = EqualsUtil.valueEquals(this.getSignificantFields(), src.getSignificantFields());
		}
		return eq;
	}

	private Object[] getSignificantFields()
	{
		return new Object[] { this.name, this.readOnly, this.active };
	}

	/**
	 * Maps each repeated header to one message, e.g. headers A, B, A give {A: error}; no CSV
	 * fields give no errors.
	 */
	public Map<String, String> validateCSVFormat()
	{
		Set<String> uniqueNames = new HashSet<String>();
		Map<String, String> errors = new HashMap<String, String>();
		if (this.getCsvFieldList() == null)
			return errors;
		for (CSVField fld: this.getCsvFieldList())
		{
			if (uniqueNames.contains(fld.getHeader()))
			{
				errors.put(fld.getHeader(),  "CSV Column '" + fld.getHeader() + "' cannot be used more than once");
				continue;
			}
			uniqueNames.add(fld.getHeader());
		}
		return errors;
	}
	
	/**
	 * True when any other mapping has the same code and unit code; a match that is the same entity
	 * does not count.
	 */
	public boolean isDuplicate(SourceLabTestType sltt)
	{
		boolean dupe = false;
		for (SourceLabTestType mapping : this.getSourceLabTestTypeSet())
		{
			if (mapping.getSourceLabTestTypeCode().equals(sltt.getSourceLabTestTypeCode())
				&& mapping.getSourceUnitOfMeasureCode().equals(sltt.getSourceUnitOfMeasureCode()))
			{
				dupe = dupe || (! mapping.equals(sltt));
			}
		}
		return dupe;
	}

	/**
	 * Consistent when every other mapping with the same code maps to the same lab test type.
	 */
	public boolean isConsistent(SourceLabTestType sltt)
	{
		boolean consistent =  true;
		for (SourceLabTestType mapping : this.getSourceLabTestTypeSet())
		{
			if (mapping.getSourceLabTestTypeCode().equals(sltt.getSourceLabTestTypeCode()))
			{
				consistent = consistent && (mapping.equals(sltt) || 
					(mapping.getAssessableLabTestType().getLabTestType() ==  sltt.getAssessableLabTestType().getLabTestType()));
			}
		}
		return consistent;
	}
}
