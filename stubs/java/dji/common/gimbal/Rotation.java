/*
 * Stand-in for the DJI Mobile SDK's dji.common.gimbal.Rotation (the DJI SDK is a device SDK that
 * can't run here). A gimbal rotation request built with Rotation.Builder; an axis left at
 * NO_ROTATION (Float.MAX_VALUE) is not moved.
 */
package dji.common.gimbal;

public class Rotation {

    public static final float NO_ROTATION = Float.MAX_VALUE;

    private final RotationMode mode;
    private final float pitch;
    private final float yaw;

    private Rotation(Builder builder) {
        this.mode = builder.mode;
        this.pitch = builder.pitch;
        this.yaw = builder.yaw;
    }

    public RotationMode getMode() {
        return mode;
    }

    public float getPitch() {
        return pitch;
    }

    public float getYaw() {
        return yaw;
    }

    @Override
    public String toString() {
        return "Rotation{mode=" + mode + ", pitch=" + pitch + ", yaw=" + yaw + '}';
    }

    public static final class Builder {
        private RotationMode mode = RotationMode.ABSOLUTE_ANGLE;
        private float pitch = NO_ROTATION;
        private float yaw = NO_ROTATION;

        public Builder() {
        }

        public Builder mode(RotationMode mode) {
            this.mode = mode;
            return this;
        }

        public Builder pitch(float pitch) {
            this.pitch = pitch;
            return this;
        }

        public Builder yaw(float yaw) {
            this.yaw = yaw;
            return this;
        }

        public Rotation build() {
            return new Rotation(this);
        }
    }
}
