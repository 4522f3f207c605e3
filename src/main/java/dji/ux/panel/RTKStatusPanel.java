/*
 * Shows live RTK positioning data in a panel and lets the user switch RTK on or off. initKey
 * builds three flight-controller RTK keys: state, connected and enabled. For each key update,
 * transformValue stores the value in a field, and updateWidget then refreshes only the views tied
 * to that key. State updates fill satellite counts, coordinates, heights and heading. Enabled
 * updates swap the content and description layouts, and a lost connection resets everything to
 * placeholders. While attached, an event-bus subscription toggles the panel's visibility, and the
 * switch writes the enabled key back through KeyManager.
 */
package dji.ux.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dji.common.bus.UXSDKEventBus;
import dji.common.error.DJIError;
import dji.common.error.DJIFlightControllerError;
import dji.common.flightcontroller.PositioningSolution;
import dji.common.flightcontroller.RTKState;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.thirdparty.rx.subscriptions.CompositeSubscription;
import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.camera.appearance.DefaultWidgetAppearances;
import dji.ux.util.WidgetKeyBinder;
import dji.ux.internal.Events;
import dji.ux.internal.SwitchButton;
import dji.ux.model.base.BaseWidgetAppearances;

/**
 * This class is used to show the status of RTK.
 */
public class RTKStatusPanel extends FrameLayoutWidget implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {

    /**
     * The keys this panel depends on. When one of them changes,
     * transformValue() and updateWidget() are called.
     */
    private DJIKey rtkStateKey;
    private DJIKey rtkIsConnectedKey;
    private DJIKey rtkEnabledKey;

    private TextView gpsNumAntenna1;
    private TextView gpsNumAntenna2;
    private TextView gpsNumBaseStation;
    private TextView aircraftLat;
    private TextView baseStationLat;
    private TextView aircraftLng;
    private TextView baseStationLng;
    private TextView aircraftRawHeight;
    private TextView baseStationHeight;
    private TextView antennaAngle;
    private TextView aircraftFusionHeight;
    private ImageView positioningStatusImg;
    private ImageView orientationStatusImg;
    private TextView secondSatelliteNumAntenna1;
    private TextView secondSatelliteNumAntenna2;
    private TextView secondSatelliteNumBaseStation;
    private TextView rtkError;
    private SwitchButton rtkEnableSwitch;
    private ScrollView rtkContentLy;
    private LinearLayout rtkDescriptionLy;
    private TextView secondSatelliteTitle;

    /**
     * Last values received in transformValue, read later by updateWidget; rtkEnabled is also the
     * baseline onCheckedChanged compares against to skip redundant writes.
     */
    private RTKState rtkState;
    private boolean rtkEnabled;
    private boolean rtkIsConnected;

    private BaseWidgetAppearances widgetAppearances;
    /**
     * Holds the event-bus registration; created on attach and unsubscribed on detach, and rebuilt
     * when null or already unsubscribed so a re-attached panel subscribes again.
     */
    private CompositeSubscription subscription;

    public RTKStatusPanel(Context context) {
        this(context, null, 0);
    }

    public RTKStatusPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only forwards to super; every view field stays null until initViewItems runs, and the update
     * methods dereference them without checks.
     */
    public RTKStatusPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Registers the enabled key with WidgetKeyBinder for this panel; it runs from transformValue
     * on every RTK state update, not once.
     */
    private void getRTKEnabled() {
        WidgetKeyBinder.getInstance().registerKey(rtkEnabledKey, this);
    }

