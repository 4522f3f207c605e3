/*
 * A variant of the isotherm unit list that also tracks the upper, middle and lower isotherm values
 * and switches to percentage directly only when those values are strictly ordered and within 0 to
 * 100. When a percentage switch is requested and the cached values fall outside that,
 * setSearchValues first steers the three thresholds toward 50/40/30. It does this in rounds on a
 * Handler: each round sends only the thresholds that keep upper > middle > lower against the
 * cached values, waits 200 ms, and checks again. When the rounds end, the unit is written and, 200
 * ms after it succeeds, the cached thresholds are sent again. transformValue keeps all four cached
 * values current for these checks.
 */
package dji.ux.internal.advance;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.log.DJILog;
import dji.thirdparty.rx.Observable;
import dji.thirdparty.rx.Subscriber;
import dji.thirdparty.rx.functions.Action1;
import dji.thirdparty.rx.functions.Func1;
import dji.thirdparty.rx.schedulers.Schedulers;
import dji.ux.R;
import dji.ux.base.ListWidgetBase;
import dji.ux.model.ListItemHolder;

public class ThermalIsothermUnitsListWidgetForXT2 extends ListWidgetBase {
    private static final String TAG = "ThermalIsothermUnitsListWidgetForXT2";
    private int[] unitRange;
    private SettingsDefinitions.ThermalIsothermUnit unitValue;
    public DJIKey unitKey;
    public DJIKey upperKey;
    public DJIKey middleKey;
    public DJIKey lowerKey;

    /**
     * Last threshold values reported by the camera; they are 0 until values arrive.
     * setSearchValues compares its targets against them, and resend writes them back.
     */
    public int upperValue;
    public int middleValue;
    public int lowerValue;

    /**
     * Bound to the looper of the thread that constructs the view. Every setSearchValues call
     * clears all of its pending callbacks, and that includes a scheduled resend.
     */
    private Handler mHandler = new Handler();

    public ThermalIsothermUnitsListWidgetForXT2(Context context) {
        this(context, null);
    }

