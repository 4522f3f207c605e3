/*
 * Immutable settings for an RTCM session: device id and type, dsk, dss and an optional listener
 * wrapped in an RtcmDispatcher. Values are collected through the Builder, whose setters check each
 * argument and return the builder for chaining; build then requires every field except the
 * listener. RtcmManager passes the built option to init or resetDsk, and RtcmService hands its
 * four values to Ndk and sends data and status to its listener.
 */
package app.looper;

import android.content.Context;
import android.os.Looper;

public final class RtcmOption {
    private String deviceId;
    private String deviceType;
    private String dsk;
    private String dss;
    private RtcmDispatcher listener;

    public static class Builder {
        private Context context;
        private String deviceId;
        private String deviceType;
        private String dsk;
        private String dss;
        private RtcmDispatcher listener;


        public RtcmOption build() {
            // Objects.requireNonNull throws NullPointerException with the given message, so
            // building fails at the first missing field, checked in this order.
            Preconditions.checkNotNull(this.context, "context == null");
            Preconditions.checkNotNull(this.dss, "mDss == null");
            Preconditions.checkNotNull(this.dsk, "mDsk == null");
            Preconditions.checkNotNull(this.deviceType, "mDeviceType == null");
            Preconditions.checkNotNull(this.deviceId, "mDeviceId == null");

            return new RtcmOption(this);
        }

        /**
         * @param context    Context
         * @return Builder
         */
        public Builder setContext ( Context context){
            Preconditions.checkNotNull(context, "context == null");
            // Keeps the application context rather than the one passed in, such as an Activity, so
            // the builder does not hold a shorter-lived context.
            this.context = context.getApplicationContext();
            return this;
        }

        /**
         * @param deviceId 设置设备ID,必填Set DeviceID required
         * @return Builder
         */
        public Builder setDeviceId ( String deviceId){
            BlankChecks.checkNotBlank(deviceId, "deviceId is blank");
            this.deviceId = deviceId;
            return this;
        }

        /**
         * @param deviceType 设置设备类型,必填Set DeviceType required
         * @return Builder
         */
        public Builder setDeviceType ( String deviceType){
            BlankChecks.checkNotBlank(deviceType, "deviceType is blank");
            this.deviceType = deviceType;
            return this;
        }

        /**
         * @param dsk 设置 dsk,必填
         * @return Builder
         */
        public Builder setDsk ( String dsk){
            BlankChecks.checkNotBlank(dsk, "dsk is blank");
            this.dsk = dsk;
            return this;
        }

        /**
         * @param dss 设置 dss,必填
         * @return Builder
         */
        public Builder setDss ( String dss){
            BlankChecks.checkNotBlank(dss, "dss is blank");
            this.dss = dss;
            return this;
        }

        /**
         * set Application Listener
         *
         * @param listener RTCMListener
         * @return Builder
         */
        public Builder setListener(RtcmListener listener) {
            return setListenerWithLooper(listener, null);
        }
        /**
         * set Application Listener
         *
         * @param listener RTCMListener
         * @param looper   要将回调 post 到哪个 Looper
         * @return Builder
         */
        public Builder setListenerWithLooper(RtcmListener listener, Looper looper) {
            // A null listener leaves any previously set dispatcher in place. Otherwise the
            // dispatcher is created now, bound to the looper that LooperUtils.orMainLooper returns
            // for the given, possibly null, looper.
            if (Preconditions.isNotNull(listener)) {
                this.listener = new RtcmDispatcher(listener,
                        LooperUtils.orMainLooper(looper));
            }
            return this;
        }
    }

    private RtcmOption(Builder builder) {
        Context context = builder.context;
        this.dss = builder.dss;
        this.dsk = builder.dsk;
        this.deviceType = builder.deviceType;
        this.deviceId = builder.deviceId;
        this.listener = builder.listener;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public String getDsk() {
        return this.dsk;
    }

    public String getDss() {
        return this.dss;
    }

    public RtcmDispatcher getListener() {
        return this.listener;
    }

    /**
     * Falls back to Object's class name and hash, so the init and resetDsk logs show no field
     * values.
     */
    public String toString() {
        return super.toString();
    }
}
