/*
 * Stand-in for a channel implementation (the channel's sign-in and billing, which are not here).
 * HubManager loads it by name: from the app's class path when packed in, else from the plugin
 * assets/core.apk. It signs in a guest account, and a valid order answers unpaid.
 */
package com.netease.yofun.wrapper;

import android.app.Activity;
import android.app.Application;

import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.HubApi;
import com.netease.yofun.external.HubCode;
import com.netease.yofun.external.data.ApiInfo;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PackInApiImpl implements HubApi {
    private final List<HubAction> actions = new ArrayList<>();
    private Application application;
    private UserInfo guest;

    @Override
    public void applicationAttach(Application application) {
        this.application = application;
    }

    @Override
    public void applicationCreate(Application application) {
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public ApiInfo getInfo() {
        ApiInfo info = new ApiInfo();
        info.setChannel("standin");
        info.setChannelVersion("1.0");
        return info;
    }

    @Override
    public void login(Activity activity) {
        if (guest == null) {
            guest = new UserInfo();
            guest.setUid("guest-" + UUID.randomUUID().toString().substring(0, 8));
            guest.setToken(UUID.randomUUID().toString());
            guest.setNickName("Guest");
        }
        // A copy, since the hub writes its own uid into the user it gets.
        UserInfo user = new UserInfo();
        user.setUid(guest.getUid());
        user.setToken(guest.getToken());
        user.setNickName(guest.getNickName());
        for (HubAction action : new ArrayList<>(actions)) {
            action.onLogin(HubCode.OK, "", user);
        }
    }

    @Override
    public void logout(Activity activity) {
        for (HubAction action : new ArrayList<>(actions)) {
            action.onLogout();
        }
    }

    @Override
    public void pay(Activity activity, PayInfo info) {
        // No billing here: a valid order is never paid.
        int code = info.isValid() ? HubCode.Pay.EC_FAIL : HubCode.Pay.EC_FAIL_ARGUMENT;
        String message = info.isValid() ? "unpaid" : "invalid order";
        for (HubAction action : new ArrayList<>(actions)) {
            action.onPay(code, message, info);
        }
    }

    @Override
    public void quit(Activity activity) {
        for (HubAction action : new ArrayList<>(actions)) {
            action.onQuit(true);
        }
    }

    @Override
    public void register(HubAction action) {
        if (!actions.contains(action)) {
            actions.add(action);
        }
    }

    @Override
    public void setDebugMode(boolean enable) {
        // The stand-in has no log of its own to switch.
    }

    @Override
    public void splashCreate(Activity activity) {
        // The channel starts here, after the hub's own init, and reports its init first.
        for (HubAction action : new ArrayList<>(actions)) {
            action.onInit(HubCode.Init.OK, "");
        }
        for (HubAction action : new ArrayList<>(actions)) {
            action.onSplash();
        }
    }

    @Override
    public void unregister(HubAction action) {
        actions.remove(action);
    }
}
