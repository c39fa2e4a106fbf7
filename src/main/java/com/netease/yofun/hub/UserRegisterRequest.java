/*
 * A POST that sends the channel uid and token map built by AccountInit.register as its content and
 * keeps the UserInfo and callback for the success and failure handlers.
 */
package com.netease.yofun.hub;

import com.netease.yofun.external.data.UserInfo;
import com.netease.yofun.network.data.UserResponse;
import com.netease.yofun.network.request.Post;

import java.util.HashMap;

class UserRegisterRequest extends Post<UserResponse> {

    final HashMap params;
    final UserInfo userInfo;
    final AccountInit.RegisterCallback callback;

    UserRegisterRequest(String url, HashMap params, UserInfo userInfo, AccountInit.RegisterCallback cb) {
        super(url);
        this.params = params;
        this.userInfo = userInfo;
        this.callback = cb;
        this.mContent = this.params;

        this.mSuccess = new UserRegisterSuccess(this);
        this.mFail = new UserRegisterFail(this);
    }
}
