package dji.ux.util;

import dji.ux.utils.DJIUnitUtil;

/**
 * Unit conversions for the widgets: temperatures (Celsius to Fahrenheit or Kelvin, each under two
 * names) and lengths from metres to the chosen unit type, with its unit string. The work is done by
 * the UX SDK's DJIUnitUtil.
 */
public class TemperatureConverter {

    public static float celsiusToFahrenheit(float celsius) {
        return DJIUnitUtil.celsiusToFahrenheit(celsius);
    }

    public static float celsiusToKelvin(float celsius) {
        return DJIUnitUtil.celsiusToKelvin(celsius);
    }

    public static float toFahrenheit(float celsius) {
        return celsiusToFahrenheit(celsius);
    }

    public static float toKelvin(float celsius) {
        return celsiusToKelvin(celsius);
    }

    /** Unit string of a length in this unit type ("m" or "ft"). */
    public static String getUnitString(DJIUnitUtil.UnitType unitType) {
        return DJIUnitUtil.getUintStrByLength(unitType);
    }

    /** A length given in metres, in this unit type. */
    public static float convertFromMetric(float meters, DJIUnitUtil.UnitType unitType) {
        return DJIUnitUtil.getValueFromMetricByLength(meters, unitType);
    }
}
