/*
 * A POST whose body is DeviceInfo.getDeviceInfo(), read at construction; it carries the caller's
 * callback and force flag so DeviceInitSuccess and DeviceInitFail can finish the run.
 */
package com.netease.yofun.hub;

import com.netease.yofun.network.data.DeviceResponse;
import com.netease.yofun.network.request.Post;
import com.netease.yofun.util.DeviceInfo;

class DeviceInitRequest extends Post<DeviceResponse> {

    final AccountInit.ResultCallback callback;
    final boolean force;

    DeviceInitRequest(String url, AccountInit.ResultCallback cb, boolean force) {
        super(url);
        this.callback = cb;
        this.force = force;
        this.mContent = DeviceInfo.getDeviceInfo();

        this.mSuccess = new DeviceInitSuccess(this);
        this.mFail = new DeviceInitFail(this);
    }
}
