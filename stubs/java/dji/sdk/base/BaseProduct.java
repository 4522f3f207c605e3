/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.base.BaseProduct (the DJI SDK is a device SDK that
 * can't run here). The simulated product: its Model, its components and its connection flag.
 * DJISDKManager connects it.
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

    private final Model model;
    private volatile boolean connected;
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

    /** The components, keyed for component-change callbacks; null entries are absent components. */
    public abstract List<BaseComponent> getComponents();

    /** The component-change key of one of this product's components. */
    public abstract ComponentKey getComponentKey(BaseComponent component);

    /** Marks the product and its components (dis)connected. Called by DJISDKManager. */
    public void setConnected(boolean connected) {
        this.connected = connected;
        for (BaseComponent component : getComponents()) {
            if (component != null) {
                component.setConnected(connected);
            }
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{model=" + model + ", connected=" + connected + '}';
    }
}
