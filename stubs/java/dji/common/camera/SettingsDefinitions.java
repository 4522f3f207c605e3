/*
 * Stand-in for the DJI Mobile SDK's dji.common.camera.SettingsDefinitions (the DJI SDK is a device
 * SDK that can't run here). The camera setting value types that camera keys carry: enums (some
 * with value()/find(int)) and the thermal profile and photo interval value classes.
 */
package dji.common.camera;

/**
 * Holds the camera setting value types that camera keys carry, reduced in this stub to a subset of
 * the SDK's enums and constants. Most enums pair each constant with an int code returned by
 * value(). Where find(int) exists, it scans values() in declaration order and returns the first
 * constant whose code matches, or UNKNOWN if none does: ExposureCompensation.find(16) gives N_0_0,
 * while find(20) gives UNKNOWN. ThermalProfile and PhotoTimeIntervalSettings are immutable holders
 * that compare field by field.
 */
public class SettingsDefinitions {

    private SettingsDefinitions() {
    }

    /** Camera models, as reported by CameraKey.CAMERA_TYPE. */
    public enum CameraType {
        DJICameraTypeFC1705,
        DJICameraTypeGD600,
        DJICameraTypeCV600,
        DJICameraTypeWM247,
        DJICameraTypeGD610DualLight,
        DJICameraTypeGD610TripleLight,
        OTHER
    }

    /** Lens apertures; value() is the f-number times 100. */
    public enum Aperture {
        /**
         * Only three apertures are kept here, while the SDK's enum lists many more f-stops, so
         * code that names any other aperture constant will not compile against this stub.
         */
        F_2_DOT_8(280),
        F_11(1100),
        UNKNOWN(65535);

        private final int value;

