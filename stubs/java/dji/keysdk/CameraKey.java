/*
 * Stand-in for the DJI Mobile SDK's dji.keysdk.CameraKey (the DJI SDK is a device SDK that can't
 * run here). Keys of the simulated camera: the parameter names used by the project's code and by
 * the UX SDK widgets it hosts, and the create(...) factories (component index 0 unless given).
 */
package dji.keysdk;

/**
 * Builds camera keys through DJIKey under the component "Camera": create without a sub-component
 * passes null with sub-index 0, createLensKey passes "Lens" with the lens index, and every factory
 * returns the key after passing it through intern. Only the parameter names listed here are
 * declared, while the SDK's own CameraKey also declares names such as ISO and SHUTTER_SPEED, so
 * code that uses a camera key constant absent here does not compile against this stub.
 */
public class CameraKey extends DJIKey {

    public static final String COMPONENT_KEY = "Camera";
    public static final String LENS = "Lens";

    public static final String CONNECTION = "Connection";
    public static final String CAMERA_TYPE = "CameraType";
    public static final String FOCUS_RING_VALUE = "FocusRingValue";
    public static final String FOCUS_RING_VALUE_UPPER_BOUND = "FocusRingValueUpperBound";
    public static final String FORMAT_INTERNAL_STORAGE = "FormatInternalStorage";
    public static final String FORMAT_SD_CARD = "FormatSdCard";
    public static final String HARDWARE_VERSION = "HardwareVersion";
    public static final String HISTOGRAM_ENABLED = "HistogramEnabled";
    public static final String IS_RECORDING = "IsRecording";
    public static final String IS_SHOOTING_INTERVAL_PHOTO = "IsShootingIntervalPhoto";
    public static final String PHOTO_AEB_COUNT = "PhotoAebCount";
    public static final String PHOTO_BURST_COUNT = "PhotoBurstCount";
    public static final String PHOTO_FILE_FORMAT = "PhotoFileFormat";
    public static final String PHOTO_RAW_BURST_COUNT = "PhotoRawBurstCount";
    public static final String PHOTO_TIME_INTERVAL_SETTINGS = "PhotoTimeIntervalSettings";
    public static final String PHOTO_TIME_LAPSE_SETTINGS = "PhotoTimeLapseSettings";
    public static final String RESTORE_FACTORY_SETTINGS = "RestoreFactorySettings";
    public static final String SDCARD_IS_CONNECTED_TO_PC = "SdcardIsConnectedToPc";
    public static final String SHOOT_PHOTO_MODE = "ShootPhotoMode";
    public static final String THERMAL_ATMOSPHERIC_TEMPERATURE = "ThermalAtmosphericTemperature";
    public static final String THERMAL_ATMOSPHERIC_TRANSMISSION_COEFFICIENT = "ThermalAtmosphericTransmissionCoefficient";
    public static final String THERMAL_BACKGROUND_TEMPERATURE = "ThermalBackgroundTemperature";
    public static final String THERMAL_CUSTOM_EXTERNAL_SCENE_SETTINGS_PROFILE = "ThermalCustomExternalSceneSettingsProfile";
    public static final String THERMAL_FFC_MODE = "ThermalFfcMode";
    public static final String THERMAL_GAIN_MODE = "ThermalGainMode";
    public static final String THERMAL_ISOTHERM_ENABLED = "ThermalIsothermEnabled";
    public static final String THERMAL_ISOTHERM_LOWER_VALUE = "ThermalIsothermLowerValue";
    public static final String THERMAL_ISOTHERM_MIDDLE_VALUE = "ThermalIsothermMiddleValue";
    public static final String THERMAL_ISOTHERM_UNIT = "ThermalIsothermUnit";
    public static final String THERMAL_ISOTHERM_UPPER_VALUE = "ThermalIsothermUpperValue";
    public static final String THERMAL_PALETTE = "ThermalPalette";
    public static final String THERMAL_PROFILE = "ThermalProfile";
    public static final String THERMAL_ROI = "ThermalRoi";
    public static final String THERMAL_SCENE = "ThermalScene";
    public static final String THERMAL_SCENE_EMISSIVITY = "ThermalSceneEmissivity";
    public static final String THERMAL_WINDOW_REFLECTED_TEMPERATURE = "ThermalWindowReflectedTemperature";
    public static final String THERMAL_WINDOW_REFLECTION = "ThermalWindowReflection";
    public static final String THERMAL_WINDOW_TEMPERATURE = "ThermalWindowTemperature";
    public static final String THERMAL_WINDOW_TRANSMISSION_COEFFICIENT = "ThermalWindowTransmissionCoefficient";
    public static final String TRIGGER_THERMAL_FFC = "TriggerThermalFfc";
    public static final String VIDEO_STANDARD = "VideoStandard";
    public static final String FLAT_CAMERA_MODE = "FlatCameraMode";
    public static final String FLAT_CAMERA_MODE_RANGE = "FlatCameraModeRange";
    public static final String FLAT_CAMERA_MODE_CHILD_RANGE = "FlatCameraModeChildRange";
    public static final String IS_FLAT_CAMERA_MODE_SUPPORTED = "IsFlatCameraModeSupported";
    public static final String PHOTO_PANORAMA_MODE = "PhotoPanoramaMode";
    public static final String SHOOT_PHOTO_MODE_RANGE = "ShootPhotoModeRange";
    public static final String SHOOT_PHOTO_MODE_CHILD_RANGE = "ShootPhotoModeChildRange";
    public static final String PHOTO_FILE_FORMAT_RANGE = "PhotoFileFormatRange";
    public static final String IS_THERMAL_CAMERA = "IsThermalCamera";
    public static final String FOCUS_MODE = "FocusMode";
    public static final String METERING_MODE = "MeteringMode";
    public static final String AE_LOCK = "AeLock";
    public static final String CAMERA_PEAK_THRESHOLD = "CameraPeakThreshold";
    public static final String CAMERA_VIDEO_STREAM_SOURCE = "CameraVideoStreamSource";
    public static final String DISPLAY_MODE = "DisplayMode";
    public static final String DISPLAY_NAME = "DisplayName";
    public static final String EXPOSURE_COMPENSATION = "ExposureCompensation";
    public static final String EXPOSURE_COMPENSATION_RANGE = "ExposureCompensationRange";
    public static final String FOCUS_TARGET = "FocusTarget";
    public static final String IS_MULTI_VIDEO_STREAM_SOURCE_SUPPORTED = "IsMultiVideoStreamSourceSupported";
    public static final String IS_MULTI_LENS_CAMERA_SUPPORTED = "IsMultiLensCameraSupported";
    public static final String MODE = "Mode";
    public static final String ORIENTATION = "Orientation";
    public static final String PHOTO_ASPECT_RATIO = "PhotoAspectRatio";
    public static final String RESOLUTION_FRAME_RATE = "ResolutionFrameRate";
    public static final String SPOT_METERING_TARGET = "SpotMeteringTarget";
    public static final String THERMAL_MEASUREMENT_MODE = "ThermalMeasurementMode";
    public static final String THERMAL_SPOT_METERING_TARGET_POINT = "ThermalSpotMeteringTargetPoint";
    public static final String THERMAL_TEMPERATURE_DATA = "ThermalTemperatureData";

    protected CameraKey(String paramKey, int componentIndex, String subComponentKey, int subComponentIndex) {
        super(COMPONENT_KEY, componentIndex, subComponentKey, subComponentIndex, paramKey);
    }

    public static CameraKey create(String paramKey) {
        return create(paramKey, 0);
    }

    public static CameraKey create(String paramKey, int componentIndex) {
        return intern(new CameraKey(paramKey, componentIndex, null, 0));
    }

    /** A key of one lens (sub-component "Lens") of a multi-lens camera. */
    public static CameraKey createLensKey(String paramKey, int componentIndex, int subComponentIndex) {
        return intern(new CameraKey(paramKey, componentIndex, LENS, subComponentIndex));
    }
}
