/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.sdkmanager.DJISDKManager (the DJI SDK is a device SDK
 * that can't run here). Registers the app and connects the simulated product.
 *  - registerApp(context, callback) keeps the application context and, on the main thread, calls
 *    onInitProcess (START_TO_INITIALIZE, INITIALIZE_COMPLETE), onRegister(REGISTRATION_SUCCESS), and
 *    then (in a later main-thread message) connects the product: a MAVIC_2_PRO Aircraft;
 *  - connecting marks the product and its components connected, publishes ProductKey.CONNECTION,
 *    ProductKey.MODEL_NAME, the camera's CONNECTION and DISPLAY_NAME and the flight controller's
 *    values to KeyManager, then calls onProductConnect(product) and onComponentChange(key, null,
 *    component) for the camera, gimbal and flight controller;
 *  - getProduct() is the simulated Aircraft once it is connected, else null;
 *  - getFlyZoneManager() unlocks fly zones on the simulated aircraft.
 */
package dji.sdk.sdkmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import dji.common.error.DJIError;
import dji.common.error.DJISDKError;
import dji.common.product.Model;
import dji.keysdk.CameraKey;
import dji.keysdk.KeyManager;
import dji.keysdk.ProductKey;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlyZoneManager;
import dji.sdk.products.Aircraft;

public final class DJISDKManager {

    /** Told about registration, start-up and product/component connection. */
    public interface SDKManagerCallback {
        void onRegister(DJIError error);

        void onProductDisconnect();

        void onProductConnect(BaseProduct product);

        void onProductChanged(BaseProduct product);

        void onComponentChange(BaseProduct.ComponentKey key, BaseComponent oldComponent, BaseComponent newComponent);

        void onInitProcess(DJISDKInitEvent event, int totalProcess);

        void onDatabaseDownloadProgress(long current, long total);
    }

    private static final DJISDKManager INSTANCE = new DJISDKManager();

    private volatile Context context;
    private volatile SDKManagerCallback callback;
    private volatile boolean connected;
    private final BaseProduct simulatedProduct = new Aircraft(Model.MAVIC_2_PRO);
    private Handler mainHandler;
    private final FlyZoneManager flyZoneManager = new FlyZoneManager();

    private DJISDKManager() {
    }

    public static DJISDKManager getInstance() {
        return INSTANCE;
    }

    public void registerApp(Context context, SDKManagerCallback callback) {
        this.context = context == null ? null
                : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
        this.callback = callback;
        post(new Runnable() {
            @Override
            public void run() {
                SDKManagerCallback cb = DJISDKManager.this.callback;
                if (cb != null) {
                    cb.onInitProcess(DJISDKInitEvent.START_TO_INITIALIZE, 0);
                    cb.onInitProcess(DJISDKInitEvent.INITIALIZE_COMPLETE, 100);
                    cb.onRegister(DJISDKError.REGISTRATION_SUCCESS);
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        doConnect();
                    }
                });
            }
        });
    }

    public BaseProduct getProduct() {
        return connected ? simulatedProduct : null;
    }

    public FlyZoneManager getFlyZoneManager() {
        return flyZoneManager;
    }

    public Context getContext() {
        return context;
    }

    private void doConnect() {
        BaseProduct product = simulatedProduct;
        if (connected) {
            return;
        }
        connected = true;
        product.setConnected(true);
        KeyManager km = KeyManager.getInstance();
        km.updateValue(ProductKey.create(ProductKey.CONNECTION), Boolean.TRUE);
        km.updateValue(ProductKey.create(ProductKey.MODEL_NAME), product.getModel());
        if (product.getCamera() != null) {
            km.updateValue(CameraKey.create(CameraKey.CONNECTION, product.getCamera().getIndex()), Boolean.TRUE);
            km.updateValue(CameraKey.create(CameraKey.DISPLAY_NAME, product.getCamera().getIndex()),
                    product.getCamera().getDisplayName());
        }
        if (product instanceof Aircraft && ((Aircraft) product).getFlightController() != null) {
            ((Aircraft) product).getFlightController().publishConnection(true);
        }
        SDKManagerCallback cb = callback;
        if (cb != null) {
            cb.onProductConnect(product);
            for (BaseComponent component : product.getComponents()) {
                if (component != null) {
                    cb.onComponentChange(product.getComponentKey(component), null, component);
                }
            }
        }
    }

    private synchronized Handler handler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private void post(Runnable r) {
        handler().post(r);
    }
}
