/*
 * Stand-in for the product SDK's model of one schedule entry of an advisory: whether it is active
 * now, and the days and times (with the UTC offset of the advisory's place) it covers.
 */
package com.dalrera.airmapsdk.models.status.timesheet;

import java.io.Serializable;

public class Timesheet implements Serializable {

    /** The schedule data: the day(s) named, the start and end, and the UTC offset in hours. */
    public static class Data implements Serializable {

        private Day day;
        private Boundary start;
        private Boundary end;
        private int utcOffsetHours;

        public Data() {
        }

        public Data(Day day, Boundary start, Boundary end, int utcOffsetHours) {
            this.day = day;
            this.start = start;
            this.end = end;
            this.utcOffsetHours = utcOffsetHours;
        }

        /** The day(s) of the week. */
        public Day c() {
            return day;
        }

        /** The end. */
        public Boundary d() {
            return end;
        }

        /** The start. */
        public Boundary e() {
            return start;
        }

        /** UTC offset of the schedule's times, in whole hours. */
        public int f() {
            return utcOffsetHours;
        }
    }

    /** The day(s) of the week an entry applies to. */
    public static class Day implements Serializable {

        private String name;

        public Day() {
        }

        public Day(String name) {
            this.name = name;
        }

        /** The day name, for example "Monday" or "Weekdays". */
        public String c() {
            return name;
        }
    }

    /** A start or end of an entry: a date of the year and a time of day. */
    public static class Boundary implements Serializable {

        private DayOfYear date;
        private TimeOfDay time;

        public Boundary() {
        }

        public Boundary(DayOfYear date, TimeOfDay time) {
            this.date = date;
            this.time = time;
        }

        /** The date. */
        public DayOfYear c() {
            return date;
        }

        /** The time of day. */
        public TimeOfDay d() {
            return time;
        }
    }

    /** A month and day of the month. */
    public static class DayOfYear implements Serializable {

        private int month;
        private int day;

        public DayOfYear() {
        }

        public DayOfYear(int month, int day) {
            this.month = month;
            this.day = day;
        }

        /** Day of the month, 1 to 31. */
        public int c() {
            return day;
        }

        /** Month, 1 to 12. */
        public int d() {
            return month;
        }
    }

    /** An hour and minute. */
    public static class TimeOfDay implements Serializable {

        private int hour;
        private int minute;

        public TimeOfDay() {
        }

        public TimeOfDay(int hour, int minute) {
            this.hour = hour;
            this.minute = minute;
        }

        /** Hour, 0 to 23. */
        public int c() {
            return hour;
        }

        /** Minute, 0 to 59. */
        public int d() {
            return minute;
        }
    }

    private boolean active;
    private Data data;

    public Timesheet() {
    }

    public Timesheet(boolean active, Data data) {
        this.active = active;
        this.data = data;
    }

    /** The schedule data. */
    public Data c() {
        return data;
    }

    /** True when the entry is active now. */
    public boolean d() {
        return active;
    }
}
