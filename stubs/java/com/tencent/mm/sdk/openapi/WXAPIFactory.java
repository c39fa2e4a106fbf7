/*
 * Stand-in for WeChat's SDK (a billing service, not served under this package name). WeChat is
 * not here: its answer is read from the launching intent's extras named below, and an intent
 * without one answers a payment that was not made.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    public static final String EXTRA_TYPE = "wx_resp_type";
    public static final String EXTRA_ERR_CODE = "wx_resp_err_code";
    public static final String EXTRA_ERR_STR = "wx_resp_err_str";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp = new BaseResp(intent.getIntExtra(EXTRA_TYPE, 5));
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                resp.errStr = intent.hasExtra(EXTRA_ERR_CODE)
                        ? intent.getStringExtra(EXTRA_ERR_STR) : "no result from WeChat";
                handler.onResp(resp);
                return true;
            }
        };
    }
}
