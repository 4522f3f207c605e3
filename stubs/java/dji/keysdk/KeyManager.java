/*
 * Stand-in for the DJI Mobile SDK's dji.keysdk.KeyManager (the DJI SDK is a device SDK that can't
 * run here). A value store for the simulated product, keyed by DJIKey:
 *  - getValue(key) gives the stored value or null; getValue(key, callback) answers onSuccess with
 *    it, or onFailure (COMMON_DISCONNECTED when the key's component is not connected, else
 *    COMMON_EXECUTION_FAILED) when there is none;
 *  - setValue(key, value, callback) stores the value, tells the key's listeners (old, new) when it
 *    changed, then calls onSuccess;
 *  - performAction(key, callback, args...) calls onSuccess; the flight controller's TAKE_OFF,
 *    START_LANDING, CONFIRM_LANDING, CANCEL_LANDING, START_GO_HOME and CANCEL_GO_HOME are carried
 *    out on the connected simulated aircraft (which then reports its new state), and fail with
 *    COMMON_DISCONNECTED when no aircraft is connected; the product's other actions (camera
 *    FORMAT_SD_CARD, TRIGGER_THERMAL_FFC, ...) are logged in the order they were performed;
 *  - isKeySupported(key) is true for stored keys and for keys of the connected product's
 *    components (Product, FlightController, Camera, Gimbal).
 * Callbacks and listeners run on the calling thread, before the call returns.
 * Stand-in control for the simulated aircraft: updateValue (the product reports a value) and
 * getPerformedActions (the product's action log).
 */
package dji.keysdk;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.keysdk.callback.ActionCallback;
import dji.keysdk.callback.GetCallback;
import dji.keysdk.callback.KeyListener;
import dji.keysdk.callback.SetCallback;
import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

public class KeyManager {

    private static final KeyManager INSTANCE = new KeyManager();

    private final ConcurrentHashMap<DJIKey, Object> values = new ConcurrentHashMap<DJIKey, Object>();
    private final ConcurrentHashMap<DJIKey, CopyOnWriteArrayList<KeyListener>> listeners =
            new ConcurrentHashMap<DJIKey, CopyOnWriteArrayList<KeyListener>>();
    private final List<DJIKey> performedActions = new CopyOnWriteArrayList<DJIKey>();

    private KeyManager() {
    }

    public static KeyManager getInstance() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------------------------------------
    // SDK API

    public Object getValue(DJIKey key) {
        return key == null ? null : values.get(key);
    }

    public void getValue(DJIKey key, GetCallback callback) {
        if (callback == null) {
            return;
        }
        if (key == null) {
            callback.onFailure(DJIError.COMMON_PARAM_INVALID);
            return;
        }
        Object value = values.get(key);
        if (value != null) {
            callback.onSuccess(value);
        } else if (!isComponentConnected(key)) {
            callback.onFailure(DJIError.COMMON_DISCONNECTED);
        } else {
            callback.onFailure(DJIError.COMMON_EXECUTION_FAILED);
        }
    }

