/*
 * Pairs a text with an optional classifying code and compares by both: equals and hashCode draw on
 * the same two significant fields, so equal values hash alike.
 */
package coh.cabig.calaegs.bridg.types;

import coh.cabig.calaegs.util.EqualsUtil;

/**
 * A text together with an optional code that classifies it.
 */
public final class CodedString {
    private String value;
    private CodedValue code;

    public CodedString(String value, CodedValue code) {
        this.value = value;
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public CodedValue getCode() {
        return code;
    }

    public boolean equals(Object o) {
        // When quickEquals returns null and leaves the answer open, o is cast and both fields
        // compared; the code's equality ignores its translations.
        Boolean eq = EqualsUtil.quickEquals(this, o);
        if (eq == null) {
            CodedString val = (CodedString) o;
            eq = EqualsUtil.valueEquals(getSignificantFields(), val.getSignificantFields());
        }
        return eq;
    }

    public int hashCode() {
        return EqualsUtil.hash(getSignificantFields());
    }

    private Object[] getSignificantFields() {
        return new Object[] {value, code};
    }
}
