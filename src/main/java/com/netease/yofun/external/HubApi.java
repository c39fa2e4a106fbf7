/*
 * The hub's calls: application attach and create hooks, splash start, and login, logout, pay and
 * quit on an activity. register and unregister add or remove the HubAction that hears the results.
 * In ExampleRunner, register comes before the splash, and the answer to each login, pay, logout or
 * quit reaches the game through onLogin, onPay, onLogout or onQuit.
 */
package com.netease.yofun.external;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;

import com.netease.yofun.external.data.ApiInfo;
import com.netease.yofun.external.data.PayInfo;

/**
 * The hub's calls. The hub itself and the channel implementation it loads both implement them.
 */
public interface HubApi {
	void applicationAttach(@NonNull Application application);

	void applicationCreate(@NonNull Application application);

	Application getApplication();

	ApiInfo getInfo();

	void login(@NonNull Activity activity);

	void logout(@NonNull Activity activity);

	void pay(@NonNull Activity activity, @NonNull PayInfo info);

	void quit(@NonNull Activity activity);

	void register(@NonNull HubAction action);

	void setDebugMode(boolean enable);

	void splashCreate(@NonNull Activity activity);

	void unregister(@NonNull HubAction action);
}
