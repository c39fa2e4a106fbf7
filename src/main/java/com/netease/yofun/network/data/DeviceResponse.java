/*
 * Carries the device id and device key from the server, bound to the device_id and device_key JSON
 * keys; the accessors read and write these two strings without checks.
 */
package com.netease.yofun.network.data;

import com.netease.yofun.network.annotation.Expose;
import com.netease.yofun.network.annotation.SerializedName;

public class DeviceResponse extends Response {
    @Expose
    @SerializedName("device_id")
    private String deviceId;

    @Expose
    @SerializedName("device_key")
    private String deviceKey;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }
}
