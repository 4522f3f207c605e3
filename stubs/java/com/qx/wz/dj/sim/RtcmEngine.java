/*
 * Stand-in for the native RTCM engine (librtcm + libartcm_jni) and its correction server, which
 * can't be had here: a Robolectric shadow of com.qx.wz.dj.rtcm.Ndk's native methods, registered in
 * robolectric.properties (Ndk's package is instrumented there, so its loadLibrary calls do nothing).
 * It acts as a virtual reference station: while started, each valid GGA sentence (checksum, a fix)
 * is answered with an RTCM3 message 1005 (station position in ECEF, WGS84 ellipsoid) at the rover's
 * position, framed with the 0xD3 preamble, length and CRC-24Q, to the data listener; an invalid one
 * with status GGA_INVALID. Coordinate systems 1 WGS84 and 2 CGCS2000; setting one reports
 * COORDINATE_SET, or COORDINATE_FAILED for another index. start() reports STARTED.
 */
package com.qx.wz.dj.sim;

import com.qx.wz.dj.rtcm.Ndk;
import com.qx.wz.dj.rtcm.QxCoordSysRsp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Arrays;

import app.looper.CoordSystem;
import app.looper.RtcmSnippet;

@Implements(Ndk.class)
public class RtcmEngine {

    public static final int STARTED = 1001;
    public static final int GGA_INVALID = 1002;
    public static final int COORDINATE_SET = 1003;
    public static final int COORDINATE_FAILED = 1004;

    private static final double A = 6378137, E2 = (2 - 1 / 298.257223563) / 298.257223563;

    @RealObject
    private Ndk ndk;
    private volatile boolean started;
    private volatile int coordinateSystem = 1;

    @Implementation
    protected void start() {
        started = true;
        ndk.stateListener.onStatusChanged(STARTED, "started");
    }

    @Implementation
    protected void stop() {
        started = false;
    }

    @Implementation
    protected void cleanup() {
        started = false;
        coordinateSystem = 1;
    }

    @Implementation
    protected void setCoordinateSystem(int index) {
        boolean known = index == 1 || index == 2;
        if (known) {
            coordinateSystem = index;
        }
        ndk.stateListener.onStatusChanged(known ? COORDINATE_SET : COORDINATE_FAILED, "coordinate system " + index);
    }

    @Implementation
    protected QxCoordSysRsp getCoordinateSystem() {
        QxCoordSysRsp rsp = new QxCoordSysRsp();
        rsp.coordSystems = Arrays.asList(system(1, "WGS84"), system(2, "CGCS2000"));
        rsp.currentCoordSys = coordinateSystem;
        return rsp;
    }

    @Implementation
    protected void sendGga(String gga) {
        if (!started) {
            return;
        }
        double[] llh = parseGga(gga);
        if (llh == null) {
            ndk.stateListener.onStatusChanged(GGA_INVALID, gga);
            return;
        }
        RtcmSnippet snippet = new RtcmSnippet();
        snippet.buffer = frame(message1005(llh));
        snippet.count = snippet.buffer.length;
        snippet.createTime = System.currentTimeMillis();
        ndk.dataListener.onRtcmChanged(snippet);
    }

    /** Latitude, longitude (degrees) and ellipsoidal height of a GGA sentence with a fix, else null. */
    private static double[] parseGga(String gga) {
        int star = gga.lastIndexOf('*');
        if (!gga.startsWith("$") || star < 0) {
            return null;
        }
        int sum = 0;
        for (int i = 1; i < star; i++) {
            sum ^= gga.charAt(i);
        }
        String[] f = gga.substring(1, star).split(",", -1);
        try {
            if (sum != Integer.parseInt(gga.substring(star + 1).trim(), 16) || !f[0].endsWith("GGA")
                    || Integer.parseInt(f[6]) == 0) {
                return null;
            }
            return new double[]{degrees(f[2], 2) * ("S".equals(f[3]) ? -1 : 1),
                    degrees(f[4], 3) * ("W".equals(f[5]) ? -1 : 1),
                    Double.parseDouble(f[9]) + Double.parseDouble(f[11])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double degrees(String value, int digits) {
        return Integer.parseInt(value.substring(0, digits)) + Double.parseDouble(value.substring(digits)) / 60;
    }

    /** Message 1005: a computed (virtual) GPS station at this position, ECEF in 0.1 mm. */
    private static byte[] message1005(double[] llh) {
        double lat = Math.toRadians(llh[0]), lon = Math.toRadians(llh[1]);
        double n = A / Math.sqrt(1 - E2 * Math.sin(lat) * Math.sin(lat));
        byte[] b = new byte[19];
        int pos = put(b, 0, 12, 1005);
        pos = put(b, pos, 18, 0);
        pos = put(b, pos, 4, 0b1001);
        pos = put(b, pos, 38, Math.round((n + llh[2]) * Math.cos(lat) * Math.cos(lon) * 1e4));
        pos = put(b, pos, 2, 0);
        pos = put(b, pos, 38, Math.round((n + llh[2]) * Math.cos(lat) * Math.sin(lon) * 1e4));
        pos = put(b, pos, 2, 0);
        put(b, pos, 38, Math.round((n * (1 - E2) + llh[2]) * Math.sin(lat) * 1e4));
        return b;
    }

    private static int put(byte[] b, int pos, int length, long value) {
        for (int i = length - 1; i >= 0; i--, pos++) {
            if ((value >> i & 1) != 0) {
                b[pos >> 3] |= 0x80 >> (pos & 7);
            }
        }
        return pos;
    }

    private static byte[] frame(byte[] payload) {
        byte[] f = new byte[payload.length + 6];
        f[0] = (byte) 0xD3;
        f[1] = (byte) (payload.length >> 8 & 3);
        f[2] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 3, payload.length);
        int crc = crc24q(f, payload.length + 3);
        f[f.length - 3] = (byte) (crc >> 16);
        f[f.length - 2] = (byte) (crc >> 8);
        f[f.length - 1] = (byte) crc;
        return f;
    }

    /** CRC-24Q of the first n bytes. */
    public static int crc24q(byte[] b, int n) {
        int crc = 0;
        for (int i = 0; i < n; i++) {
            crc ^= (b[i] & 0xFF) << 16;
            for (int j = 0; j < 8; j++) {
                crc <<= 1;
                if ((crc & 0x1000000) != 0) {
                    crc ^= 0x1864CFB;
                }
            }
        }
        return crc & 0xFFFFFF;
    }

    private static CoordSystem system(int index, String name) {
        CoordSystem system = new CoordSystem();
        system.index = index;
        system.name = name;
        return system;
    }
}
