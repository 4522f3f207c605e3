/*
 * A touch-driven on-screen gimbal joystick that turns finger drags into gimbal speed commands.
 * show() marks the touch origin and pulses the vibrator, and each onMove() call moves the knob,
 * redraws the direction arrow and stores the drag offset from that origin. The first onMove()
 * starts a 50 ms timer that turns the stored offset into a speed-mode rotation and sends it to the
 * gimbal. onMoveEnd() stops the timer and zeroes the offset, so calls are expected in the order
 * show, onMove repeatedly, onMoveEnd, then hide.
 */
package dji.ux.internal;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import dji.common.error.DJIError;
import dji.common.gimbal.CapabilityKey;
import dji.common.gimbal.Rotation;
import dji.common.gimbal.RotationMode;
import dji.common.util.CommonCallbacks;
import dji.common.util.DJIParamCapability;
import dji.log.DJILog;
import dji.sdk.base.BaseProduct;
import dji.sdk.gimbal.Gimbal;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.thirdparty.rx.Observable;
import dji.thirdparty.rx.Subscription;
import dji.thirdparty.rx.functions.Action1;
import dji.ux.R;
import dji.ux.util.ControlUtils;

import java.util.concurrent.TimeUnit;

public class GimbalControlPoint extends FrameLayout {
    private static final String          TAG           = "GimbalControlPoint";
    /**
     * Drag pixels are divided by this to get a speed, so a 40 px drag gives 2.5.
     */
    private static final float           VELOCITY_FACTOR = 16F;
    private static final int             VIBRATION_TIME  = 100;
    private int                          gimbalArrowW    = 0;
    private int                          gimbalArrowH    = 0;
    private ImageView                    gimbalPoint;
    private ImageView                    gimbalMove;
    private ImageView                    gimbalArrow;
    private Gimbal                       gimbal;
    private float                        firstX;
    private float                        firstY;
    private float                        moveDeltaX;
    private float                        moveDeltaY;
    private Rotation.Builder             builder;
    private Vibrator                     vibrator;
    /**
     * Non-null only between the first onMove() and onMoveEnd().
     */
    private Subscription                 gimbalMoveSubscription;

