/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.utmiss.UTMISSFlightDataUploadStatus (the DJI SDK is a
 * device SDK that can't run here). The flight-data upload status.
 */
package dji.sdk.utmiss;

public enum UTMISSFlightDataUploadStatus {
    IDLE(0),
    UPLOADING(1),
    CACHING(2),
    OUT_OF_DATA_STORAGE_SPACE(3),
    UNKNOWN(65535);

    private final int value;

    UTMISSFlightDataUploadStatus(int value) {
        this.value = value;
    }

    public static UTMISSFlightDataUploadStatus find(int value) {
        for (UTMISSFlightDataUploadStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
