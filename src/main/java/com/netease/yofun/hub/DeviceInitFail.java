/*
 * Failure handler for device init: it passes the network code to the callback and, on a forced
 * run, wipes both the stored device id and key and the cached config so the next load starts over.
 */
package com.netease.yofun.hub;

import com.netease.yofun.network.request.Fail;

class DeviceInitFail implements Fail {
    final DeviceInitRequest request;

    DeviceInitFail(DeviceInitRequest request) {
        this.request = request;
    }

    @Override
    public void onFail(int code, String message) {
        if (this.request.callback != null) {
            this.request.callback.onResult(code, message);
        }
        if (this.request.force) {
            AccountInit.DeviceInitializer.clearInitData();
            AccountInit.ConfigStore.clearConfig();
        }
    }
}
