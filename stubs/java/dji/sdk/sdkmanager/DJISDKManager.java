/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.sdkmanager.DJISDKManager (the DJI SDK is a device SDK
 * that can't run here). Registers the app and connects the simulated product.
 *  - registerApp(context, callback) keeps the application context and, on the main thread, calls
 *    onInitProcess (START_TO_INITIALIZE, INITIALIZE_COMPLETE), onRegister(REGISTRATION_SUCCESS), and
 *    then (in a later main-thread message, unless setAutoConnect(false)) connects the product;
 *  - startConnectionToProduct() connects it too (once registered); stopConnectionToProduct()
 *    disconnects it;
 *  - connecting marks the product and its components connected, publishes ProductKey.CONNECTION,
 *    ProductKey.MODEL_NAME, the camera's CONNECTION and DISPLAY_NAME and the flight controller's
 *    values to KeyManager, then calls onProductConnect(product) and onComponentChange(key, null,
 *    component) for the camera, gimbal and flight controller; disconnecting publishes the
 *    CONNECTION values as false and calls onProductDisconnect();
 *  - getProduct() is the simulated Aircraft while it is connected, else null.
 * Stand-in controls for tests: get/setSimulatedProduct, setAutoConnect, connectSimulatedProduct,
 * disconnectSimulatedProduct (both run at once on the main thread, or are posted to it from other
 * threads) and reset().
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
import dji.sdk.products.Aircraft;
import dji.sdk.useraccount.UserAccountManager;

public final class DJISDKManager {

    public static final String SDK_VERSION = "4.16.4";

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
    private volatile boolean registered;
    private volatile boolean connected;
    private volatile boolean autoConnect = true;
    private volatile BaseProduct simulatedProduct = new Aircraft(Model.MAVIC_2_PRO);
    private Handler mainHandler;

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
                }
                registered = true;
                if (cb != null) {
                    cb.onRegister(DJISDKError.REGISTRATION_SUCCESS);
                }
                if (autoConnect) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            doConnect();
                        }
                    });
                }
            }
        });
    }

    public boolean hasSDKRegistered() {
        return registered;
    }

    public boolean startConnectionToProduct() {
        if (!registered) {
            return false;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                doConnect();
            }
        });
        return true;
    }

    public void stopConnectionToProduct() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                doDisconnect();
            }
        });
    }

    public BaseProduct getProduct() {
        return connected ? simulatedProduct : null;
    }

    public Context getContext() {
        return context;
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    // ---------------------------------------------------------------------------------------------
    // Stand-in controls

    /** The simulated product, connected or not (a MAVIC_2_PRO Aircraft unless replaced). */
    public BaseProduct getSimulatedProduct() {
        return simulatedProduct;
    }

    /** Replaces the simulated product; a connected old product is disconnected first. */
    public void setSimulatedProduct(final BaseProduct product) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    doDisconnect();
                }
                simulatedProduct = product;
            }
        });
    }

    /** Whether registerApp connects the product by itself (default true). */
    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    /** Connects the simulated product as if it were plugged in (registration not required). */
    public void connectSimulatedProduct() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                doConnect();
            }
        });
    }

    /** Disconnects the simulated product as if it were unplugged. */
    public void disconnectSimulatedProduct() {
        stopConnectionToProduct();
    }

    /** Back to the initial state: unregistered, disconnected, a fresh MAVIC_2_PRO, empty KeyManager. */
    public void reset() {
        callback = null;
        registered = false;
        connected = false;
        autoConnect = true;
        context = null;
        simulatedProduct = new Aircraft(Model.MAVIC_2_PRO);
        KeyManager.getInstance().reset();
        UserAccountManager.getInstance().reset();
    }

    // ---------------------------------------------------------------------------------------------

    private void doConnect() {
        BaseProduct product = simulatedProduct;
        if (connected || product == null) {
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

    private void doDisconnect() {
        BaseProduct product = simulatedProduct;
        if (!connected || product == null) {
            return;
        }
        connected = false;
        product.setConnected(false);
        KeyManager km = KeyManager.getInstance();
        km.updateValue(ProductKey.create(ProductKey.CONNECTION), Boolean.FALSE);
        if (product.getCamera() != null) {
            km.updateValue(CameraKey.create(CameraKey.CONNECTION, product.getCamera().getIndex()), Boolean.FALSE);
        }
        if (product instanceof Aircraft && ((Aircraft) product).getFlightController() != null) {
            ((Aircraft) product).getFlightController().publishConnection(false);
        }
        SDKManagerCallback cb = callback;
        if (cb != null) {
            cb.onProductDisconnect();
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

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            post(r);
        }
    }
}