    /**
     * One column serves BeiDou or GLONASS. If any one of the three receivers supports BeiDou, all
     * three BeiDou counts are shown, even for receivers that do not support it. For example, if
     * only the base station supports BeiDou, both antenna cells still show BeiDou counts. GLONASS
     * is used only when no receiver supports BeiDou; with neither, all four cells get the
     * placeholder.
     */
    private void updateBeidouOrGlonass(RTKState rtkState) {
        // The second satellite column shows BeiDou if supported, otherwise GLONASS, otherwise nothing
        if (rtkState.getMobileStationReceiver1BeiDouInfo().isConstellationSupported()
                || rtkState.getMobileStationReceiver2BeiDouInfo().isConstellationSupported()
                || rtkState.getBaseStationReceiverBeiDouInfo().isConstellationSupported()) {
            //Beidou
            secondSatelliteNumAntenna1.setText("" + rtkState.getMobileStationReceiver1BeiDouInfo().getSatelliteCount());
            secondSatelliteNumAntenna2.setText("" + rtkState.getMobileStationReceiver2BeiDouInfo().getSatelliteCount());
            secondSatelliteNumBaseStation.setText("" + rtkState.getBaseStationReceiverBeiDouInfo().getSatelliteCount());
            secondSatelliteTitle.setText(R.string.rtk_panel_north_num);
        } else if (rtkState.getMobileStationReceiver1GLONASSInfo().isConstellationSupported()
                || rtkState.getMobileStationReceiver2GLONASSInfo().isConstellationSupported()
                || rtkState.getBaseStationReceiverGLONASSInfo().isConstellationSupported()) {
            //Glonass
            secondSatelliteNumAntenna1.setText("" + rtkState.getMobileStationReceiver1GLONASSInfo().getSatelliteCount());
            secondSatelliteNumAntenna2.setText("" + rtkState.getMobileStationReceiver2GLONASSInfo().getSatelliteCount());
            secondSatelliteNumBaseStation.setText("" + rtkState.getBaseStationReceiverGLONASSInfo().getSatelliteCount());
            secondSatelliteTitle.setText(R.string.rtk_panel_glonass_num);
        } else {
            //none
            secondSatelliteNumAntenna1.setText(R.string.null_string);
            secondSatelliteNumAntenna2.setText(R.string.null_string);
            secondSatelliteNumBaseStation.setText(R.string.null_string);
            secondSatelliteTitle.setText(R.string.null_string);
        }
    }

    /**
     * Runs after updateRTKState has written the heading, so an invalid heading overwrites that
     * fresh angle with the placeholder; a valid heading only changes the icon.
     */
    private void updateOrientationStatus(boolean isHeadingValid) {
        if (!isHeadingValid) {
            antennaAngle.setText(R.string.null_string);
            orientationStatusImg.setImageResource(R.drawable.rtk_disable_icon);
        } else {
            orientationStatusImg.setImageResource(R.drawable.rtk_enable_icon);
        }
    }

    /**
     * Any solution other than FIXED_POINT blanks the aircraft latitude, longitude, raw height and
     * fusion height written just before in updateRTKState; base-station values are left alone.
     */
    private void updatePositionStatus(PositioningSolution positioningSolution) {
        if (positioningSolution != PositioningSolution.FIXED_POINT) {
            aircraftLat.setText(R.string.null_string);
            aircraftLng.setText(R.string.null_string);
            aircraftRawHeight.setText(R.string.null_string);
            aircraftFusionHeight.setText(R.string.null_string);
            positioningStatusImg.setImageResource(R.drawable.rtk_disable_icon);
        } else {
            positioningStatusImg.setImageResource(R.drawable.rtk_enable_icon);
        }
    }

    private void updateRTKError(DJIError error) {
        // A broken RTK connection blanks only the base-station column, overwriting values
        // updateRTKState set a moment earlier; aircraft fields are handled separately.
        if (error == DJIFlightControllerError.RTK_CONNECTION_BROKEN) {
            gpsNumBaseStation.setText(R.string.null_string);
            secondSatelliteNumBaseStation.setText(R.string.null_string);
            baseStationLat.setText(R.string.null_string);
            baseStationLng.setText(R.string.null_string);
            baseStationHeight.setText(R.string.null_string);
        }
        // Any non-null error is shown with its description; null hides the label and empties it so
        // stale text does not reappear.
        if (error != null) {
            rtkError.setVisibility(VISIBLE);
            rtkError.setText("Error: " + error.getDescription());
        } else {
            rtkError.setVisibility(GONE);
            rtkError.setText("");
        }
    }

    /**
     * If setChecked notifies the listener, onCheckedChanged finds rtkEnabled already equal to the
     * new state and returns without writing the key again.
     */
    private void updateRTKIsEnabled(boolean isRTKEnabled) {
        if (isRTKEnabled) {
            rtkEnableSwitch.setChecked(true);
            rtkContentLy.setVisibility(VISIBLE);
            rtkDescriptionLy.setVisibility(GONE);
        } else {
            rtkEnableSwitch.setChecked(false);
            rtkContentLy.setVisibility(GONE);
            rtkDescriptionLy.setVisibility(VISIBLE);
        }
    }