        Aperture(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /** Exposure compensation steps (N_ = minus, P_ = plus). */
    public enum ExposureCompensation {
        /**
         * The SDK's enum runs from N_5_0 to P_5_0. This stub keeps only the steps within one stop,
         * so find() maps any other code, such as 20, to UNKNOWN, where the SDK would return a real
         * step.
         */
        N_1_0(13),
        N_0_7(14),
        N_0_3(15),
        N_0_0(16),
        P_0_3(17),
        P_0_7(18),
        P_1_0(19),
        FIXED(255),
        UNKNOWN(65535);

        private final int value;

        ExposureCompensation(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static ExposureCompensation find(int value) {
            for (ExposureCompensation item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return UNKNOWN;
        }
    }

    /** Shutter speeds. */
    public enum ShutterSpeed {
        /**
         * Five speeds stand in for the SDK's much longer list of shutter speeds.
         */
        SHUTTER_SPEED_1_8000,
        SHUTTER_SPEED_1_12_DOT_5,
        SHUTTER_SPEED_1_DOT_3,
        SHUTTER_SPEED_2_DOT_5,
        SHUTTER_SPEED_10
    }

    /** Video frame rates. */
    public enum VideoFrameRate {
        FRAME_RATE_23_DOT_976_FPS(0),
        FRAME_RATE_24_FPS(1),
        FRAME_RATE_25_FPS(2),
        FRAME_RATE_29_DOT_970_FPS(3),
        FRAME_RATE_30_FPS(4),
        FRAME_RATE_48_FPS(5),
        FRAME_RATE_50_FPS(6),
        FRAME_RATE_59_DOT_940_FPS(7),
        FRAME_RATE_60_FPS(8),
        FRAME_RATE_120_FPS(9),
        UNKNOWN(255);

        private final int value;

        VideoFrameRate(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static VideoFrameRate find(int value) {
            for (VideoFrameRate item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return UNKNOWN;
        }
    }

    /** Video resolutions. */
    public enum VideoResolution {
        RESOLUTION_336x256(0),
        RESOLUTION_640x480(1),
        RESOLUTION_640x512(2),
        RESOLUTION_1280x720(3),
        RESOLUTION_1920x1080(4),
        RESOLUTION_2048x1080(5),
        RESOLUTION_2688x1512(6),
        RESOLUTION_2704x1520(7),
        RESOLUTION_2720x1530(8),
        RESOLUTION_3712x2088(9),
        RESOLUTION_3840x1572(10),
        RESOLUTION_3840x2160(11),
        RESOLUTION_3944x2088(12),
        RESOLUTION_4096x2160(13),
        RESOLUTION_4608x2160(14),
        RESOLUTION_4608x2592(15),
        RESOLUTION_5280x2160(16),
        RESOLUTION_5280x2972(17),
        RESOLUTION_5760X3240(18),
        RESOLUTION_6016X3200(19),
        NO_SSD_VIDEO(254),
        UNKNOWN(255);

        private final int value;

        VideoResolution(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static VideoResolution find(int value) {
            for (VideoResolution item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return UNKNOWN;
        }
    }

    /** Video standards (value() indexes the UX SDK's standard list). */
    public enum VideoStandard {
        PAL(0),
        NTSC(1),
        UNKNOWN(255);

        private final int value;

        VideoStandard(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static VideoStandard find(int value) {
            for (VideoStandard item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return UNKNOWN;
        }
    }

    /** Video compression standards. */
    public enum VideoFileCompressionStandard {
        H264(0),
        H265(1),
        UNKNOWN(255);

        private final int value;

        VideoFileCompressionStandard(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        private static final VideoFileCompressionStandard[] VALUES = values();

        public static VideoFileCompressionStandard[] getValues() {
            return VALUES.clone();
        }
    }

    /** SSD recording colour profiles. */
    public enum SSDColor {
        STANDARD(0),
        DLOG(1),
        UNKNOWN(255);

        private final int value;

        SSDColor(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        private static final SSDColor[] VALUES = values();

        public static SSDColor[] getValues() {
            return VALUES.clone();
        }
    }

    /** Camera storage locations. */
    public enum StorageLocation {
        SDCARD(0),
        INTERNAL_STORAGE(1),
        UNKNOWN(255);

        private final int value;

        StorageLocation(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static StorageLocation find(int value) {
            for (StorageLocation item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return UNKNOWN;
        }
    }

    /** Photo shooting modes. */
    public enum ShootPhotoMode {
        SINGLE(0),
        HDR(1),
        BURST(4),
        AEB(5),
        INTERVAL(6),
        TIME_LAPSE(7),
        RAW_BURST(9),
        SHALLOW_FOCUS(10),
        PANORAMA(11),
        EHDR(13),
        HYPER_LIGHT(14),
        UNKNOWN(255);

        private final int value;

        ShootPhotoMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static ShootPhotoMode find(int value) {
            for (ShootPhotoMode item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return UNKNOWN;
        }
    }

    /** Auto-exposure-bracketing shot counts; value() is the count. */
    public enum PhotoAEBCount {
        AEB_COUNT_3(3),
        AEB_COUNT_5(5),
        AEB_COUNT_7(7),
        UNKNOWN(65535);

        private final int value;

        PhotoAEBCount(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static PhotoAEBCount find(int value) {
            for (PhotoAEBCount item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return UNKNOWN;
        }
    }

    /** Burst shot counts; value() is the count (CONTINUOUS = 255). */
    public enum PhotoBurstCount {
        BURST_COUNT_2(2),
        BURST_COUNT_3(3),
        BURST_COUNT_5(5),
        BURST_COUNT_7(7),
        BURST_COUNT_10(10),
        BURST_COUNT_14(14),
        CONTINUOUS(255),
        UNKNOWN(65535);

        private final int value;

        PhotoBurstCount(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static PhotoBurstCount find(int value) {
            for (PhotoBurstCount item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return UNKNOWN;
        }
    }

    /** Photo file formats (value() indexes the UX SDK's format icons). */
    public enum PhotoFileFormat {
        RAW(0),
        JPEG(1),
        RAW_AND_JPEG(2),
        TIFF_8_BIT(3),
        TIFF_14_BIT(4),
        TIFF_14_BIT_LINEAR_LOW_TEMP_RESOLUTION(5),
        TIFF_14_BIT_LINEAR_HIGH_TEMP_RESOLUTION(6),
        RADIOMETRIC_JPEG(7),
        UNKNOWN(255);

        private final int value;

        PhotoFileFormat(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static PhotoFileFormat find(int value) {
            for (PhotoFileFormat item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return UNKNOWN;
        }
    }

    /** Thermal palettes (value() indexes the UX SDK's palette names). */
    public enum ThermalPalette {
        WHITE_HOT(0),
        BLACK_HOT(1),
        UNKNOWN(255);

        private final int value;

        ThermalPalette(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static ThermalPalette find(int value) {
            for (ThermalPalette item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return UNKNOWN;
        }
    }

    /** Thermal region of interest. */
    public enum ThermalROI {
        FULL(0),
        SKY_EXCLUDED_33(1),
        SKY_EXCLUDED_50(2),
        UNKNOWN(255);

        private final int value;

        ThermalROI(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static ThermalROI find(int value) {
            for (ThermalROI item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return UNKNOWN;
        }
    }

    /** Thermal scenes (value() indexes the UX SDK's scene names). */
    public enum ThermalScene {
        LINEAR(0),
        DEFAULT(1),
        SEA_SKY(2),
        OUTDOOR(3),
        INDOOR(4),
        MANUAL(5),
        PROFILE_1(6),
        PROFILE_2(7),
        PROFILE_3(8),
        UNKNOWN(255);

        private final int value;

        ThermalScene(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static ThermalScene find(int value) {
            for (ThermalScene item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return UNKNOWN;
        }
    }

    /** Thermal gain modes (value() indexes the UX SDK's gain mode names). */
    public enum ThermalGainMode {
        AUTO(0),
        LOW(1),
        HIGH(2),
        UNKNOWN(255);

        private final int value;

        ThermalGainMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static ThermalGainMode find(int value) {
            for (ThermalGainMode item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return UNKNOWN;
        }
    }

    /** Thermal flat-field-correction modes. */
    public enum ThermalFFCMode {
        MANUAL(0),
        AUTO(1),
        UNKNOWN(255);

        private final int value;

        ThermalFFCMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static ThermalFFCMode find(int value) {
            for (ThermalFFCMode item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return UNKNOWN;
        }
    }

    /** Isotherm units. */
    public enum ThermalIsothermUnit {
        PERCENTAGE(0),
        CELSIUS(1),
        UNKNOWN(255);

        private final int value;

        ThermalIsothermUnit(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /** Custom external scene profiles C1-C3. */
    public enum ThermalCustomExternalSceneSettingsProfile {
        PROFILE_1(0),
        PROFILE_2(1),
        PROFILE_3(2),
        UNKNOWN(255);

        private final int value;

        ThermalCustomExternalSceneSettingsProfile(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static ThermalCustomExternalSceneSettingsProfile find(int value) {
            for (ThermalCustomExternalSceneSettingsProfile item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return UNKNOWN;
        }
    }

    /** Thermal sensor resolutions (ordinal indexes the UX SDK's resolution labels). */
    public enum ThermalResolution {
        RESOLUTION_336x256,
        RESOLUTION_640x512,
        UNKNOWN
    }

    /** Thermal frame rate bounds. */
    public enum ThermalFrameRateUpperBound {
        UPPER_BOUND_8_DOT_3_HZ
    }

    /** Thermal lens focal lengths (ordinal indexes the UX SDK's lens labels). */
    public enum ThermalLensFocalLength {
        LENGTH_6_DOT_8_MM,
        LENGTH_7_DOT_5_MM,
        LENGTH_9_MM,
        LENGTH_13_MM,
        LENGTH_19_MM,
        LENGTH_25_MM,
        UNKNOWN
    }

    /** Flat camera modes (newer cameras' single mode list). */
    public enum FlatCameraMode {
        VIDEO_NORMAL(0),
        PHOTO_TIME_LAPSE(1),
        PHOTO_AEB(2),
        PHOTO_SINGLE(3),
        PHOTO_BURST(4),
        PHOTO_HDR(5),
        PHOTO_INTERVAL(6),
        PHOTO_HYPER_LIGHT(7),
        PHOTO_PANORAMA(8),
        PHOTO_EHDR(9),
        PHOTO_SUPER_RESOLUTION(10),
        UNKNOWN(255);

        private final int value;

        FlatCameraMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static FlatCameraMode find(int value) {
            for (FlatCameraMode item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return UNKNOWN;
        }
    }

    /** Panorama modes. */
    public enum PhotoPanoramaMode {
        PANORAMA_MODE_3X3(0),
        PANORAMA_MODE_180(1),
        PANORAMA_MODE_3X1(2),
        PANORAMA_MODE_1X3(3),
        PANORAMA_MODE_SPHERE(4),
        PANORAMA_MODE_SUPER_RESOLUTION(5),
        UNKNOWN(255);

        private final int value;

        PhotoPanoramaMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static PhotoPanoramaMode find(int value) {
            for (PhotoPanoramaMode item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return UNKNOWN;
        }
    }

    /** Time-lapse outputs. */
    public enum PhotoTimeLapseFileFormat {
        JPEG_AND_VIDEO
    }

    /** Focus modes. */
    public enum FocusMode {
        MANUAL,
        AUTO,
        AFC
    }

    /** Exposure metering modes. */
    public enum MeteringMode {
        CENTER,
        SPOT
    }

    /** Thermal/visual display modes of a dual camera. */
    public enum DisplayMode {
        VISUAL_ONLY,
        THERMAL_ONLY,
        PIP,
        MSX,
        UNKNOWN
    }

    /** Camera orientations. */
    public enum Orientation {
        LANDSCAPE,
        PORTRAIT
    }

    /** A thermal camera's fixed characteristics, as reported by CameraKey.THERMAL_PROFILE. */
    public static class ThermalProfile {
        private final ThermalResolution resolution;
        private final ThermalFrameRateUpperBound frameRateUpperBound;
        private final ThermalLensFocalLength focalLength;
        private final ThermalVersion version;

        public ThermalProfile(ThermalResolution resolution, ThermalFrameRateUpperBound frameRateUpperBound,
                              ThermalLensFocalLength focalLength, ThermalVersion version) {
            this.resolution = resolution;
            this.frameRateUpperBound = frameRateUpperBound;
            this.focalLength = focalLength;
            this.version = version;
        }

        public ThermalResolution getResolution() {
            return resolution;
        }

        public ThermalFrameRateUpperBound getFrameRateUpperBound() {
            return frameRateUpperBound;
        }

        public ThermalLensFocalLength getFocalLength() {
            return focalLength;
        }

        public ThermalVersion getVersion() {
            return version;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ThermalProfile)) return false;
            ThermalProfile that = (ThermalProfile) o;
            return resolution == that.resolution && frameRateUpperBound == that.frameRateUpperBound
                    && focalLength == that.focalLength && version == that.version;
        }

        @Override
        public int hashCode() {
            return java.util.Arrays.hashCode(new Object[]{resolution, frameRateUpperBound, focalLength, version});
        }

        @Override
        public String toString() {
            return "ThermalProfile{" + resolution + ", " + frameRateUpperBound + ", " + focalLength + ", " + version + '}';
        }
    }

    /** Interval shooting: how many photos, and the seconds between them (CameraKey.PHOTO_TIME_INTERVAL_SETTINGS). */
    public static class PhotoTimeIntervalSettings {
        private final int captureCount;
        private final int timeIntervalInSeconds;

        public PhotoTimeIntervalSettings(int captureCount, int timeIntervalInSeconds) {
            this.captureCount = captureCount;
            this.timeIntervalInSeconds = timeIntervalInSeconds;
        }

        public int getCaptureCount() {
            return captureCount;
        }

        public int getTimeIntervalInSeconds() {
            return timeIntervalInSeconds;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PhotoTimeIntervalSettings)) return false;
            PhotoTimeIntervalSettings that = (PhotoTimeIntervalSettings) o;
            return captureCount == that.captureCount && timeIntervalInSeconds == that.timeIntervalInSeconds;
        }

        @Override
        public int hashCode() {
            return 31 * captureCount + timeIntervalInSeconds;
        }

        @Override
        public String toString() {
            return "PhotoTimeIntervalSettings{captureCount=" + captureCount + ", timeIntervalInSeconds=" + timeIntervalInSeconds + '}';
        }
    }
}
