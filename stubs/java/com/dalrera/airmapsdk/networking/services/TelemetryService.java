/*
 * Stand-in for the product SDK's telemetry service: the aircraft's position, speed and attitude
 * reported for a flight while it flies. The server can't be had, so the reports are kept in
 * process (the latest of each kind per flight); each position is handed to the listener given by
 * the SDK's client (it computes traffic from them).
 */
package com.dalrera.airmapsdk.networking.services;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TelemetryService {

    /** Told of every position report. */
    public interface PositionListener {
        void onPosition(String flightId, double latitude, double longitude, double altitude);
    }

    /** The latest reports of one flight. */
    public static class Report {
        public double latitude;
        public double longitude;
        public double altitude;
        public double altitudeAgl;
        public float altitudeVariation;
        public double velocityX;
        public double velocityY;
        public double velocityZ;
        public float yaw;
        public float pitch;
        public float roll;
        public long time;
        public int count;
    }

    private final Map<String, Report> reports = new HashMap<>();
    private final PositionListener listener;

    public TelemetryService(PositionListener listener) {
        this.listener = listener;
    }

    /** Position report: latitude, longitude, altitude (metres), altitude above ground, variation. */
    public void f(String flightId, double latitude, double longitude, double altitude, double altitudeAgl,
                  float altitudeVariation) {
        Report report;
        synchronized (reports) {
            report = report(flightId);
            report.latitude = latitude;
            report.longitude = longitude;
            report.altitude = altitude;
            report.altitudeAgl = altitudeAgl;
            report.altitudeVariation = altitudeVariation;
        }
        Log.d("DalreRaTelemetry", String.format("%s position %.6f,%.6f alt %.1f m", flightId, latitude, longitude, altitude));
        if (listener != null) {
            listener.onPosition(flightId, latitude, longitude, altitude);
        }
    }

    /** Speed report: velocity north, east and down, in metres per second. */
    public void g(String flightId, double velocityX, double velocityY, double velocityZ) {
        synchronized (reports) {
            Report report = report(flightId);
            report.velocityX = velocityX;
            report.velocityY = velocityY;
            report.velocityZ = velocityZ;
        }
    }

    /** Attitude report: yaw, pitch and roll in degrees. */
    public void d(String flightId, float yaw, float pitch, float roll) {
        synchronized (reports) {
            Report report = report(flightId);
            report.yaw = yaw;
            report.pitch = pitch;
            report.roll = roll;
        }
    }

    /** The latest reports of a flight, or null when none came. */
    public Report getReport(String flightId) {
        synchronized (reports) {
            return reports.get(flightId);
        }
    }

    private Report report(String flightId) {
        Report report = reports.get(flightId);
        if (report == null) {
            report = new Report();
            reports.put(flightId, report);
        }
        report.time = System.currentTimeMillis();
        report.count++;
        return report;
    }
}