    /**
     * Fields are filled with raw values first, then the four helper calls below blank whatever is
     * invalid, so that order must be kept. Coordinates and heights use six decimals, for example
     * 22.5 becomes "22.500000", and the heading uses two, so 45.678 becomes "45.68". String.format
     * uses the default locale, so the decimal separator may be a comma.
     */
    private void updateRTKState(RTKState rtkState) {
        if (rtkState == null) return;

        // update the GPS satellite counts
        gpsNumAntenna1.setText("" + rtkState.getMobileStationReceiver1GPSInfo().getSatelliteCount());
        gpsNumAntenna2.setText("" + rtkState.getMobileStationReceiver2GPSInfo().getSatelliteCount());
        gpsNumBaseStation.setText("" + rtkState.getBaseStationReceiverGPSInfo().getSatelliteCount());

        // update the latitude, longitude and raw height of aircraft
        aircraftLat.setText(String.format("%.6f", rtkState.getFusionMobileStationLocation().getLatitude()));
        aircraftLng.setText(String.format("%.6f", rtkState.getFusionMobileStationLocation().getLongitude()));
        aircraftRawHeight.setText(String.format("%.6f", rtkState.getMobileStationAltitude()));

        // update the latitude, longitude and height of base station
        baseStationLat.setText(String.format("%.6f", rtkState.getBaseStationLocation().getLatitude()));
        baseStationLng.setText(String.format("%.6f", rtkState.getBaseStationLocation().getLongitude()));
        baseStationHeight.setText(String.format("%.6f", rtkState.getBaseStationAltitude()));

        // update the antenna angle and fusion altitude of aircraft
        antennaAngle.setText(String.format("%.2f", rtkState.getFusionHeading()));
        aircraftFusionHeight.setText(String.format("%.6f", rtkState.getFusionMobileStationAltitude()));

        // The error check comes before the position and heading checks, but all three only clear
        // fields; none restores a value blanked by another.
        updateRTKError(rtkState.getError());
        updatePositionStatus(rtkState.getPositioningSolution());
        updateOrientationStatus(rtkState.isHeadingValid());
        updateBeidouOrGlonass(rtkState);
    }

    @Override
    public BaseWidgetAppearances getWidgetAppearances() {
        // Created lazily on first request and then reused.
        if (widgetAppearances == null) {
            widgetAppearances = new DefaultWidgetAppearances();
        }
        return widgetAppearances;
    }

    /**
     * Resets all displayed values to placeholders.
     */
    public void initItemsValue() {
        gpsNumAntenna1.setText(R.string.null_string);
        gpsNumAntenna2.setText(R.string.null_string);
        gpsNumBaseStation.setText(R.string.null_string);
        secondSatelliteNumAntenna1.setText(R.string.null_string);
        secondSatelliteNumAntenna2.setText(R.string.null_string);
        secondSatelliteNumBaseStation.setText(R.string.null_string);

        aircraftLat.setText(R.string.null_string);
        baseStationLat.setText(R.string.null_string);
        aircraftLng.setText(R.string.null_string);
        baseStationLng.setText(R.string.null_string);
        aircraftRawHeight.setText(R.string.null_string);
        baseStationHeight.setText(R.string.null_string);
        antennaAngle.setText(R.string.null_string);
        aircraftFusionHeight.setText(R.string.null_string);

        positioningStatusImg.setImageResource(R.drawable.rtk_disable_icon);
        orientationStatusImg.setImageResource(R.drawable.rtk_disable_icon);
    }

    @Override
    public void initKey() {
        // Each key is kept in a field because transformValue and updateWidget identify the
        // incoming key by equals against these instances.
        rtkStateKey = FlightControllerKey.createRTKKey(FlightControllerKey.RTK_STATE);
        addDependentKey(rtkStateKey);

        rtkIsConnectedKey = FlightControllerKey.createRTKKey(FlightControllerKey.IS_RTK_CONNECTED);
        addDependentKey(rtkIsConnectedKey);

        rtkEnabledKey = FlightControllerKey.createRTKKey(FlightControllerKey.RTK_ENABLED);
        addDependentKey(rtkEnabledKey);

    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        initViewItems();
    }

