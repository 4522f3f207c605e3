/*
 * Stand-in for the DJI Mobile SDK's dji.keysdk.AirLinkKey (the DJI SDK is a device SDK that can't
 * run here). Keys of the simulated video/control link, with the Lightbridge and OcuSync
 * sub-component factories the UX SDK's live-view widget uses.
 */
package dji.keysdk;

public class AirLinkKey extends DJIKey {

    public static final String COMPONENT_KEY = "AirLink";
    public static final String LIGHTBRIDGE_LINK = "LightbridgeLink";
    public static final String OCUSYNC_LINK = "OcuSyncLink";

    public static final String IS_EXT_VIDEO_INPUT_PORT_ENABLED = "IsEXTVideoInputPortEnabled";
    public static final String ASSIGN_SOURCE_TO_PRIMARY_CHANNEL = "AssignSourceToPrimaryChannel";

    protected AirLinkKey(String paramKey, String subComponentKey) {
        super(COMPONENT_KEY, 0, subComponentKey, 0, paramKey);
    }

    public static AirLinkKey createLightbridgeLinkKey(String paramKey) {
        return intern(new AirLinkKey(paramKey, LIGHTBRIDGE_LINK));
    }

    public static AirLinkKey createOcuSyncLinkKey(String paramKey) {
        return intern(new AirLinkKey(paramKey, OCUSYNC_LINK));
    }
}
