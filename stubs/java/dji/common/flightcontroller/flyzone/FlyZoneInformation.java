/*
 * Stand-in for the DJI Mobile SDK's dji.common.flightcontroller.flyzone.FlyZoneInformation (the
 * DJI SDK is a device SDK that can't run here). A fly zone; its only user,
 * dji/ux/widget/LoginClickListener (left out of the build, see README), just passes it on.
 */
package dji.common.flightcontroller.flyzone;

public class FlyZoneInformation {
}