    /**
     * Initialization controls
     */
    public void initViewItems() {
        setBackgroundResource(R.drawable.radius_corner_bg);
        // The OK button's clicks go to onClick, which hides the panel.
        findViewById(R.id.rtk_dialog_ok).setOnClickListener(this);
        gpsNumAntenna1 = (TextView) findViewById(R.id.fpv_rtk_gps_num_antenna_m);
        gpsNumAntenna2 = (TextView) findViewById(R.id.fpv_rtk_gps_num_antenna_s);
        gpsNumBaseStation = (TextView) findViewById(R.id.fpv_rtk_gps_num_base_station);
        secondSatelliteNumAntenna1 = (TextView) findViewById(R.id.fpv_rtk_north_num_antenna_m);
        secondSatelliteNumAntenna2 = (TextView) findViewById(R.id.fpv_rtk_north_num_antenna_s);
        secondSatelliteNumBaseStation = (TextView) findViewById(R.id.fpv_rtk_north_num_base_station);
        aircraftLat = (TextView) findViewById(R.id.fpv_rtk_pilot_lat);
        baseStationLat = (TextView) findViewById(R.id.fpv_rtk_base_station_lat);
        aircraftLng = (TextView) findViewById(R.id.fpv_rtk_pilot_lng);
        baseStationLng = (TextView) findViewById(R.id.fpv_rtk_base_station_lng);
        aircraftRawHeight = (TextView) findViewById(R.id.fpv_rtk_pilot_height);
        baseStationHeight = (TextView) findViewById(R.id.fpv_rtk_base_station_height);
        antennaAngle = (TextView) findViewById(R.id.fpv_rtk_antenna_angle);
        aircraftFusionHeight = (TextView) findViewById(R.id.fpv_rtk_fusion_altitude);
        orientationStatusImg = (ImageView) findViewById(R.id.rtk_direction_status_img);
        positioningStatusImg = (ImageView) findViewById(R.id.rtk_location_status_img);
        rtkError = (TextView) findViewById(R.id.rtk_error);
        rtkEnableSwitch = findViewById(R.id.rtk_open_switch);
        rtkDescriptionLy = findViewById(R.id.rtk_desc_ly);
        rtkContentLy = findViewById(R.id.rtk_content_ly);
        // The description shows and the data scroll view stays hidden until the enabled key
        // reports true.
        rtkContentLy.setVisibility(GONE);
        rtkDescriptionLy.setVisibility(VISIBLE);
        secondSatelliteTitle = findViewById(R.id.rtk_second_satellite_title);
        // The listener is attached after the switch is found, and the placeholders are set last,
        // once every view field has been assigned.
        rtkEnableSwitch.setOnCheckedListener(this);
        initItemsValue();
    }

    @Override
    public void onAttachedToWindow() {
        // In a layout preview no SDK event bus is available, so no subscription is made.
        if (isInEditMode()) {
            return;
        }
        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = new CompositeSubscription();
            // Each RTKPanelControlEvent flips visibility on the main thread: a visible panel
            // becomes GONE, and any other state becomes VISIBLE.
            subscription.add(UXSDKEventBus.getInstance().register(Events.RTKPanelControlEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Events.RTKPanelControlEvent>() {
                        @Override
                        public void call(Events.RTKPanelControlEvent rtkPanelControlEvent) {
                            if (RTKStatusPanel.this.getVisibility() == VISIBLE) {
                                RTKStatusPanel.this.setVisibility(GONE);
                            } else {
                                RTKStatusPanel.this.setVisibility(VISIBLE);
                            }
                        }
                    }));
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onCheckedChanged(final boolean isChecked) {
        // Skips the write when the switch already matches the last reported enabled value.
        if (rtkEnabled == isChecked) {
            return;
        }
        if (KeyManager.getInstance() != null) {
            // If KeyManager is null, nothing is written and the switch keeps the user's position.
            KeyManager.getInstance().setValue(rtkEnabledKey, isChecked, new SetCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(@NonNull DJIError error) {
                    // On a timeout the switch keeps the new position; any other failure flips it
                    // back to the previous state.
                    if (error != DJIError.COMMON_TIMEOUT) {
                        rtkEnableSwitch.setChecked(!isChecked);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rtk_dialog_ok) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
        // The casts assume state values are RTKState and the other two are booleans; a state
        // update also re-registers the enabled key through getRTKEnabled.
        if (key.equals(rtkStateKey)) {
            rtkState = (RTKState) value;
            getRTKEnabled();
        } else if (key.equals(rtkEnabledKey)) {
            rtkEnabled = (boolean) value;
        } else if (key.equals(rtkIsConnectedKey)) {
            rtkIsConnected = (boolean) value;
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        if (key.equals(rtkStateKey)) {
            updateRTKState(rtkState);
        } else if (key.equals(rtkEnabledKey)) {
            updateRTKIsEnabled(rtkEnabled);
        } else if (key.equals(rtkIsConnectedKey)) {
            // Only a loss of connection resets the views; when the connection returns,
            // placeholders stay until the next state update refills them.
            if (!rtkIsConnected) {
                initItemsValue();
            }
        }
    }
}
