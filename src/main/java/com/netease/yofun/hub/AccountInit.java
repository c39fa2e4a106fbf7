/*
 * Sets up the hub session in stages and reports each stage through callbacks.
 * ConfigStore.loadConfig either answers from the cached game config in the netease_yofun_s_config
 * preferences or calls DeviceInitializer.initDevice. Its ResultCallback, a ConfigFetchCallback,
 * fetches the config once the device id and sign key are installed in NetworkManager. The three
 * InitCallbacks entry points run that chain and each turns the ConfigCallback result into one
 * ResultCallback code, reading the login and pay flags differently. register is separate: it
 * records the channel uid and token on the shared ApiInfo and posts them for registration.
 */
package com.netease.yofun.hub;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.yofun.external.Api;
import com.netease.yofun.external.HubCode;
import com.netease.yofun.external.Lgs;
import com.netease.yofun.external.data.ApiInfo;
import com.netease.yofun.external.data.UserInfo;
import com.netease.yofun.network.NetworkManager;
import com.netease.yofun.util.SignatureVerifier;

import java.util.HashMap;

public final class AccountInit {
    /**
     * On success the code is 0 and the UserInfo carries the hub uid in place of the channel uid;
     * on failure the same UserInfo comes back untouched with the network code.
     */
    public interface RegisterCallback {
        void onRegistered(int code, String message, UserInfo userInfo);
    }

    /**
     * Returns before the request completes; callback may be null because both outcome handlers
     * check it.
     */
    static void register(final UserInfo userInfo, RegisterCallback callback) {
        //bind
        ApiInfo apiInfo = Api.getInstance().getInfo();
        // ApiInfo gets the channel uid and token before the request is sent, so they stay set even
        // if registration fails.
        apiInfo.setChannelUid(userInfo.getUid());
        apiInfo.setChannelToken(userInfo.getToken());
        //register
        final HashMap params = new HashMap(2);
        params.put("channel_uid", userInfo.getUid());
        params.put("channel_token", userInfo.getToken());
        new UserRegisterRequest("https://hub.example/api/v1/reg_user", params, userInfo, callback).send();
    }

    static class InitCallbacks {
        /**
         * A forced load that skips the cache and reruns device init and the config fetch; only the
         * code and message reach the caller, so the flags and sign are not checked.
         */
        static void init(final ResultCallback callback) {
            ConfigStore.loadConfig(true, new ConfigCallback() {
                        @Override
                        public void onConfigResult(
                                int code, String message, String sign,
                                boolean login, boolean pay) {
                            if (callback != null) {
                                callback.onResult(code, message);
                            }
                        }
                    }
            );
        }

        /**
         * Result 0 needs code 0, login false and, when signatureValidation is true, a sign
         * accepted by SignatureVerifier.verify. If login is true the result is EC_CHANNEL_CLOSE
         * with the server message, and any nonzero code passes through unchanged.
         */
        static void initValidated(final boolean signatureValidation, final ResultCallback callback) {
            ConfigStore.loadConfig(false, new ConfigCallback() {
                        @Override
                        public void onConfigResult(
                                int code, String message, String sign,
                                boolean login, boolean pay) {
                            if (callback != null) {
                                if (code == 0) {
                                    if (!login) {
                                        if (!signatureValidation || SignatureVerifier.verify(sign)) {
                                            callback.onResult(0, "");
                                        } else {
                                            Lgs.e("signature error!");
                                            callback.onResult(HubCode.EC_SIGNATURE, "");
                                        }
                                    } else {
                                        callback.onResult(HubCode.EC_CHANNEL_CLOSE, message);
                                    }
                                } else {
                                    callback.onResult(code, message);
                                }
                            }
                        }
                    }
            );
        }

