/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.products.Aircraft (the DJI SDK is a device SDK that
 * can't run here). The simulated aircraft: a Model with one camera, one gimbal and a flight
 * controller (all index 0). DJISDKManager holds a MAVIC_2_PRO.
 */
package dji.sdk.products;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dji.common.product.Model;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;
import dji.sdk.camera.Camera;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.gimbal.Gimbal;

public class Aircraft extends BaseProduct {

    private final Camera camera;
    private final Gimbal gimbal;
    private final FlightController flightController;

    public Aircraft(Model model) {
        super(model);
        this.camera = new Camera(0, model == null ? "Camera" : model.getDisplayName() + " Camera");
        this.gimbal = new Gimbal(0);
        this.flightController = new FlightController(0);
    }

    @Override
    public Camera getCamera() {
        return camera;
    }

    @Override
    public Gimbal getGimbal() {
        return gimbal;
    }

    public FlightController getFlightController() {
        return flightController;
    }

    public List<Camera> getCameras() {
        return Collections.singletonList(camera);
    }

    @Override
    public List<BaseComponent> getComponents() {
        return Arrays.<BaseComponent>asList(camera, gimbal, flightController);
    }

    @Override
    public ComponentKey getComponentKey(BaseComponent component) {
        if (component == camera) return ComponentKey.CAMERA;
        if (component == gimbal) return ComponentKey.GIMBAL;
        return ComponentKey.FLIGHT_CONTROLLER;
    }
}
