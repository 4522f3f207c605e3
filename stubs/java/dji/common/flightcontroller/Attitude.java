/*
 * Stand-in for the DJI Mobile SDK's dji.common.flightcontroller.Attitude (the DJI SDK is a device
 * SDK that can't run here). The aircraft's attitude in degrees.
 */
package dji.common.flightcontroller;

public class Attitude {

    public final double pitch;
    public final double roll;
    public final double yaw;

    public Attitude(double pitch, double roll, double yaw) {
        this.pitch = pitch;
        this.roll = roll;
        this.yaw = yaw;
    }

    @Override
    public String toString() {
        return "Attitude{pitch=" + pitch + ", roll=" + roll + ", yaw=" + yaw + '}';
    }
}