        /**
         * With code 0 only the pay flag decides: true gives EC_CHANNEL_CLOSE and false gives 0.
         * The login flag and the sign are ignored.
         */
        static void initForPay(final ResultCallback callback) {
            ConfigStore.loadConfig(false, new ConfigCallback() {
                        @Override
                        public void onConfigResult(
                                int code, String message, String sign,
                                boolean login, boolean pay) {

                            if (code != 0) {
                                if (callback != null) {
                                    callback.onResult(code, message);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onResult(pay ? HubCode.EC_CHANNEL_CLOSE : 0, "");
                                }
                            }
                        }
                    }
            );
        }
    }

    public interface ResultCallback {
        void onResult(int code, String message);
    }

    /**
     * login and pay are true when that feature is forbidden; every path with a nonzero code
     * reports both as true with an empty sign.
     */
    public interface ConfigCallback {
        void onConfigResult(int code, String message, String sign, boolean login, boolean pay);
    }

    public static class DeviceInitializer {
        /**
         * Only the stored id and key are blanked, so the next initDevice call requests new ones;
         * NetworkManager keeps its current header and sign key.
         */
        public static void clearInitData() {
            SharedPreferences preferences = Api.getInstance().getApplication().getSharedPreferences("netease_yofun_init", Context.MODE_PRIVATE);
            //clear key&id
            preferences.edit().putString("netease_yofun_init_id", "").apply();
            preferences.edit().putString("netease_yofun_init_key", "").apply();
        }

        /**
         * With force false and both id and key stored, it installs them and reports 0 without a
         * request. Otherwise DeviceInitRequest fetches new ones; for example, a stored id with a
         * blank key still triggers the request.
         */
        private static void initDevice(boolean force, final ResultCallback callback) {
            SharedPreferences preferences = Api.getInstance().getApplication().getSharedPreferences("netease_yofun_init", Context.MODE_PRIVATE);
            String id = preferences.getString("netease_yofun_init_id", "");
            String key = preferences.getString("netease_yofun_init_key", "");

            if (force || TextUtils.isEmpty(id) || TextUtils.isEmpty(key)) {
                new DeviceInitRequest("https://hub.example/api/v1/device_init", callback, force).send();
            } else {
                NetworkManager.getInstance().putHeader("X-Param-device-id", id);
                NetworkManager.getInstance().setSignKey(key);
                if (callback != null) {
                    callback.onResult(0, "");
                }
            }
        }
    }

    static class ConfigStore {
        /**
         * Setting login and pay back to true, their read defaults, sends the next non-forced
         * loadConfig to the network.
         */
        static void clearConfig() {
            SharedPreferences preferences = Api.getInstance().getApplication().getSharedPreferences("netease_yofun_s_config", Context.MODE_PRIVATE);
            //clear sign
            preferences.edit().putString("netease_yofun_s_config_sign", "").apply();
            preferences.edit().putBoolean("netease_yofun_s_config_login", true).apply();
            preferences.edit().putBoolean("netease_yofun_s_config_pay", true).apply();
            preferences.edit().putString("netease_yofun_s_app_id", "").apply();
            preferences.edit().putString("netease_yofun_s_app_key", "").apply();
        }

        /**
         * The cache is used only when force is false, the sign is non-empty and both flags are
         * false, and it answers 0 with both flags false. Example: login false but pay true still
         * refetches.
         */
        private static void loadConfig(boolean force, final ConfigCallback callback) {
            SharedPreferences preferences = Api.getInstance().getApplication().getSharedPreferences("netease_yofun_s_config", Context.MODE_PRIVATE);
            String sign = preferences.getString("netease_yofun_s_config_sign", "");
            boolean login = preferences.getBoolean("netease_yofun_s_config_login", true);
            boolean pay = preferences.getBoolean("netease_yofun_s_config_pay", true);
            // the cached config is only used when nothing is forbidden
            if (force || TextUtils.isEmpty(sign) || login || pay) {
                // Device init runs first, so the config request is sent only after NetworkManager
                // holds the device header and sign key.
                DeviceInitializer.initDevice(force, new ConfigFetchCallback(callback, force));
            } else {
                if (callback != null) {
                    callback.onConfigResult(0, "", sign, false, false);
                }
            }
        }
    }
}
