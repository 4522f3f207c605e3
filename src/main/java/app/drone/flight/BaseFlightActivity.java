package app.drone.flight;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.ui.BaseActivity;

import dji.common.error.DJIError;
import dji.common.flightcontroller.FlightControllerState;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKInitEvent;
import dji.sdk.sdkmanager.DJISDKManager;

/**
 * Base of the screens that fly a DJI aircraft. It registers with the DJI SDK, follows the
 * product's connection and receives the flight controller's state, which it hands to onUpdate and
 * turns into events: rotors started (motors switched on) and landing (flying stopped). Connection
 * and flight events reach the subclass on the main thread; onUpdate comes on the SDK's thread.
 */
public abstract class BaseFlightActivity extends BaseActivity implements FlightControllerState.Callback {

    /** The connected DJI product, or null while none is connected. */
    public static BaseProduct connectedProduct;

    private FlightController flightController;
    private FlightControllerState lastState;

    private final DJISDKManager.SDKManagerCallback sdkCallback = new DJISDKManager.SDKManagerCallback() {
        @Override
        public void onRegister(DJIError error) {
        }

        @Override
        public void onProductDisconnect() {
            productDisconnected();
        }

        @Override
        public void onProductConnect(BaseProduct product) {
            productConnected(product);
        }

        @Override
        public void onProductChanged(BaseProduct product) {
            productConnected(product);
        }

        @Override
        public void onComponentChange(BaseProduct.ComponentKey key, BaseComponent oldComponent, BaseComponent newComponent) {
            if (key == BaseProduct.ComponentKey.FLIGHT_CONTROLLER && newComponent instanceof FlightController) {
                attachFlightController((FlightController) newComponent);
            }
        }

        @Override
        public void onInitProcess(DJISDKInitEvent event, int totalProcess) {
        }

        @Override
        public void onDatabaseDownloadProgress(long current, long total) {
        }
    };

    private final FlightControllerState.Callback stateCallback = new FlightControllerState.Callback() {
        @Override
        public void onUpdate(FlightControllerState state) {
            stateReported(state);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DJISDKManager manager = DJISDKManager.getInstance();
        manager.registerApp(getApplicationContext(), sdkCallback);
        final BaseProduct product = manager.getProduct();
        if (product != null) {
            // Posted, so the subclass has finished its own onCreate when the product is reported.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    productConnected(product);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (flightController != null && flightController.getStateCallback() == stateCallback) {
            flightController.setStateCallback(null);
        }
        flightController = null;
    }

    /** True while the aircraft reports that it is flying. */
    public boolean isFlying() {
        return lastState != null && lastState.isFlying();
    }

    /** The product is connected and its flight controller is reporting. */
    public void onProductReady() {
    }

    public void onConnectionStateChanged(boolean isConnected) {
    }

    public void onFlightControllerConnected() {
    }

    /** The motors were switched on: the aircraft is about to take off. */
    public void onRotorsStarted() {
    }

    /** The aircraft stopped flying. */
    public void onLanding() {
    }

    private void productConnected(BaseProduct product) {
        if (!isAlive() || product == null) {
            return;
        }
        boolean wasConnected = connectedProduct != null && connectedProduct == product;
        connectedProduct = product;
        if (!wasConnected || flightController == null) {
            onConnectionStateChanged(true);
            if (product instanceof Aircraft) {
                attachFlightController(((Aircraft) product).getFlightController());
            }
            onProductReady();
        }
    }

    private void productDisconnected() {
        connectedProduct = null;
        if (flightController != null && flightController.getStateCallback() == stateCallback) {
            flightController.setStateCallback(null);
        }
        flightController = null;
        if (isAlive()) {
            onConnectionStateChanged(false);
        }
    }

    private void attachFlightController(FlightController controller) {
        if (controller == null || controller == flightController || !isAlive()) {
            return;
        }
        flightController = controller;
        controller.setStateCallback(stateCallback);
        onFlightControllerConnected();
    }

    private void stateReported(FlightControllerState state) {
        final FlightControllerState previous = lastState;
        lastState = state;
        onUpdate(state);
        final boolean rotorsStarted = state.areMotorsOn() && (previous == null || !previous.areMotorsOn());
        final boolean landed = previous != null && previous.isFlying() && !state.isFlying();
        if (rotorsStarted || landed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isAlive()) {
                        return;
                    }
                    if (rotorsStarted) {
                        onRotorsStarted();
                    }
                    if (landed) {
                        onLanding();
                    }
                }
            });
        }
    }
}
