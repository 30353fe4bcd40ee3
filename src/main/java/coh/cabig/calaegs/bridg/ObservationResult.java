package coh.cabig.calaegs.bridg;

import coh.cabig.calaegs.bridg.types.CodedValue;

/**
 * The result of an observation: a coded or text result, a comment, and how certain it is.
 * Subclasses build equality from getSignificantFields.
 */
public abstract class ObservationResult {
    private CodedValue codedResult;
    private String textResult;
    private String comment;
    private CodedValue uncertainty;

    public CodedValue getCodedResult() {
        return codedResult;
    }

    public void setCodedResult(CodedValue newVal) {
        codedResult = newVal;
    }

    public String getTextResult() {
        return textResult;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String newVal) {
        comment = newVal;
    }

    public CodedValue getUncertainty() {
        return uncertainty;
    }

    public void setUncertainty(CodedValue newVal) {
        uncertainty = newVal;
    }

    /**
     * The fields that equality and hashing rest on, in this order. Subclasses append their own
     * after these, so reordering here shifts every subclass's array. Changing a field changes the
     * hash of a result already held in a hash set.
     */
    protected Object[] getSignificantFields() {
        return new Object[] {codedResult, textResult, comment, uncertainty};
    }
}
