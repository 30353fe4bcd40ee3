package coh.cabig.calaegs.reference;

import coh.cabig.calaegs.util.EqualsUtil;

/**
 * The code system a coded value belongs to. A source's own code system carries the source's name,
 * which the grading uses to find the source again.
 */
public final class CodeSystem {

    /**
     * Codes defined by this service: lab test types, units, grades, terms and error sources.
     */
    public static final CodeSystem CALAEGS = new CodeSystem( "CALAEGS", "CALAEGS", "1.0" );
    /**
     * Unified Code for Units of Measure.
     */
    public static final CodeSystem UCUM = new CodeSystem( "2.16.840.1.113883.6.8", "UCUM", "1.9" );

    /**
     * The code system's identifier, for example the dotted identifier UCUM carries.
     */
    private String codeSystem;
    private String codeSystemName;
    private String codeSystemVersion;


    /**
     * A source's own code system is built here, with the source's name as its name.
     */
    public CodeSystem( String codeSystem, String codeSystemName, String codeSystemVersion )
    {
        this.codeSystem = codeSystem;
        this.codeSystemName = codeSystemName;
        this.codeSystemVersion = codeSystemVersion;
    }


    public String getCodeSystem()
    {
        return codeSystem;
    }


    public String getCodeSystemName()
    {
        return codeSystemName;
    }


    public String getCodeSystemVersion()
    {
        return codeSystemVersion;
    }


    public boolean equals( Object o )
    {
        Boolean eq = EqualsUtil.quickEquals( this, o );
        if( eq == null )
        {
            CodeSystem val = (CodeSystem) o;
            eq = EqualsUtil.valueEquals( getSignificantFields(), val.getSignificantFields() );
        }
        return eq;
    }


    public int hashCode()
    {
        return EqualsUtil.hash( getSignificantFields() );
    }


    private Object[] getSignificantFields()
    {
        // All three fields count. A system with the same identifier but another name or version is
        // unequal, so a coded value built with it matches no enum constant of this class's
        // systems.
        return new Object[] { codeSystem, codeSystemName, codeSystemVersion };
    }
}
