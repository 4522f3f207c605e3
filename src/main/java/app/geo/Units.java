/*
 * Unit conversion and display rounding for altitudes.
 */
package app.geo;

public class Units {
    public static double metersToFeet(double meters) {
        return meters * 3.2808399;
    }

    /**
     * Truncates toward zero, to hundreds from 1000 and to tens from 100: 1234.9 gives 1200, 456.7
     * gives 450, 99.9 gives 99.
     */
    public static int roundAltitude(double altitude) {
        int alt;
        if (altitude >= 1000) {
            alt = ((int)(altitude / 100)) * 100;
        } else if (altitude >= 100) {
            alt = ((int)(altitude / 10)) * 10;
        } else {
            alt = (int)altitude;
        }

        return alt;
    }
}
