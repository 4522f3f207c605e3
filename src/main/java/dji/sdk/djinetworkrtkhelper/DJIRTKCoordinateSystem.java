/*
 * Maps the integer codes used on the wire to coordinate system constants; find returns UNKNOWN for
 * any code not listed.
 */
package dji.sdk.djinetworkrtkhelper;

public enum DJIRTKCoordinateSystem {
    WGS84(1),
    CGCS2000(2),
    UNKNOWN(255);

    /**
     * values() builds a new array on each call, so the result is cached. A race only assigns an
     * equal array twice.
     */
    private static volatile DJIRTKCoordinateSystem[] sValues = null;
    private final int value;

    DJIRTKCoordinateSystem(int value) {
        this.value = value;
    }

    public static DJIRTKCoordinateSystem find(int value) {
        if (sValues == null) {
            sValues = DJIRTKCoordinateSystem.values();
        }
        // For example, find(2) returns CGCS2000, and find(3) finds no match and keeps UNKNOWN.
        DJIRTKCoordinateSystem temp = UNKNOWN;
        for (int i = 0; i < sValues.length; i++) {
            if (sValues[i]._equals(value)) {
                temp = sValues[i];
                break;
            }
        }
        return temp;
    }

    private boolean _equals(int value) {
        return this.value == value;
    }

    public int value() {
        return this.value;
    }
}
