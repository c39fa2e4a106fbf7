/*
 * Stand-in for WeChat's SDK (a billing service, not served under this package name).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    /**
     * Reads WeChat's answer from the intent that launched the app and hands it to the handler.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
