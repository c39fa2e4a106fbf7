/*
 * Takes the registration result after a successful login and passes it to each of the manager's
 * actions. On failure it logs out the stored activity 400 ms later on its main looper; on success
 * it drops that activity.
 */
package com.netease.yofun.hub;

import android.os.Handler;

import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.UserInfo;

class LoginResultHandler implements AccountInit.RegisterCallback {
    final HubManager manager;

    LoginResultHandler(HubManager manager) {
        this.manager = manager;
    }

    @Override
    public void onRegistered(int code, String msg, UserInfo info) {
        for (HubAction action : manager.actions) {
            if (action == null) {
                continue;
            }
            action.onLogin(code, msg, info);
        }
        if (code != 0) {
            if (manager.activity != null) {
                // The activity stays referenced until DelayedLogoutTask runs and clears it.
                new Handler(manager.activity.getMainLooper()).postDelayed(new DelayedLogoutTask(this), 400);
            }
            return;
        }
        manager.activity = null;
    }
}
