/*
 * Names an object by root and extension and compares by both together, so the same extension under
 * another root is a different identifier. It is serializable.
 */
package coh.cabig.calaegs.bridg.types;

import coh.cabig.calaegs.util.EqualsUtil;

import java.io.Serializable;

/**
 * An identifier: the extension is unique within the namespace that root names.
 */
public final class Identifier implements Serializable {
    private static final long serialVersionUID = 20080515L;
    private String root;
    private String extension;

    public Identifier(String root, String extension) {
        this.root = root;
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    public boolean equals(Object o) {
        Boolean eq = EqualsUtil.quickEquals(this, o);
        if (eq == null) {
            Identifier val = (Identifier) o;
            // The cast runs only once quickEquals has returned null and left the answer open.
            eq = EqualsUtil.valueEquals(getSignificantFields(), val.getSignificantFields());
        }
        return eq;
    }

    public int hashCode() {
        return EqualsUtil.hash(getSignificantFields());
    }

    /**
     * Only the extension has a getter; the root counts solely in equality and hashing.
     */
    private Object[] getSignificantFields() {
        return new Object[] {root, extension};
    }
}