    public GimbalControlPoint(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Yaw counts as allowed when there is no gimbal or no capability map, so the horizontal axis
     * stays active until a gimbal reports otherwise.
     */
    private boolean canRotateGimbalYaw() {
        Gimbal gimbalInstance = getGimbalInstance();

        if (gimbalInstance != null && gimbalInstance.getCapabilities() != null) {
            DJIParamCapability cap = (DJIParamCapability) gimbalInstance.getCapabilities().get(CapabilityKey.ADJUST_YAW);
            return cap.isSupported() && !ControlUtils.isYawLocked();
        } else {
            return true;
        }
    }

    /**
     * Caches the gimbal from the current product on first success; updateKeyOnIndex() clears the
     * cache so the next call fetches it again.
     */
    private Gimbal getGimbalInstance() {
        if (gimbal == null && DJISDKManager.getInstance() != null) {
            BaseProduct product = DJISDKManager.getInstance().getProduct();
            if (product != null) {
                gimbal = product.getGimbal();
            }
        }
        return gimbal;
    }

    private void rotateGimbalBySpeed(float deltaX, float deltaY) {

        // A zero axis is sent as Float.MAX_VALUE rather than as 0.
        if (deltaX == 0) {
            deltaX = Float.MAX_VALUE;
        }

        if (deltaY == 0) {
            deltaY = Float.MAX_VALUE;
        }

        // The builder is shared and keeps the speed mode set in initView().
        Rotation rotation = builder.yaw(deltaX).pitch(deltaY).build();

        Gimbal gimbalInstance = getGimbalInstance();

        if (gimbalInstance != null) {
            gimbalInstance.rotate(rotation, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError error) {
                    if (error != null) {
                        DJILog.d(TAG, "Gimbal rotation failed: " + error);
                    }
                }
            });
        }
    }

    private void toggleGimbalRotateBySpeed() {
        // Each 50 ms tick reads the latest moveDeltaX/moveDeltaY, so the gimbal keeps turning
        // while the finger is held still away from the origin.
        gimbalMoveSubscription = Observable.interval(50, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                float mDeltaX = moveDeltaX / VELOCITY_FACTOR;
                float mDeltaY = moveDeltaY / VELOCITY_FACTOR;

                // Commands are sent only when one axis reaches speed 1, so a 12 px drag (0.75) on
                // both axes sends nothing.
                if (Math.abs(mDeltaX) >= 1 || Math.abs(mDeltaY) >= 1) {
                    // Pitch is negated, so dragging down (y grows) gives a negative pitch speed.
                    rotateGimbalBySpeed(mDeltaX, -mDeltaY);
                }
            }
        });
    }

    private void transformArrow(float x, float y) {
        float dx = x - firstX;

        if (!canRotateGimbalYaw()) {
            dx = 0;
        }

        float dy = y - firstY;
        float delta = dx * dx + dy * dy;

        // The drag distance is compressed by the power 0.7: a 100 px drag becomes about 25.1 px of
        // arrow offset.
        float mDelta = (float) Math.sqrt(delta);
        mDelta = (float) Math.pow(mDelta, 0.7);

        // With an arrow 40 px wide the arrow stays hidden until the compressed distance reaches 24
        // px.
        if (mDelta < gimbalArrowW * 0.6f || Math.sqrt(delta) < 1) {
            gimbalArrow.setVisibility(View.GONE);
        } else {
            gimbalArrow.setVisibility(View.VISIBLE);
            // Scales the drag vector down to the compressed length, keeping its direction.
            float dRate = mDelta / (float) Math.sqrt(delta);
            dx = dx * dRate;
            dy = dy * dRate;
            gimbalArrow.setX(firstX + dx - gimbalArrowW / 2);
            gimbalArrow.setY(firstY + dy - gimbalArrowH / 2);
            // For the 25.1 px example: alpha = min(0.7, 25.1/40/3) ≈ 0.21.
            float alpha = Math.min(0.7f, mDelta / gimbalArrowW / 3);
            gimbalArrow.setAlpha(alpha);
            // dy/mDelta is the sine of the scaled vector's angle. asin covers only -90 to 90
            // degrees, so left-pointing drags are mirrored to 180 minus that angle.
            double angle = (dy / mDelta);
            angle = Math.asin(angle);
            angle = (dx < 0) ? (Math.PI - angle) : angle;
            angle = Math.toDegrees(angle);
            gimbalArrow.setRotation((float) angle);
            // Growth is capped at 1.5x; the 25.1 px example scales to about 1.06.
            float scaleRate = (float) (1 + Math.min(0.5, mDelta / gimbalArrowW / 10.0));
            gimbalArrow.setScaleX(scaleRate);
            gimbalArrow.setScaleY(scaleRate);

        }
    }

    public void hide() {
        if (isVisible()) {
            gimbalPoint.setVisibility(View.GONE);
            gimbalMove.setVisibility(View.GONE);
            gimbalArrow.setVisibility(View.GONE);
        }
    }

    public void initView(Context context) {
        inflate(context, R.layout.gimbal_control_point, this);
        gimbalPoint = (ImageView) findViewById(R.id.gimbal_control_point);
        gimbalMove = (ImageView) findViewById(R.id.gimbal_control_move);
        gimbalArrow = (ImageView) findViewById(R.id.gimbal_control_arrow);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        gimbal = getGimbalInstance();
        builder = new Rotation.Builder().mode(RotationMode.SPEED);
    }

    public void updateKeyOnIndex(int keyIndex, int subKeyIndex) {
        gimbal = null;
    }

    public boolean isVisible() {
        return gimbalPoint.getVisibility() == View.VISIBLE;
    }

    public void onMove(float x, float y) {

        if (canRotateGimbalYaw()) {
            gimbalMove.setX(x - gimbalMove.getWidth() / 2f);
        }

        gimbalMove.setY(y - gimbalMove.getHeight() / 2f);
        transformArrow(x, y);

        if (gimbalMoveSubscription == null) {
            toggleGimbalRotateBySpeed();
        }

        // The horizontal offset is forced to 0 when yaw is unavailable, so only pitch commands are
        // produced.
        moveDeltaX = canRotateGimbalYaw() ? x - firstX : 0f;
        moveDeltaY = y - firstY;
    }

    public void onMoveEnd() {
        // Nulling the field lets the next onMove() start a fresh timer.
        if (gimbalMoveSubscription != null && !gimbalMoveSubscription.isUnsubscribed()) {
            gimbalMoveSubscription.unsubscribe();
            gimbalMoveSubscription = null;
        }
        moveDeltaX = 0;
        moveDeltaY = 0;
    }

    public void show(float x, float y) {
        gimbalPoint.setX(x - gimbalPoint.getWidth() / 2f);
        gimbalPoint.setY(y - gimbalPoint.getHeight() / 2f);
        gimbalMove.setX(x - gimbalMove.getWidth() / 2f);
        gimbalMove.setY(y - gimbalMove.getHeight() / 2f);
        gimbalPoint.setVisibility(View.VISIBLE);
        gimbalMove.setVisibility(View.VISIBLE);
        // Origin used by every later onMove() and transformArrow() call.
        firstX = x;
        firstY = y;
        // Arrow size is read once, on the first show() that finds it measured. A zero width means
        // it is read again on the next show().
        if (gimbalArrowW == 0) {
            gimbalArrowW = gimbalArrow.getWidth();
            gimbalArrowH = gimbalArrow.getHeight();
        }
        vibrator.vibrate(VIBRATION_TIME);
    }
}
