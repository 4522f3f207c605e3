/*
 * Stand-in for the DJI Mobile SDK's dji.common.error.DJIFlightControllerError (the DJI SDK is a
 * device SDK that can't run here). Flight controller errors; RTKState.getError() reports these.
 */
package dji.common.error;

public class DJIFlightControllerError extends DJIError {

    public static final DJIFlightControllerError RTK_CONNECTION_BROKEN =
            new DJIFlightControllerError("RTK connection is broken", -1001);

    protected DJIFlightControllerError(String description, int errorCode) {
        super(description, errorCode);
    }
}
