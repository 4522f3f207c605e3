/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.utmiss.UTMISSParam (the DJI SDK is a device SDK that
 * can't run here). What UTMISS upload starts with.
 */
package dji.sdk.utmiss;

public class UTMISSParam {

    private final String dbPath;
    private final String tokenKey;
    private final String manufactureId;
    private final String uasId;

    public UTMISSParam(String dbPath, String tokenKey, String manufactureId, String uasId) {
        this.dbPath = dbPath;
        this.tokenKey = tokenKey;
        this.manufactureId = manufactureId;
        this.uasId = uasId;
    }

    public String getDbPath() {
        return dbPath;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    public String getManufactureId() {
        return manufactureId;
    }

    public String getUasId() {
        return uasId;
    }
}
