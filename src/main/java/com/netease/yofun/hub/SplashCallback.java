/*
 * Handles the init result for the splash screen. When the wrapper is not packed in and init fails,
 * it shows a toast and retries after 1000 ms unless the activity is finishing. On success, or on
 * any result when packed in, it calls the wrapper's splashCreate.
 */
package com.netease.yofun.hub;

import android.app.Activity;
import android.widget.Toast;

import com.netease.yofun.external.Lgs;
import com.netease.yofun.network.NetworkManager;

class SplashCallback implements AccountInit.ResultCallback {
    final HubManager manager;
    final Activity activity;

    SplashCallback(HubManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String msg) {
        if (!manager.packedIn && code != 0) {
            if (activity.isFinishing()) {
                Lgs.e("fail to init, user cancel");
                return;
            }
            Toast.makeText(activity, "初始化失败！请检查网络或参数配置", Toast.LENGTH_SHORT).show();
            // Each retry builds a new SplashCallback, so the loop lasts until init succeeds or the
            // activity finishes.
            NetworkManager.getInstance().runOnMainThreadDelayed(new SplashRetryTask(this), 1000);
            return;
        }
        if (manager.packInApi != null) {
            manager.packInApi.splashCreate(activity);
        }
    }
}
