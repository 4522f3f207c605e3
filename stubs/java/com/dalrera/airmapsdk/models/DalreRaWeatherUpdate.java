/*
 * Stand-in for the product SDK's model of one weather forecast entry: its time, wind, visibility,
 * temperature, dew point and pressure.
 */
package com.dalrera.airmapsdk.models;

import java.util.Date;

public class DalreRaWeatherUpdate {

    /** The wind of a forecast entry (callers name this nested type a_2). */
    public static class a_2 {

        private int speed;
        private int gusting;
        private int heading;

        public a_2() {
        }

        public a_2(int speed, int gusting, int heading) {
            this.speed = speed;
            this.gusting = gusting;
            this.heading = heading;
        }

        /** Gust speed (0 when there are no gusts), in metres per second. */
        public int a() {
            return gusting;
        }

        /** Direction the wind blows from, in degrees. */
        public int b() {
            return heading;
        }

        /** Wind speed in metres per second. */
        public int c() {
            return speed;
        }
    }

    private Date time;
    private a_2 wind;
    private double visibility;
    private double temperature;
    private double dewPoint;
    private double pressure;

    public DalreRaWeatherUpdate() {
    }

    public DalreRaWeatherUpdate(Date time, a_2 wind, double visibility, double temperature, double dewPoint,
                                double pressure) {
        this.time = time;
        this.wind = wind;
        this.visibility = visibility;
        this.temperature = temperature;
        this.dewPoint = dewPoint;
        this.pressure = pressure;
    }

    /** Dew point in degrees Celsius. */
    public double c() {
        return dewPoint;
    }

    /** Pressure in hectopascals. */
    public double e() {
        return pressure;
    }

    /** Temperature in degrees Celsius. */
    public double f() {
        return temperature;
    }

    /** Time of the entry. */
    public Date g() {
        return time;
    }

    /** Visibility in kilometres. */
    public double h() {
        return visibility;
    }

    /** The wind. */
    public a_2 i() {
        return wind;
    }
}
