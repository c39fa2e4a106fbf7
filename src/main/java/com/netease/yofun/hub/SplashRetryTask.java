/*
 * Retries splash init with the same activity, unless that activity is finishing, which is logged
 * as a user cancel.
 */
package com.netease.yofun.hub;

import com.netease.yofun.external.Lgs;

class SplashRetryTask implements Runnable {
    final SplashCallback callback;

    SplashRetryTask(SplashCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!callback.activity.isFinishing()) {
            callback.manager.splashCreate(callback.activity);
        } else {
            Lgs.e("fail to init, user cancel");
        }
    }
}
