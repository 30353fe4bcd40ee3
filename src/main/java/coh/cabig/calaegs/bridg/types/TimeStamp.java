/*
 * Wraps a Calendar as a comparable point in time. Equality and hashing use the Date the calendar
 * yields, and ordering uses Calendar.compareTo, so all three depend only on the instant and not on
 * the calendar's time zone or other settings.
 */
package coh.cabig.calaegs.bridg.types;

import coh.cabig.calaegs.util.EqualsUtil;

import java.util.Calendar;
import java.util.Date;

public final class TimeStamp implements Comparable<TimeStamp> {
    private Calendar dateTime;

    /**
     * Starts from the current time; the Date constructor chains here so the calendar exists before
     * setTime replaces the instant.
     */
    private TimeStamp() {
        dateTime = Calendar.getInstance();
    }

    public TimeStamp(Date dt) {
        this();
        dateTime.setTime(dt);
    }

    public TimeStamp(Calendar c) {
        // Keeps the caller's Calendar itself, so later changes to it, or to what toCalendar
        // returns, change this stamp.
        dateTime = c;
    }

    public Date toDate() {
        return dateTime.getTime();
    }

    public Calendar toCalendar() {
        return dateTime;
    }

    public boolean equals(Object o) {
        Boolean eq = EqualsUtil.quickEquals(this, o);
        if (eq == null) {
            TimeStamp val = (TimeStamp) o;
            eq = EqualsUtil.valueEquals(getSignificantFields(), val.getSignificantFields());
        }
        return eq;
    }

    public int hashCode() {
        return EqualsUtil.hash(getSignificantFields());
    }

	public int compareTo(TimeStamp ts) {
		return dateTime.compareTo(ts.dateTime);
	}

    private Object[] getSignificantFields() {
        return new Object[] {dateTime.getTime()};
    }
}
