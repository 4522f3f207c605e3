/*
 * Stand-in for the DJI Mobile SDK's dji.common.error.DJIError (the DJI SDK is a device SDK that
 * can't run here). An error with a description and a code; the shared constants are single
 * instances, so callers may compare them by identity (error == DJIError.COMMON_TIMEOUT).
 */
package dji.common.error;

public class DJIError {

    public static final DJIError COMMON_TIMEOUT = new DJIError("Execution of this process has timed out", -2);
    public static final DJIError COMMON_PARAM_INVALID = new DJIError("Param Illegal", -4);
    public static final DJIError COMMON_DISCONNECTED = new DJIError("Disconnected", -5);
    public static final DJIError COMMON_EXECUTION_FAILED = new DJIError("Execution failed", -6);

    protected String description;
    protected int errorCode;

    protected DJIError(String description, int errorCode) {
        this.description = description;
        this.errorCode = errorCode;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + errorCode + ", description='" + description + "'}";
    }
}
