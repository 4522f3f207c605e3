/*
 * Holds one schedule entry as a day string and a times string, both public and unvalidated, with a
 * toString for debugging.
 */
package app.util2;

public class ScheduleDayTime {

    public String day;
    public String times;

    public ScheduleDayTime(String day, String times) {

        this.day = day;
        this.times = times;

    }

    public String getDay() {

        return day;

    }

    public String getTimes() { return times; }

    @Override
    public String toString() {

        return  "ScheduleDayTimeObject{" +
                "day='" + day + '\'' +
                ", times='" + times + '\'' +
                '}';
    }
}
