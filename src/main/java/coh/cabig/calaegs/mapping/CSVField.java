package coh.cabig.calaegs.mapping;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * This represents the format of the CSV file as it is held
 * as part of the Source definition in the database.
 * It associates the column headers from the original file with their
 * respective header value.
 * 
 */
@Entity
public class CSVField implements Serializable
{
	/**
	 * Static fields are not persisted anyway, so this annotation changes nothing in the mapping.
	 */
	@Transient
	private static final long serialVersionUID = 20080515L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * The name of the column as it appeared in the original CSV
	 */
	private String header;

	/**
	 * The value for this column
	 */
	private String value;

	/**
	 * Private no-argument constructor kept only so the persistence provider can instantiate rows.
	 */
	@Deprecated
	private CSVField()
	{
	} // needed for persistence API

	/**
	 * Creates a new instance with the supplied header and value
	 * 
	 * @param hdr (Required)
	 * @param val (Required)
	 */
	public CSVField(String hdr, String val)
	{
		this.header =  hdr;
		this.value = val;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String newVal)
	{
		this.value = newVal;
	}

	public String getHeader()
	{
		return header;
	}

	public void setHeader(String newVal)
	{
		this.header = newVal;
		return;
	}

	public Long getId()
	{
		return id;
	}
}