    public ThermalIsothermUnitsListWidgetForXT2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThermalIsothermUnitsListWidgetForXT2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Three independent writes of whatever values are cached when this runs; each result is only
     * logged, and a failure arrives as false rather than as an error.
     */
    private void resend() {
        setValueByKey(upperKey, upperValue).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                DJILog.e(TAG, "resend upper key " + aBoolean);
            }
        });
        setValueByKey(middleKey, middleValue).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                DJILog.e(TAG, "resend middle key " + aBoolean);
            }
        });
        setValueByKey(lowerKey, lowerValue).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                DJILog.e(TAG, "resend lower key " + aBoolean);
            }
        });
    }

    /**
     * count is the number of rounds already done. The loop stops after 10 rounds or once the cache
     * equals the targets, and it calls onSuccess in both cases, so onFailure is never called from
     * here. For example, with a cache of 200/150/100 and targets of 50/40/30, round 1 sends only
     * the lower value, round 2 sends the middle value, and round 3 sends the upper value.
     */
    private void setSearchValues(int count, int up, int mid, int low, SetCallback setCallback) {
        // Drops rounds that earlier emissions have already scheduled, so that overlapping rounds
        // from several writes fold into this one.
        mHandler.removeCallbacksAndMessages(null);
        if (count >= 10 || (up == upperValue && mid == middleValue && low == lowerValue)) {
            if (setCallback != null) {
                setCallback.onSuccess();
            }
        } else {
            // Only keys whose new value differs and keeps upper > middle > lower are sent in this round
            Observable.from(new DJIKey[]{upperKey, middleKey, lowerKey})
                    .filter(new Func1<DJIKey, Boolean>() {
                        @Override
                        public Boolean call(DJIKey djiKey) {
                            if (djiKey == upperKey) {
                                return (up > middleValue && up != upperValue);
                            } else if (djiKey == middleKey) {
                                return (mid > lowerValue && mid < upperValue && mid != middleValue);
                            } else if (djiKey == lowerKey) {
                                return (low < middleValue && low != lowerValue);
                            }
                            return false;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<DJIKey, Observable<?>>() {
                        @Override
                        public Observable<?> call(DJIKey djiKey) {
                            // The target is chosen by the key's identity: up for upperKey, mid for
                            // middleKey, low for everything else.
                            return setValueByKey(djiKey, djiKey == upperKey ? up : (djiKey == middleKey ? mid : low));
                        }
                    })
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object aBoolean) {
                            // Every emitted write, whether it succeeded or failed, schedules the
                            // next round after 200 ms. If no key passes the filter, nothing is
                            // emitted, so no further round is posted and setCallback is not
                            // called.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setSearchValues(count + 1, up, mid, low, setCallback);
                                }
                            }, 200);
                        }
                    });
        }
    }

    @Override
    public void initKey() {
        DJILog.d(TAG, "xt2");
        unitKey = CameraKey.create(CameraKey.THERMAL_ISOTHERM_UNIT, keyIndex);
        upperKey = CameraKey.create(CameraKey.THERMAL_ISOTHERM_UPPER_VALUE, keyIndex);
        middleKey = CameraKey.create(CameraKey.THERMAL_ISOTHERM_MIDDLE_VALUE, keyIndex);
        lowerKey = CameraKey.create(CameraKey.THERMAL_ISOTHERM_LOWER_VALUE, keyIndex);
        addDependentKey(unitKey);
        addDependentKey(upperKey);
        addDependentKey(middleKey);
        addDependentKey(lowerKey);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        itemNameArray = getResources().getStringArray(R.array.thermal_camera_isotherm_units_name_array);
        unitRange = getResources().getIntArray(R.array.thermal_camera_isotherm_units_value_array);
        initAdapter(unitRange);
    }


    /**
     * Wraps the callback-based setValue in an Observable that emits true on success. Failures,
     * including a null KeyManager at call time, become false through onErrorReturn, so subscribers
     * never receive an error.
     */
    public Observable<Boolean> setValueByKey(final DJIKey key, final Object value) {
        if (KeyManager.getInstance() == null) {
            return Observable.error(new NullPointerException("KeyManager is null."));
        }
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                KeyManager.getInstance().setValue(key, value, new SetCallback() {
                    @Override
                    public void onSuccess() {
                        DJILog.e(TAG, key.toString() + " successed");
                        // onStart is called by hand just before the single true is emitted.
                        subscriber.onStart();
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(@NonNull DJIError djiError) {
                        subscriber.onError(new Throwable(djiError.getDescription()));
                    }
                });
            }
        }).subscribeOn(Schedulers.computation()).onErrorReturn(new Func1<Throwable, Boolean>() {
            @Override
            public Boolean call(Throwable throwable) {
                DJILog.e(TAG, key.toString() + " " + throwable.getMessage());
                return false;
            }
        });
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
        DJILog.e(TAG, "key " + key.toString() + " value " + value);
        // The three threshold keys are cast to int, so they must deliver Integer values.
        if (value != null) {
            if (key.equals(unitKey)) {
                unitValue = (SettingsDefinitions.ThermalIsothermUnit) value;
                DJILog.d(TAG, "unit " + unitValue);
            } else if (key.equals(upperKey)) {
                upperValue = (int) value;
            } else if (key.equals(middleKey)) {
                middleValue = (int) value;
            } else if (key.equals(lowerKey)) {
                lowerValue = (int) value;
            }
        }
    }

    @Override
    public void updateSelectedItem(ListItemHolder holder, View view) {
        final KeyManager keyManager = KeyManager.getInstance();
        if (keyManager == null) {
            return;
        }

        int position = adapter.getPositionOf(holder);
        SettingsDefinitions.ThermalIsothermUnit unit;
        // Any position other than 0 maps to Celsius, so no UNKNOWN value is sent from here.
        if (position == 0) {
            unit = SettingsDefinitions.ThermalIsothermUnit.PERCENTAGE;
        } else {
            unit = SettingsDefinitions.ThermalIsothermUnit.CELSIUS;
        }

        // The unit is written directly when Celsius is chosen or when the cached thresholds are
        // already valid for percentage. For example, 80/50/20 passes, while 120/50/20 (upper above
        // 100) or 30/50/20 (not ordered) goes through setSearchValues.
        if (unit == SettingsDefinitions.ThermalIsothermUnit.CELSIUS || (upperValue > middleValue && middleValue > lowerValue && upperValue <= 100 && lowerValue >= 0)) {
            DJILog.d(TAG, "set value " + unit);
            keyManager.setValue(unitKey, unit, new SetCallback() {
                @Override
                public void onSuccess() {
                    DJILog.d(TAG, "set unit successful");
                }

                @Override
                public void onFailure(@NonNull DJIError djiError) {
                    DJILog.e(TAG, "set unit failed " + djiError.getDescription());
                }
            });

        } else {

            final SettingsDefinitions.ThermalIsothermUnit unitCopy = unit;
            // The empty onFailure below is acceptable because setSearchValues only ever calls
            // onSuccess.
            setSearchValues(0, 50, 40, 30, new SetCallback() {
                        @Override
                        public void onSuccess() {

                            keyManager.setValue(unitKey, unitCopy, new SetCallback() {
                                @Override
                                public void onSuccess() {
                                    DJILog.d(TAG, "set unit successful");
                                    // Waits 200 ms before sending the thresholds again; a new
                                    // setSearchValues call before then cancels this.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            resend();
                                        }
                                    }, 200);
                                }

                                @Override
                                public void onFailure(@NonNull DJIError djiError) {
                                    DJILog.e(TAG, "set unit failed " + djiError.getDescription());
                                }
                            });
                        }

                        @Override
                        public void onFailure(@NonNull DJIError djiError) {
                        }
                    }
            );
        }


    }

    @Override
    public void updateTitle(TextView textView) {
        super.updateTitle(textView);
        if (textView != null) {
            textView.setText(R.string.thermal_camera_isotherm_unit);
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        super.updateWidget(key);
        if (key.equals(unitKey) && unitValue != null) {
            // As in the simpler unit widget, the enum's value is used as the row position.
            adapter.setSelectedPosition(unitValue.value());
        }
    }

}
