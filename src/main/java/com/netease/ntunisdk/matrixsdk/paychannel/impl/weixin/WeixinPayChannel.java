package com.netease.ntunisdk.matrixsdk.paychannel.impl.weixin;

import android.app.Activity;

import com.netease.ntunisdk.matrixsdk.base.SdkLog;

/**
 * The WEIXINAPPPAY channel. The code that starts a payment sets the listener that gets its
 * result.
 */
public class WeixinPayChannel {
	public interface PayResultListener {
		/**
		 * @param status 1 paid, 3 cancelled, 0 failed
		 */
		void onPayResult(int status, String msg);
	}

	private PayResultListener listener;

	public void setPayResultListener(PayResultListener listener) {
		this.listener = listener;
	}

	public void weixinPayCallBack(Activity activity, int status, String msg) {
		SdkLog.d("weixinPayCallBack, status = " + status + ", msg = " + msg);
		if (listener != null) {
			listener.onPayResult(status, msg);
		}
	}
}
