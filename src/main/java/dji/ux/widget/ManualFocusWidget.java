/*
 * Shows a ruler wheel that drives the camera's manual focus ring. Dragging the wheel or tapping
 * its max/min buttons turns the wheel position into a fraction of the current upper bound, and
 * setFocusRingValue writes it through KeyManager with at most one write in flight. Camera values
 * come back through transformValue, which stores them, and then updateWidget, which moves the
 * wheel. Visibility follows ControlMode events from the event bus, subscribed in initView and on
 * reattach and released on detach.
 */
package dji.ux.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import dji.common.bus.UXSDKEventBus;
import dji.common.error.DJIError;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.thirdparty.rx.subscriptions.CompositeSubscription;
import dji.ux.R;
import dji.ux.base.SimpleFrameLayoutWidget;
import dji.ux.internal.DJIRulerView;
import dji.ux.util.DialogHelper;

/**
 * ManualFocusWidget displays the lens ring wheel.
 * {@link CameraKey#FOCUS_RING_VALUE} and
 * {@link CameraKey#FOCUS_RING_VALUE_UPPER_BOUND} is used to set and get lens ring value.
 *
 * Visibility of ManualFocusWidget is determined by FocusExposureSwitchWidget
 */
public class ManualFocusWidget extends SimpleFrameLayoutWidget implements View.OnClickListener {
    private static final String TAG = "ManualFocusWidget";

    private CameraKey cameraFocusRingKey;
    private CameraKey cameraFocusRingUpperBoundKey;
    /**
     * Static, so every instance shares it; it starts at 100 and is replaced by the camera's upper
     * bound in transformValue.
     */
    private static int focusRingMaxValue = 100;
    /**
     * Last value sent or attempted; -1 until the first write.
     */
    private int preValue = -1;
    /**
     * Wheel position as a fraction of the upper bound, e.g. size 30 with bound 100 gives 0.3.
     */
    private float curValueRatio;
    private int focusRingValue;

    private DJIRulerView ringWheel;

    /**
     * True while a focus ring write awaits its callback; new wheel changes are not sent and camera
     * values do not move the wheel.
     */
    private boolean isSetting;
    private CompositeSubscription subscription;

    public ManualFocusWidget(Context context) {
        super(context, null, 0);
    }


    public ManualFocusWidget(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Drops calls while a write is pending; on success it calls itself again so the latest ratio,
     * if it changed meanwhile, is sent next. For example, ratio 0.5 with bound 100 gives 50, and a
     * repeated 50 is skipped. After a failure preValue keeps the failed value, so that same value
     * is not resent until the ratio changes.
     */
    private synchronized void setFocusRingValue() {
        if (isSetting) {
            return;
        }

        int curValue = (int) (curValueRatio * focusRingMaxValue);

        if (preValue == curValue) {
            isSetting = false;
            return;
        }
        preValue = curValue;
        isSetting = true;
        KeyManager.getInstance()
                .setValue(cameraFocusRingKey,
                        curValue,
                        new SetCallback() {
                            @Override
                            public void onSuccess() {
                                isSetting = false;
                                setFocusRingValue();
                            }

                            @Override
                            public void onFailure(@NonNull DJIError djiError) {
                                isSetting = false;
                            }
                        });

    }

    private void updateRingWheel() {
        if (!isSetting) {
            // The camera value is used only if it lies in 0..bound and the bound is positive,
            // which also keeps the division from being by zero.
            if (focusRingValue >= 0 && focusRingValue <= focusRingMaxValue && focusRingMaxValue > 0) {
                // The scaling returns the camera value itself, e.g. 40 with bound 100 gives 0.4 ×
                // 100 = 40.
                ringWheel.setCurSizeNow((int) ((1.0f * focusRingValue / focusRingMaxValue) * focusRingMaxValue));
            }
        }
    }

    @Override
    public void initKey() {
        cameraFocusRingUpperBoundKey = CameraKey.create(CameraKey.FOCUS_RING_VALUE_UPPER_BOUND);
        cameraFocusRingKey = CameraKey.create(CameraKey.FOCUS_RING_VALUE);

        addDependentKey(cameraFocusRingUpperBoundKey);
        addDependentKey(cameraFocusRingKey);

    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_manual_focus_widget, this, true);

        ringWheel = ((DJIRulerView) findViewById(R.id.ring_wheel));
        // Uses the current shared bound; transformValue resets it when the camera reports one.
        ringWheel.setMaxSize(focusRingMaxValue);
        ringWheel.setOnChangeListener(new DJIRulerView.OnRulerChangeListener() {
            @Override
            public void onChanged(DJIRulerView view, int oldSize, int newSize, boolean changedByUser) {
                curValueRatio = (1.0f * view.getCurSize()) / focusRingMaxValue;
                setFocusRingValue();
            }

        });

        findViewById(R.id.vertical_wheel_max).setOnClickListener(this);
        findViewById(R.id.vertical_wheel_min).setOnClickListener(this);

        // Stays hidden until a ControlMode event of MANUAL_FOCUS arrives.
        setVisibility(View.INVISIBLE);

        subscribeControlMode();
    }

    private void subscribeControlMode() {
        subscription = new CompositeSubscription();
        subscription.add(UXSDKEventBus.getInstance()
                .register(FocusExposureSwitchWidget.ControlMode.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FocusExposureSwitchWidget.ControlMode>() {
                    @Override
                    public void call(FocusExposureSwitchWidget.ControlMode controlMode) {
                        DialogHelper.setVisible(ManualFocusWidget.this,
                                controlMode == FocusExposureSwitchWidget.ControlMode.MANUAL_FOCUS);
                    }
                }));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.vertical_wheel_max) {
            ringWheel.setCurSizeNow(focusRingMaxValue);
        } else if (view.getId() == R.id.vertical_wheel_min) {
            ringWheel.setCurSizeNow(0);
        }
        // Runs for either button, reading the wheel's size after the jump so the ratio is 1 for
        // max and 0 for min.
        curValueRatio = (1.0f * ringWheel.getCurSize()) / focusRingMaxValue;
        setFocusRingValue();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes again on reattach, since onDetachedFromWindow unsubscribes.
        if (null == subscription || subscription.isUnsubscribed()) {
            subscribeControlMode();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (null != subscription && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void transformValue(Object newValue, DJIKey key) {
        // Keys are compared by identity with the instances created in initKey.
        if (key == cameraFocusRingUpperBoundKey) {
            focusRingMaxValue = (int) newValue;
            ringWheel.setMaxSize(focusRingMaxValue);
        } else if (key == cameraFocusRingKey) {
            focusRingValue = (int) newValue;
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        if (key == cameraFocusRingKey) {
            updateRingWheel();
        }
    }
}
