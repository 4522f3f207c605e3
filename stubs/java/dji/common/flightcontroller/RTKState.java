/*
 * Stand-in for the DJI Mobile SDK's dji.common.flightcontroller.RTKState (the DJI SDK is a device
 * SDK that can't run here). A snapshot of the RTK module: per-receiver satellite info, the fused
 * and base station positions, altitudes, heading, positioning solution and error. The value of
 * FlightControllerKey.createRTKKey(RTK_STATE); tests build one with the setters and publish it
 * with KeyManager.getInstance().updateValue(key, state). Every field but the error starts non-null.
 */
package dji.common.flightcontroller;

import dji.common.error.DJIError;
import dji.common.model.LocationCoordinate2D;

/**
 * Holds one RTK snapshot in plain mutable fields: each getter returns whatever its setter last
 * stored, unchecked, so a test can publish combinations such as a FIXED_POINT solution with zero
 * satellites or a null receiver info. Receiver infos start as supported with zero satellites, both
 * locations start at latitude and longitude 0, the floats start at 0, the heading flag at false
 * and the solution at NONE.
 */
public class RTKState {

    private ReceiverInfo mobileStationReceiver1GPSInfo = new ReceiverInfo(true, 0);
    private ReceiverInfo mobileStationReceiver1BeiDouInfo = new ReceiverInfo(true, 0);
    private ReceiverInfo mobileStationReceiver1GLONASSInfo = new ReceiverInfo(true, 0);
    private ReceiverInfo mobileStationReceiver2GPSInfo = new ReceiverInfo(true, 0);
    private ReceiverInfo mobileStationReceiver2BeiDouInfo = new ReceiverInfo(true, 0);
    private ReceiverInfo mobileStationReceiver2GLONASSInfo = new ReceiverInfo(true, 0);
    private ReceiverInfo baseStationReceiverGPSInfo = new ReceiverInfo(true, 0);
    private ReceiverInfo baseStationReceiverBeiDouInfo = new ReceiverInfo(true, 0);
    private ReceiverInfo baseStationReceiverGLONASSInfo = new ReceiverInfo(true, 0);
    private LocationCoordinate2D fusionMobileStationLocation = new LocationCoordinate2D(0, 0);
    private LocationCoordinate2D baseStationLocation = new LocationCoordinate2D(0, 0);
    private float mobileStationAltitude;
    private float baseStationAltitude;
    private float fusionMobileStationAltitude;
    private float fusionHeading;
    private boolean isHeadingValid;
    private PositioningSolution positioningSolution = PositioningSolution.NONE;
    private DJIError error;

    public ReceiverInfo getMobileStationReceiver1GPSInfo() { return mobileStationReceiver1GPSInfo; }
    public void setMobileStationReceiver1GPSInfo(ReceiverInfo info) { mobileStationReceiver1GPSInfo = info; }
    public ReceiverInfo getMobileStationReceiver1BeiDouInfo() { return mobileStationReceiver1BeiDouInfo; }
    public void setMobileStationReceiver1BeiDouInfo(ReceiverInfo info) { mobileStationReceiver1BeiDouInfo = info; }
    public ReceiverInfo getMobileStationReceiver1GLONASSInfo() { return mobileStationReceiver1GLONASSInfo; }
    public void setMobileStationReceiver1GLONASSInfo(ReceiverInfo info) { mobileStationReceiver1GLONASSInfo = info; }

    public ReceiverInfo getMobileStationReceiver2GPSInfo() { return mobileStationReceiver2GPSInfo; }
    public void setMobileStationReceiver2GPSInfo(ReceiverInfo info) { mobileStationReceiver2GPSInfo = info; }
    public ReceiverInfo getMobileStationReceiver2BeiDouInfo() { return mobileStationReceiver2BeiDouInfo; }
    public void setMobileStationReceiver2BeiDouInfo(ReceiverInfo info) { mobileStationReceiver2BeiDouInfo = info; }
    public ReceiverInfo getMobileStationReceiver2GLONASSInfo() { return mobileStationReceiver2GLONASSInfo; }
    public void setMobileStationReceiver2GLONASSInfo(ReceiverInfo info) { mobileStationReceiver2GLONASSInfo = info; }

    public ReceiverInfo getBaseStationReceiverGPSInfo() { return baseStationReceiverGPSInfo; }
    public void setBaseStationReceiverGPSInfo(ReceiverInfo info) { baseStationReceiverGPSInfo = info; }
    public ReceiverInfo getBaseStationReceiverBeiDouInfo() { return baseStationReceiverBeiDouInfo; }
    public void setBaseStationReceiverBeiDouInfo(ReceiverInfo info) { baseStationReceiverBeiDouInfo = info; }
    public ReceiverInfo getBaseStationReceiverGLONASSInfo() { return baseStationReceiverGLONASSInfo; }
    public void setBaseStationReceiverGLONASSInfo(ReceiverInfo info) { baseStationReceiverGLONASSInfo = info; }

    public LocationCoordinate2D getFusionMobileStationLocation() { return fusionMobileStationLocation; }
    public void setFusionMobileStationLocation(LocationCoordinate2D location) { fusionMobileStationLocation = location; }
    public LocationCoordinate2D getBaseStationLocation() { return baseStationLocation; }
    public void setBaseStationLocation(LocationCoordinate2D location) { baseStationLocation = location; }

    public float getMobileStationAltitude() { return mobileStationAltitude; }
    public void setMobileStationAltitude(float altitude) { mobileStationAltitude = altitude; }
    public float getBaseStationAltitude() { return baseStationAltitude; }
    public void setBaseStationAltitude(float altitude) { baseStationAltitude = altitude; }
    public float getFusionMobileStationAltitude() { return fusionMobileStationAltitude; }
    public void setFusionMobileStationAltitude(float altitude) { fusionMobileStationAltitude = altitude; }

    public float getFusionHeading() { return fusionHeading; }
    public void setFusionHeading(float heading) { fusionHeading = heading; }
    public boolean isHeadingValid() { return isHeadingValid; }
    public void setHeadingValid(boolean headingValid) { isHeadingValid = headingValid; }

    public PositioningSolution getPositioningSolution() { return positioningSolution; }
    public void setPositioningSolution(PositioningSolution solution) { positioningSolution = solution; }

    /** Null while the RTK link is healthy. */
    public DJIError getError() { return error; }
    public void setError(DJIError error) { this.error = error; }

    @Override
    public String toString() {
        // Only the solution, both locations, the heading and the error are printed; receiver
        // infos, altitudes and the heading-valid flag are left out.
        return "RTKState{solution=" + positioningSolution + ", fusion=" + fusionMobileStationLocation
                + ", base=" + baseStationLocation + ", heading=" + fusionHeading + ", error=" + error + '}';
    }
}
