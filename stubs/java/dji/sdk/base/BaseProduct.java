/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.base.BaseProduct (the DJI SDK is a device SDK that
 * can't run here). The simulated product: its Model, its components, its connection flag and the
 * listener told about connectivity changes. DJISDKManager connects and disconnects it.
 */
package dji.sdk.base;

import java.util.List;

import dji.common.product.Model;
import dji.sdk.airlink.AirLink;
import dji.sdk.camera.Camera;
import dji.sdk.gimbal.Gimbal;

public abstract class BaseProduct {

    /** The component slots a product reports in component-change callbacks. */
    public enum ComponentKey {
        CAMERA,
        GIMBAL,
        FLIGHT_CONTROLLER
    }

    /** Told when a component appears or goes, and when the product connects or disconnects. */
    public interface BaseProductListener {
        void onComponentChange(ComponentKey key, BaseComponent oldComponent, BaseComponent newComponent);

        void onConnectivityChange(boolean isConnected);
    }

    private volatile Model model;
    private volatile boolean connected;
    private volatile BaseProductListener listener;
    private final AirLink airLink = new AirLink(null);

    protected BaseProduct(Model model) {
        this.model = model;
    }

    public Model getModel() {
        return model;
    }

    public abstract Camera getCamera();

    public abstract Gimbal getGimbal();

    public boolean isConnected() {
        return connected;
    }

    /** The product's video/control link (no Lightbridge link on the simulated products). */
    public AirLink getAirLink() {
        return airLink;
    }

    /** The camera with this component index, or null. */
    public Camera getCameraWithComponentIndex(int index) {
        for (BaseComponent component : getComponents()) {
            if (component instanceof Camera && component.getIndex() == index) {
                return (Camera) component;
            }
        }
        return null;
    }

    public void setBaseProductListener(BaseProductListener listener) {
        this.listener = listener;
    }

    public String getFirmwarePackageVersion() {
        return "01.00.0000";
    }

    // ---------------------------------------------------------------------------------------------
    // Stand-in controls

    /** Changes the simulated model (e.g. before connecting). */
    public void setModel(Model model) {
        this.model = model;
    }

    /** The components, keyed for component-change callbacks; null entries are absent components. */
    public abstract List<BaseComponent> getComponents();

    /** The component-change key of one of this product's components. */
    public abstract ComponentKey getComponentKey(BaseComponent component);

    /**
     * Marks the product and its components (dis)connected and tells the product listener. Called by
     * DJISDKManager; tests connect through DJISDKManager.connectSimulatedProduct().
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
        for (BaseComponent component : getComponents()) {
            if (component != null) {
                component.setConnected(connected);
            }
        }
        BaseProductListener l = listener;
        if (l != null) {
            if (connected) {
                for (BaseComponent component : getComponents()) {
                    if (component != null) {
                        l.onComponentChange(getComponentKey(component), null, component);
                    }
                }
            }
            l.onConnectivityChange(connected);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{model=" + model + ", connected=" + connected + '}';
    }
}
