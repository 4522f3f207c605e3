/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.flightcontroller.FlyZoneManager (the DJI SDK is a
 * device SDK that can't run here). Unlocks fly zones on the simulated aircraft: fails with
 * COMMON_DISCONNECTED when no aircraft is connected and COMMON_EXECUTION_FAILED when the DJI
 * account is not AUTHORIZED, else adds the ids to the aircraft's unlocked zones. Calls back on the
 * calling thread. Stand-in control: getUnlockedFlyZoneIDs.
 */
package dji.sdk.flightcontroller;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import dji.common.error.DJIError;
import dji.common.useraccount.UserAccountState;
import dji.common.util.CommonCallbacks;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdk.useraccount.UserAccountManager;

public class FlyZoneManager {

    private final Set<Integer> unlocked = new CopyOnWriteArraySet<Integer>();

    @SuppressWarnings("unchecked")
    public void unlockFlyZones(ArrayList<Integer> flyZoneIDs, CommonCallbacks.CompletionCallback callback) {
        DJIError error = null;
        if (DJISDKManager.getInstance().getProduct() == null) {
            error = DJIError.COMMON_DISCONNECTED;
        } else if (UserAccountManager.getInstance().getUserAccountState() != UserAccountState.AUTHORIZED) {
            error = DJIError.COMMON_EXECUTION_FAILED;
        } else {
            unlocked.addAll(flyZoneIDs);
        }
        if (callback != null) {
            callback.onResult(error);
        }
    }

    /** The ids of the zones unlocked on the simulated aircraft. */
    public Set<Integer> getUnlockedFlyZoneIDs() {
        return unlocked;
    }
}
