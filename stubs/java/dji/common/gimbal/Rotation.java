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
    private final float roll;
    private final float yaw;
    private final double time;

    private Rotation(Builder builder) {
        this.mode = builder.mode;
        this.pitch = builder.pitch;
        this.roll = builder.roll;
        this.yaw = builder.yaw;
        this.time = builder.time;
    }

    public RotationMode getMode() {
        return mode;
    }

    public float getPitch() {
        return pitch;
    }

    public float getRoll() {
        return roll;
    }

    public float getYaw() {
        return yaw;
    }

    public double getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "Rotation{mode=" + mode + ", pitch=" + pitch + ", roll=" + roll + ", yaw=" + yaw + ", time=" + time + '}';
    }

    public static final class Builder {
        private RotationMode mode = RotationMode.ABSOLUTE_ANGLE;
        private float pitch = NO_ROTATION;
        private float roll = NO_ROTATION;
        private float yaw = NO_ROTATION;
        private double time = 1.0;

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

        public Builder roll(float roll) {
            this.roll = roll;
            return this;
        }

        public Builder yaw(float yaw) {
            this.yaw = yaw;
            return this;
        }

        public Builder time(double time) {
            this.time = time;
            return this;
        }

        public Rotation build() {
            return new Rotation(this);
        }
    }
}
