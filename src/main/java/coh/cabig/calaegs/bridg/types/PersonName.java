/*
 * Holds a given and a family name and compares by both, with hashCode built from the same fields
 * so equal names hash alike. It is serializable.
 */
package coh.cabig.calaegs.bridg.types;

import coh.cabig.calaegs.util.EqualsUtil;

import java.io.Serializable;

/**
 * A person's given and family name.
 */
public final class PersonName implements Serializable {
    private static final long serialVersionUID = 20080515L;
    private String given;
    private String family;

    public PersonName(String given, String family) {
        this.given = given;
        this.family = family;
    }

    public boolean equals(Object o) {
        Boolean eq = EqualsUtil.quickEquals(this, o);
        if (eq == null) {
            // The cast runs only when quickEquals returns null.
            PersonName val = (PersonName) o;
            eq = EqualsUtil.valueEquals(getSignificantFields(), val.getSignificantFields());
        }
        return eq;
    }

    public int hashCode() {
        return EqualsUtil.hash(getSignificantFields());
    }

    private Object[] getSignificantFields() {
        return new Object[] {given, family};
    }
}
