/*
 * Stand-in for the channel SDK's Application class, which is not served by any registry: a plain
 * Application that BaseApplication extends.
 */
package com.sqwan.msdk;

import android.app.Application;

public class SQApplication extends Application {
}
