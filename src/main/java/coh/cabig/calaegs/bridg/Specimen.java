package coh.cabig.calaegs.bridg;

/**
 * Material taken for testing, with the activity that collected it. The activity is no significant
 * field: its specimen set holds this specimen.
 */
public abstract class Specimen {
    protected PerformedSpecimenCollectionActivity performedSpecimenCollectionActivity;
    private String accessionNumber;

    public String getAccessionNumber() {
        return accessionNumber;
    }

    public void setAccessionNumber(String newVal) {
        accessionNumber = newVal;
    }

    /**
     * Only the accession number counts. Two specimens with the same number are equal whichever
     * activity collected them.
     */
    protected Object[] getSignificantFields() {
        return new Object[] {accessionNumber};
    }
}
