/*
 * Stores the device id and key returned by the server in the netease_yofun_init preferences,
 * installs them in NetworkManager as the X-Param-device-id header and the sign key, then reports
 * 0.
 */
package com.netease.yofun.hub;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.netease.yofun.external.Api;
import com.netease.yofun.network.NetworkManager;
import com.netease.yofun.network.data.DeviceResponse;
import com.netease.yofun.network.request.Success;

class DeviceInitSuccess implements Success<DeviceResponse> {
    final DeviceInitRequest request;

    DeviceInitSuccess(DeviceInitRequest request) {
        this.request = request;
    }

    public void handleDeviceSuccess(@NonNull DeviceResponse deviceResponse) {

        SharedPreferences preferences = Api.getInstance().getApplication().getSharedPreferences("netease_yofun_init", Context.MODE_PRIVATE);
        //save key&id
        preferences.edit().putString("netease_yofun_init_id", deviceResponse.getDeviceId()).apply();
        preferences.edit().putString("netease_yofun_init_key", deviceResponse.getDeviceKey()).apply();
        // NetworkManager is updated as well as the preferences, so requests in this process use
        // the new values at once; later non-forced initDevice calls read them back from the
        // preferences.
        NetworkManager.getInstance().putHeader("X-Param-device-id", deviceResponse.getDeviceId());
        NetworkManager.getInstance().setSignKey(deviceResponse.getDeviceKey());

        if (this.request.callback != null) {
            this.request.callback.onResult(0, "");
        }
    }

    @Override
    public void onSuccess(@NonNull DeviceResponse response) {
        handleDeviceSuccess(response);
    }
}
