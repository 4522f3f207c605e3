/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.base.BaseComponent (the DJI SDK is a device SDK that
 * can't run here). A part of the simulated product (camera, gimbal, flight controller) with its
 * index and connection flag, which the product sets when it connects.
 */
package dji.sdk.base;

public abstract class BaseComponent {

    private final int index;
    private volatile boolean connected;

    protected BaseComponent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Stand-in control: called by the simulated product when it connects. */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