    public void setValue(DJIKey key, Object value, SetCallback callback) {
        if (key == null) {
            if (callback != null) callback.onFailure(DJIError.COMMON_PARAM_INVALID);
            return;
        }
        store(key, value);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void performAction(DJIKey key, final ActionCallback callback, Object... arguments) {
        if (key == null) {
            if (callback != null) callback.onFailure(DJIError.COMMON_PARAM_INVALID);
            return;
        }

        if (FlightControllerKey.COMPONENT_KEY.equals(key.getComponentKey()) && key.getSubComponentKey() == null
                && isFlightAction(key.getParamKey())) {
            BaseProduct product = DJISDKManager.getInstance().getProduct();
            FlightController flightController =
                    product instanceof Aircraft ? ((Aircraft) product).getFlightController() : null;
            if (flightController == null) {
                if (callback != null) callback.onFailure(DJIError.COMMON_DISCONNECTED);
                return;
            }
            CommonCallbacks.CompletionCallback<DJIError> done = new CommonCallbacks.CompletionCallback<DJIError>() {
                @Override
                public void onResult(DJIError result) {
                    if (callback == null) return;
                    if (result == null) callback.onSuccess();
                    else callback.onFailure(result);
                }
            };
            String param = key.getParamKey();
            if (FlightControllerKey.TAKE_OFF.equals(param)) {
                flightController.startTakeoff(done);
            } else if (FlightControllerKey.START_LANDING.equals(param)) {
                flightController.startLanding(done);
            } else if (FlightControllerKey.CONFIRM_LANDING.equals(param)) {
                flightController.confirmLanding(done);
            } else if (FlightControllerKey.CANCEL_LANDING.equals(param)) {
                flightController.cancelLanding(done);
            } else if (FlightControllerKey.START_GO_HOME.equals(param)) {
                flightController.startGoHome(done);
            } else {
                flightController.cancelGoHome(done);
            }
            return;
        }
        performedActions.add(key);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void addListener(DJIKey key, KeyListener listener) {
        if (key == null || listener == null) {
            return;
        }
        CopyOnWriteArrayList<KeyListener> list = listeners.get(key);
        if (list == null) {
            CopyOnWriteArrayList<KeyListener> fresh = new CopyOnWriteArrayList<KeyListener>();
            list = listeners.putIfAbsent(key, fresh);
            if (list == null) list = fresh;
        }
        list.addIfAbsent(listener);
    }

    /** Removes the listener from every key it listens to. */
    public void removeListener(KeyListener listener) {
        if (listener == null) {
            return;
        }
        for (CopyOnWriteArrayList<KeyListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    public boolean isKeySupported(DJIKey key) {
        return key != null && (values.containsKey(key) || isComponentConnected(key));
    }

    // ---------------------------------------------------------------------------------------------
    // Stand-in control

    /**
     * The product reports a value: stores it (null removes it) and tells the key's listeners when
     * it changed. Unlike setValue this never fails.
     */
    public void updateValue(DJIKey key, Object value) {
        if (key != null) {
            store(key, value);
        }
    }

    /** The actions the simulated product has carried out other than flying, oldest first. */
    public List<DJIKey> getPerformedActions() {
        return performedActions;
    }

    // ---------------------------------------------------------------------------------------------

    private void store(DJIKey key, Object value) {
        Object old = value == null ? values.remove(key) : values.put(key, value);
        if (old == null ? value == null : old.equals(value)) {
            return;
        }
        CopyOnWriteArrayList<KeyListener> list = listeners.get(key);
        if (list != null) {
            for (KeyListener listener : list) {
                listener.onValueChange(old, value);
            }
        }
    }

    private static boolean isFlightAction(String param) {
        return FlightControllerKey.TAKE_OFF.equals(param)
                || FlightControllerKey.START_LANDING.equals(param)
                || FlightControllerKey.CONFIRM_LANDING.equals(param)
                || FlightControllerKey.CANCEL_LANDING.equals(param)
                || FlightControllerKey.START_GO_HOME.equals(param)
                || FlightControllerKey.CANCEL_GO_HOME.equals(param);
    }

    private static boolean isComponentConnected(DJIKey key) {
        BaseProduct product = DJISDKManager.getInstance().getProduct();
        if (product == null || !product.isConnected()) {
            return false;
        }
        String component = key.getComponentKey();
        if (ProductKey.COMPONENT_KEY.equals(component)) {
            return true;
        }
        if (CameraKey.COMPONENT_KEY.equals(component)) {
            return product.getCamera() != null;
        }
        if ("Gimbal".equals(component)) {
            return product.getGimbal() != null;
        }
        if (FlightControllerKey.COMPONENT_KEY.equals(component)) {
            return product instanceof Aircraft && ((Aircraft) product).getFlightController() != null;
        }
        return false;
    }
}
