/*
 * Stand-in for the DJI Mobile SDK's dji.common.camera.PhotoTimeLapseSettings (the DJI SDK is a
 * device SDK that can't run here). Time-lapse shooting: interval, duration and output format
 * (the value of CameraKey.PHOTO_TIME_LAPSE_SETTINGS).
 */
package dji.common.camera;

public class PhotoTimeLapseSettings {

    private final int interval;
    private final int duration;
    private final SettingsDefinitions.PhotoTimeLapseFileFormat fileFormat;

    public PhotoTimeLapseSettings(int interval, int duration, SettingsDefinitions.PhotoTimeLapseFileFormat fileFormat) {
        this.interval = interval;
        this.duration = duration;
        this.fileFormat = fileFormat;
    }

    public int getInterval() {
        return interval;
    }

    public int getDuration() {
        return duration;
    }

    public SettingsDefinitions.PhotoTimeLapseFileFormat getFileFormat() {
        return fileFormat;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PhotoTimeLapseSettings)) return false;
        PhotoTimeLapseSettings that = (PhotoTimeLapseSettings) o;
        return interval == that.interval && duration == that.duration && fileFormat == that.fileFormat;
    }

    @Override
    public int hashCode() {
        return (31 * interval + duration) * 31 + (fileFormat == null ? 0 : fileFormat.hashCode());
    }

    @Override
    public String toString() {
        return "PhotoTimeLapseSettings{interval=" + interval + ", duration=" + duration + ", fileFormat=" + fileFormat + '}';
    }
}
