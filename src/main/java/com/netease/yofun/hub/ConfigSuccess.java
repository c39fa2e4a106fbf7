/*
 * Turns a config response into a ConfigCallback result. When the response has a forbidden block,
 * the sign, the login and pay flags, the app id and the app key are written to
 * netease_yofun_s_config, which ConfigStore.loadConfig reads on later calls. Without that block
 * nothing is stored and both flags are reported as true.
 */
package com.netease.yofun.hub;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.yofun.external.Api;
import com.netease.yofun.external.HubCode;
import com.netease.yofun.external.Lgs;
import com.netease.yofun.network.data.ConfigResponse;
import com.netease.yofun.network.request.Success;

class ConfigSuccess implements Success<ConfigResponse> {

    final ConfigRequest request;

    ConfigSuccess(ConfigRequest request) {
        this.request = request;
    }

    public void handleConfigSuccess(@NonNull ConfigResponse configResponse) {
        // Entries are joined with a pipe, ["a","b"] becomes "a|b", as SignatureVerifier.verify
        // splits them.
        String sign = TextUtils.join("|", configResponse.getPkgSign());
        // A missing forbidden block is reported as code 0 with both features forbidden, so
        // initValidated and initForPay answer EC_CHANNEL_CLOSE and the cache stays as it was.
        if (null == configResponse.getForbidden()) {
            if (this.request.fetchCallback.callback != null) {
                this.request.fetchCallback.callback.onConfigResult(0, "", sign, true, true);
            }
        } else {
            // The cache is written before the app id and key check. If the stored flags are both
            // false and the sign is non-empty, a later non-forced load can answer 0 from the cache
            // even though this call reports an error code.
            SharedPreferences preferences = Api.getInstance().getApplication().getSharedPreferences("netease_yofun_s_config", Context.MODE_PRIVATE);
            //save sign
            preferences.edit().putString("netease_yofun_s_config_sign", sign).apply();
            preferences.edit().putBoolean("netease_yofun_s_config_login", configResponse.getForbidden().isLogin()).apply();
            preferences.edit().putBoolean("netease_yofun_s_config_pay", configResponse.getForbidden().isPayment()).apply();
            preferences.edit().putString("netease_yofun_s_app_id", configResponse.getAppId()).apply();
            preferences.edit().putString("netease_yofun_s_app_key", configResponse.getAppKey()).apply();
            int code = 0;
            // Code 9100 still carries the sign and flags. initValidated and initForPay pass it
            // through as the result code.
            if (TextUtils.isEmpty(configResponse.getAppId()) || TextUtils.isEmpty(configResponse.getAppKey())) {
                code = HubCode.EC_INIT_FAIL;
                Lgs.e("Please check your AppId AppKey!");
            }
            if (this.request.fetchCallback.callback != null) {
                this.request.fetchCallback.callback.onConfigResult(code, "", sign, configResponse.getForbidden().isLogin(), configResponse.getForbidden().isPayment());
            }
        }
    }

    @Override
    public void onSuccess(@NonNull ConfigResponse response) {
        handleConfigSuccess(response);
    }
}
