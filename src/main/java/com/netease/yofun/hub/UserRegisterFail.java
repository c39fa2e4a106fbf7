/*
 * Failure handler for registration: it hands the network code and message to RegisterCallback
 * together with the caller's unchanged UserInfo.
 */
package com.netease.yofun.hub;

import com.netease.yofun.network.request.Fail;

class UserRegisterFail implements Fail {
    final UserRegisterRequest request;

    UserRegisterFail(UserRegisterRequest request) {
        this.request = request;
    }

    @Override
    public void onFail(int code, String message) {
        if (this.request.callback != null) {
            this.request.callback.onRegistered(code, message, this.request.userInfo);
        }
    }
}
