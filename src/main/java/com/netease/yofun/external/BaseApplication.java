/*
 * Application base class that hands its attach and create lifecycle steps to the shared Api
 * singleton, each after the superclass step has run.
 */
package com.netease.yofun.external;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.sqwan.msdk.SQApplication;

public class BaseApplication extends SQApplication {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed before Api is first used, so Api and its dependencies can load
		// from secondary dex files.
		MultiDex.install(base);

		Api.getInstance().applicationAttach(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Api.getInstance().applicationCreate(this);
	}
}
