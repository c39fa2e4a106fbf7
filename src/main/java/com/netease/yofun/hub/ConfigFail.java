/*
 * Failure handler for the config GET: it reports the network code with both flags true and an
 * empty sign, and on a forced load it also wipes the cached config.
 */
package com.netease.yofun.hub;

import com.netease.yofun.network.request.Fail;

class ConfigFail implements Fail {

    final ConfigRequest request;

    ConfigFail(ConfigRequest request) {
        this.request = request;
    }

    @Override
    public void onFail(int code, String message) {
        if (this.request.fetchCallback.callback != null) {
            this.request.fetchCallback.callback.onConfigResult(code, message, "", true, true);
        }
        if (this.request.fetchCallback.force) {
            AccountInit.ConfigStore.clearConfig();
        }
    }
}
