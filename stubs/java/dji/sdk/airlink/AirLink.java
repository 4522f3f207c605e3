/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.airlink.AirLink (the DJI SDK is a device SDK that
 * can't run here). The simulated product's video/control link; it has a Lightbridge link only when
 * built with one (the default simulated aircraft's link is not Lightbridge).
 */
package dji.sdk.airlink;

public class AirLink {

    private final LightbridgeLink lightbridgeLink;

    public AirLink(LightbridgeLink lightbridgeLink) {
        this.lightbridgeLink = lightbridgeLink;
    }

    public LightbridgeLink getLightbridgeLink() {
        return lightbridgeLink;
    }
}
