/*
 * Extends the base Specimen with the Patient it came from and exposes the collection time kept in
 * a PerformedSpecimenCollectionActivity. The constructor creates that activity and adds this
 * specimen to its specimen set, so each refers to the other. The collection time can be set from a
 * Date or an XML Schema dateTime string and is read back from the interval's high end. Equality
 * and hash add the patient to the inherited fields.
 */
package coh.cabig.calaegs.domain;

import coh.cabig.calaegs.bridg.PerformedSpecimenCollectionActivity;
import coh.cabig.calaegs.bridg.types.Interval;
import coh.cabig.calaegs.bridg.types.TimeStamp;
import coh.cabig.calaegs.util.EqualsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

/**
 * A specimen is something or someone (either animal or person) from which laboratory test data is obtained.
 */
public class Specimen extends coh.cabig.calaegs.bridg.Specimen implements Serializable {
    private static final long serialVersionUID = 20080515L;
    /**
     * Starts as an empty Patient rather than null, so getPatient returns an object until
     * setPatient is given null.
     */
    private Patient patient = new Patient();

    public Specimen() {
        this.performedSpecimenCollectionActivity = new PerformedSpecimenCollectionActivity();
        // This gives the activity a link back to this specimen.
        this.performedSpecimenCollectionActivity.getSpecimenSet().add(this);
    }

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient newVal) {
        patient = newVal;
    }

    /**
     * Time when the specimen was obtained
     *
     * @param newVal
     */
    public void setSpecimenCollectionDateTime(Date newVal) {
        // Each call replaces the whole date range with a new Interval built from one TimeStamp.
        this.performedSpecimenCollectionActivity.setActualDateRange(new Interval<TimeStamp>(new TimeStamp(newVal)));
    }

    /**
     * XML parsable string
     *
     * @param newVal
     */
    public void setSpecimenCollectionDateTime(String newVal) {
        // DatatypeConverter.parseDateTime accepts the XML Schema dateTime form with an optional
        // time zone and throws IllegalArgumentException on malformed text.
        setSpecimenCollectionDateTime(DatatypeConverter.parseDateTime(newVal).getTime());
    }

    public Date getSpecimenCollectionDateTime() {
        Date dt;
        try {
            // The catch covers a null activity, a null range and a null high end alike.
            dt = this.performedSpecimenCollectionActivity.getActualDateRange().getHigh().toDate();
        }
        catch (NullPointerException npe) {
            dt = null; // null date whenever getActualDateRange() or getHigh() is null
        }
        return dt;
    }

    @Override
    public boolean equals(Object o) {
        Boolean eq = EqualsUtil.quickEquals(this, o);
        if (eq == null) {
            Specimen val = (Specimen) o;
            eq = EqualsUtil.valueEquals(getSignificantFields(), val.getSignificantFields());
        }
        return eq;
    }

    @Override
    public int hashCode() {
        return EqualsUtil.hash(getSignificantFields());
    }

    @Override
    protected Object[] getSignificantFields() {
        ArrayList l = new ArrayList(Arrays.asList(super.getSignificantFields()));
        // The patient is appended last, after the parent's fields.
        l.add(patient);
        return l.toArray();
    }

}
