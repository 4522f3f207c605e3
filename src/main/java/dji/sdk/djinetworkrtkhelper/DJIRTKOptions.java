/*
 * Holds connection settings for a network RTK session, created only through the nested Builder.
 * Each builder setter checks its argument when called, and build() checks again that every
 * required value is present. The listener is the only value left optional. The outer class has
 * getters but no setters, so an instance stays as built. newBuilder() seeds a fresh Builder from
 * an existing instance, so a changed copy can be built while the original stays untouched.
 */
package dji.sdk.djinetworkrtkhelper;

import android.content.Context;

import app.looper.BlankChecks;
import app.looper.NullChecks;

public class DJIRTKOptions {

    private Context mContext;
    private String mDss;
    private String mDsk;
    private String mDeviceType;
    private String mDeviceId;
    private DJINetworkRTKListener listener;

    public Context getContext() {
        return mContext;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public String getDsk() {
        return mDsk;
    }

    public String getDss() {
        return mDss;
    }

    public DJINetworkRTKListener getListener() {
        return listener;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Private, so Builder.build() is the only way in and its null checks always run first.
     */
    private DJIRTKOptions(Builder builder) {
        this.mContext = builder.mContext;
        this.mDss = builder.mDss;
        this.mDsk = builder.mDsk;
        this.mDeviceType = builder.mDeviceType;
        this.mDeviceId = builder.mDeviceId;
        this.listener = builder.listener;
    }

    public static class Builder {

        private Context mContext;
        private String mDss;
        private String mDsk;
        private String mDeviceType;
        private String mDeviceId;
        private DJINetworkRTKListener listener;

        public DJIRTKOptions build() {
            // These checks are needed because the no-argument Builder lets a caller skip any
            // setter, leaving that field null.
            NullChecks.checkNotNull(mContext, "context == null");
            NullChecks.checkNotNull(mDss, "mDss == null");
            NullChecks.checkNotNull(mDsk, "mDsk == null");
            NullChecks.checkNotNull(mDeviceType, "mDeviceType == null");
            NullChecks.checkNotNull(mDeviceId, "mDeviceId == null");
            return new DJIRTKOptions(this);
        }

        public Builder context(Context context) {
            NullChecks.checkNotNull(context, "context == null");
            // Stores the application context rather than the one passed in, so the options do not
            // hold on to a shorter-lived component such as an Activity.
            this.mContext = context.getApplicationContext();
            return this;
        }

        public Builder deviceId(String deviceId) {
            BlankChecks.checkNotBlank(deviceId, "deviceId is blank");
            this.mDeviceId = deviceId;
            return this;
        }

        public Builder deviceType(String deviceType) {
            BlankChecks.checkNotBlank(deviceType, "deviceType is blank");
            this.mDeviceType = deviceType;
            return this;
        }

        public Builder dsk(String dsk) {
            BlankChecks.checkNotBlank(dsk, "dsk is blank");
            this.mDsk = dsk;
            return this;
        }

        public Builder dss(String dss) {
            BlankChecks.checkNotBlank(dss, "dss is blank");
            this.mDss = dss;
            return this;
        }

        public Builder listener(DJINetworkRTKListener listener) {
            // No check here, and build() does not require it, so the built options may carry a
            // null listener.
            this.listener = listener;
            return this;
        }

        public Builder() {
        }

        /**
         * Copies the field references directly without rerunning the setter checks, since the
         * values come from an instance that already passed build().
         */
        public Builder(DJIRTKOptions options) {
            this.mContext = options.mContext;
            this.mDss = options.mDss;
            this.mDsk = options.mDsk;
            this.mDeviceType = options.mDeviceType;
            this.mDeviceId = options.mDeviceId;
            this.listener = options.listener;
        }

    }

}
