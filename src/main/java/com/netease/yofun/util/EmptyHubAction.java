/*
 * Gives empty bodies to the HubAction callbacks for init, splash, login, pay, logout and quit, so
 * a subclass overrides only the events it handles. Because it is abstract, it is used only through
 * such a subclass.
 */
package com.netease.yofun.util;

import android.support.annotation.NonNull;

import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

/**
 * 空实现
 */

public abstract class EmptyHubAction implements HubAction {

    @Override
    public void onSplash() {
        // ignore
    }

    @Override
    public void onLogin(final int code, final String message, @NonNull final UserInfo
            userInfo) {
        // ignore
    }

    @Override
    public void onPay(final int code, final String message, @NonNull final PayInfo payInfo) {
        // ignore
    }

    @Override
    public void onLogout() {
        // ignore
    }

    @Override
    public void onQuit(final boolean hasQuit) {
        // ignore
    }

    @Override
    public void onInit(final int code, final String message) {
        // ignore
    }
}
