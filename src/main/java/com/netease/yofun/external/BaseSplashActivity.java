/*
 * Abstract splash screen that shows a layout looked up by name and listens to the Api singleton.
 * When the Api reports the splash as done, it calls the subclass's onSplashEnd and then finishes
 * itself.
 */
package com.netease.yofun.external;

import android.app.Activity;
import android.os.Bundle;

import com.netease.yofun.util.EmptyHubAction;

public abstract class BaseSplashActivity extends Activity {
	private HubAction mAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getResources().getIdentifier("netease_yofun_splash_activity_layout", "layout", getPackageName()));

		// The listener is registered before splashCreate, so it is in place when the Api starts
		// the splash; onDestroy removes it again.
		mAction = new EmptyHubAction() {
			@Override
			public void onSplash() {
				BaseSplashActivity.this.onSplashEnd();
				BaseSplashActivity.this.finish();
			}
		};
		Api.getInstance().register(mAction);

		Api.getInstance().splashCreate(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// mAction is null only if onCreate never reached its assignment.
		if (mAction != null) {
			Api.getInstance().unregister(mAction);
		}
	}

	public abstract void onSplashEnd();
}
