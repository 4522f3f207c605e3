/*
 * Holds an insured aircraft with its list of flight coverages and renders them as an HTML fragment
 * for display. getSummaryHtml writes the aircraft line, then a coverage heading, then one line per
 * coverage from Coverage.getDescription, which builds on formatDateRange and formatAmount. All
 * fields are final except Coverage.jobTypes. The no-argument constructors leave every reference
 * null and every number zero.
 */
package app.insurance;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public abstract class InsuredAircraft {
    public final String id;

    public final String manufacturer;

    public final String model;

    public final String tailNumber;

    public final String subscriptionLevel;

    public final List<Coverage> coverages;

    public InsuredAircraft() {
        this.id = null;
        this.manufacturer = null;
        this.model = null;
        this.tailNumber = null;
        this.subscriptionLevel = null;
        this.coverages = null;
    }

    /**
     * Keeps the given list reference rather than a copy, so subclasses such as InsuredDrone can
     * fill coverages after this constructor returns.
     */
    public InsuredAircraft(String id, String manufacturer, String model, String tailNumber, String subscriptionLevel, List<Coverage> list) {
        this.id = id;
        this.manufacturer = manufacturer;
        this.model = model;
        this.tailNumber = tailNumber;
        this.subscriptionLevel = subscriptionLevel;
        this.coverages = list;
    }

    /**
     * With manufacturer "M", model "X", tail number "T1" and one coverage, the output is "<font
     * color='#FFFFFF'>M X</font> | T1<br/>Flight Liability Coverage<br/>" followed by that
     * coverage's description. A null or empty list prints "No Flight Coverage" instead.
     * StringBuilder writes any null field as the text "null".
     */
    public String getSummaryHtml() {
        final StringBuilder sb = new StringBuilder();

        sb.append("<font color='#FFFFFF'>");
        sb.append(manufacturer);
        sb.append(" ");
        sb.append(model);
        sb.append("</font>");
        sb.append(" | ");
        sb.append(tailNumber);

        if (coverages==null || coverages.isEmpty()) {
            sb.append("<br/>");
            sb.append("No Flight Coverage");
        } else {
            sb.append("<br/>");
            sb.append("Flight Liability Coverage");

            for (Coverage coverage : coverages) {
                sb.append("<br/>");
                sb.append(coverage.getDescription());
            }
        }

        // The extra line appears only when the subscription level is exactly "Liability & Hull",
        // matched case-sensitively.
        if ("Liability & Hull".equals(subscriptionLevel)) {
            sb.append("<br/>");
            sb.append("Liability & Physical Damage Coverage");
        }

        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof InsuredAircraft)) {
            return false;
        }

        // Identity rests on id alone; manufacturer, model and coverages play no part.
        return Objects.equals(id, ((InsuredAircraft) obj).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return id;
    }

    /**
     * One coverage period with a whole-dollar liability amount. getDescription renders it as a
     * coloured date range, a colon, then the formatted amount.
     */
    public static class Coverage {
        public final String id;
        public final Date startDate;
        public final Date endDate;
        public final String status;
        public final int liabilityAmount;
        /**
         * This is the only non-final field. ScheduledCoverage appends job-type names to this list
         * after the super constructor has run.
         */
        public List<String> jobTypes;

        public Coverage() {
            this.id = null;
            this.startDate = null;
            this.endDate = null;
            this.status = null;
            this.liabilityAmount = 0;
            this.jobTypes = null;
        }

        public Coverage(String id,
                        Date startDate,
                        Date endDate,
                        String status,
                        String coverageStatus,
                        int liabilityAmount,
                        List<String> jobTypes) {
            this.id = id;
            this.startDate = startDate;
            this.endDate = endDate;
            this.status = status;
            this.liabilityAmount = liabilityAmount;
            this.jobTypes = jobTypes;
        }

        /**
         * Picks the shortest form. Start and end on the same calendar day give the end date alone
         * as "MMMM d, yyyy". Dates in the same year give "MMM d - MMM d, yyyy". Dates in different
         * years carry a year on both ends.
         */
        public final String formatDateRange(Date start, Date end) {

            // Calendars and formatters use the default time zone and locale, so the day and year
            // comparisons, and the month names, follow the device settings.
            GregorianCalendar gcStart = new GregorianCalendar();
            gcStart.setTime(start);

            GregorianCalendar gcEnd = new GregorianCalendar();
            gcEnd.setTime(end);

            boolean sameYear = (gcStart.get(Calendar.YEAR) == gcEnd.get(Calendar.YEAR));
            boolean sameMonth = (sameYear) && (gcStart.get(Calendar.MONTH) == gcEnd.get(Calendar.MONTH));
            // DAY_OF_YEAR numbers repeat every year, so sameDay must also require sameYear.
            // Because sameMonth already implies sameYear, the middle branch is reached whenever
            // the years match.
            boolean sameDay = (sameYear) && (gcStart.get(Calendar.DAY_OF_YEAR) == gcEnd.get(Calendar.DAY_OF_YEAR));

            if (sameDay) {
                SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy");
                String date = sdf.format(end);
                return date;
            }
            else if (sameMonth || sameYear) {
                SimpleDateFormat sdfStart = new SimpleDateFormat("MMM d");
                SimpleDateFormat sdfEnd = new SimpleDateFormat("MMM d, yyyy");
                return sdfStart.format(start) + " - " + sdfEnd.format(end);

            }
            else {
                SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
                return sdf.format(start) + " - " + sdf.format(end);
            }
        }

        /**
         * US grouping applied to an int, so 1000000 becomes "$1,000,000" with no decimal part.
         */
        public final String formatAmount(int amount) {
            NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
            return "$" + format.format(amount);
        }

        public String getDescription() {
            // Both startDate and endDate must be set, because formatDateRange passes them into
            // Calendar.setTime.
            return "<font color='#88DBDF'>" + formatDateRange(startDate, endDate) + ":</font> " + formatAmount(liabilityAmount);
        }

        @Override
        public String toString() {
            return id;
        }
    }
}
