/*
 * On success the hub uid from the response is stored on the shared ApiInfo and written into the
 * caller's UserInfo, replacing the channel uid, before RegisterCallback gets code 0.
 */
package com.netease.yofun.hub;

import android.support.annotation.NonNull;

import com.netease.yofun.external.Api;
import com.netease.yofun.network.data.UserResponse;
import com.netease.yofun.network.request.Success;

class UserRegisterSuccess implements Success<UserResponse> {
    final UserRegisterRequest request;

    UserRegisterSuccess(UserRegisterRequest request) {
        this.request = request;
    }

    public void handleUserSuccess(@NonNull UserResponse userResponse) {
        String uid = userResponse.getUid();
        Api.getInstance().getInfo().setHubUid(uid);

        // This is the same UserInfo object that was passed to register, so the caller's reference
        // also sees the hub uid.
        this.request.userInfo.setUid(uid);
        if (this.request.callback != null) {
            this.request.callback.onRegistered(0, "", this.request.userInfo);
        }
    }

    @Override
    public void onSuccess(@NonNull UserResponse response) {
        handleUserSuccess(response);
    }
}
