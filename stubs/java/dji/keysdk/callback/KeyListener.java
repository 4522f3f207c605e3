/*
 * Stand-in for the DJI Mobile SDK's dji.keysdk.callback.KeyListener (the DJI SDK is a device SDK
 * that can't run here). Told by KeyManager each time a listened key's value changes.
 */
package dji.keysdk.callback;

public interface KeyListener {
    void onValueChange(Object oldValue, Object newValue);
}
