/*
 * Copies one ring entry from the config into an immutable Parcelable so it can pass between
 * screens. NimCallHelper reads getRingTimeout as an absolute time in seconds. For example, a value
 * of 1000 gives 1000 * 1000 = 1,000,000 ms, minus the current time in ms, floored at 0.
 */
package com.seltevik.smartzyy.ui.call.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltevik.smartzyy.common.ConfigInfoResult;

/**
 * A door station's call to the resident, from the config's ring data: the gate ("zone gate"), the
 * station's call account, the door to open, the visitor's snapshot, and when the call was raised
 * and when it times out (seconds).
 */
public class AppRingOut implements Parcelable {

    private final String gateName;
    private final String gateAvId;
    private final String deviceId;
    private final String userAvatarUrl;
    private final long timestamp;
    private final long ringTimeout;

    /**
     * The values are copied once here, and every field is final, so a ring entry never changes
     * after it is built.
     */
    public AppRingOut(ConfigInfoResult.ConfigInfo.RingCallDataBean bean) {
        gateName = bean.getGate_name();
        gateAvId = bean.getGate_av_id();
        deviceId = bean.getDevice_id();
        userAvatarUrl = bean.getUser_avatar();
        timestamp = bean.getTimestamp();
        ringTimeout = bean.getRing_timeout();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: four strings, then two
     * longs. Changing one side without the other mixes the values up.
     */
    private AppRingOut(Parcel in) {
        gateName = in.readString();
        gateAvId = in.readString();
        deviceId = in.readString();
        userAvatarUrl = in.readString();
        timestamp = in.readLong();
        ringTimeout = in.readLong();
    }

    public String getGateName() {
        return gateName;
    }

    public String getGateAvId() {
        return gateAvId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getRingTimeout() {
        return ringTimeout;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gateName);
        dest.writeString(gateAvId);
        dest.writeString(deviceId);
        dest.writeString(userAvatarUrl);
        dest.writeLong(timestamp);
        dest.writeLong(ringTimeout);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, hence 0.
        return 0;
    }

    public static final Creator<AppRingOut> CREATOR = new Creator<AppRingOut>() {
        @Override
        public AppRingOut createFromParcel(Parcel in) {
            return new AppRingOut(in);
        }

        @Override
        public AppRingOut[] newArray(int size) {
            return new AppRingOut[size];
        }
    };
}
