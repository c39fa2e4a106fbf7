/*
 * The game's callbacks for hub results: init, login, logout, pay, quit and splash. onLogin and
 * onPay declare their info argument non-null.
 */
package com.netease.yofun.external;

import android.support.annotation.NonNull;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

/**
 * The callbacks a game registers with Api.getInstance().register.
 */
public interface HubAction {
	void onInit(int code, String msg);

	void onLogin(int code, String msg, @NonNull UserInfo info);

	void onLogout();

	void onPay(int code, String msg, @NonNull PayInfo info);

	void onQuit(boolean hasQuit);

	void onSplash();
}
