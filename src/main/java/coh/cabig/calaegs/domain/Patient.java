/*
 * Identifies a patient by an identifier and a person name, either of which may be null. Equality
 * and hash code come from just these two values through EqualsUtil, so two Patient objects with
 * the same identifier and name act as the same key.
 */
package coh.cabig.calaegs.domain;

import coh.cabig.calaegs.bridg.types.Identifier;
import coh.cabig.calaegs.bridg.types.PersonName;
import coh.cabig.calaegs.util.EqualsUtil;

import java.io.Serializable;

public final class Patient implements Serializable {
    private static final long serialVersionUID = 20080515L;
    private Identifier identifier;
    private PersonName name;

    public Identifier getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Identifier newVal) {
        identifier = newVal;
    }

    public PersonName getName() {
        return name;
    }

    public void setName(PersonName newVal) {
        name = newVal;
    }

    @Override
    public boolean equals(Object o) {
        Boolean eq = EqualsUtil.quickEquals(this, o);
        if (eq == null) {
            Patient val = (Patient) o;
            eq = EqualsUtil.valueEquals(getSignificantFields(), val.getSignificantFields());
        }
        return eq;
    }

    @Override
    public int hashCode() {
        return EqualsUtil.hash(getSignificantFields());
    }

    private Object[] getSignificantFields() {
        // Identifier comes first and name second; equals and hashCode both read this array.
        return new Object[] {identifier, name
        };
    }

}
