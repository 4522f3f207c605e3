/*
 * Stand-in for the product SDK's model of the time window the map's airspace is filtered by:
 * either "now" plus a range of hours, or a custom date with a start and end time of day.
 */
package com.dalrera.airmapsdk.models;

import java.util.Calendar;
import java.util.Date;

public class TemporalFilter {

    public enum Type {
        NOW,
        CUSTOM
    }

    public enum Range {
        ONE_HOUR(1),
        FOUR_HOUR(4),
        EIGHT_HOUR(8),
        TWELVE_HOUR(12);

        private final int hours;

        Range(int hours) {
            this.hours = hours;
        }

        public int getHours() {
            return hours;
        }
    }

    private Type type;
    private Range range;
    private Date date;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    /** A window that starts now and lasts the given range. */
    public TemporalFilter(Range range) {
        this.type = Type.NOW;
        this.range = range;
    }

    /** A window on the given day, from startHour:startMinute to endHour:endMinute. */
    public TemporalFilter(Date date, int startHour, int startMinute, int endHour, int endMinute) {
        this.type = Type.CUSTOM;
        this.date = date;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    /** The kind of filter. */
    public Type g() {
        return type;
    }

    /** The range of a NOW filter. */
    public Range d() {
        return range;
    }

    /** The day of a CUSTOM filter. */
    public Date c() {
        return date;
    }

    /** Start hour of a CUSTOM filter. */
    public int e() {
        return startHour;
    }

    /** Start minute of a CUSTOM filter. */
    public int f() {
        return startMinute;
    }

    /** End hour of a CUSTOM filter. */
    public int a() {
        return endHour;
    }

    /** End minute of a CUSTOM filter. */
    public int b() {
        return endMinute;
    }

    /** Start of the window: now for a NOW filter, the day at the start time for a CUSTOM one. */
    public Date getStartDate() {
        if (type == Type.NOW) {
            return new Date();
        }
        return atTimeOfDay(startHour, startMinute);
    }

    /**
     * End of the window: now plus the range for a NOW filter, the day at the end time for a CUSTOM
     * one.
     */
    public Date getEndDate() {
        if (type == Type.NOW) {
            return new Date(System.currentTimeMillis() + range.getHours() * 60L * 60L * 1000L);
        }
        return atTimeOfDay(endHour, endMinute);
    }

    private Date atTimeOfDay(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
