/*
 * Receives the payment result that WeChat delivers back to this activity by intent, maps its error
 * code to a pay-channel status, and reports it through the WEIXINAPPPAY channel from
 * ChannelFactory. The activity closes after each response.
 */
package com.netease.ntunisdk.matrixsdk.paychannel.impl.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;
import com.netease.ntunisdk.matrixsdk.base.SdkLog;
import com.netease.ntunisdk.matrixsdk.paychannel.impl.ChannelFactory;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private String appId = "YOUR_WEIXIN_APP_ID";
	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent parses the launching intent and calls onReq or onResp on this handler.
		api = WXAPIFactory.createWXAPI(this, appId);
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent when the activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {
	}
	
	@Override
	public void onResp(BaseResp resp) {
		SdkLog.d("onPayFinish, errCode = " + resp.errCode);
		
		// 5: pay response
		if ( resp.getType() == 5 ) {
			// Error code 0 is reported as status 1, -2 as status 3, and any other code as status
			// 0.
			if ( resp.errCode == 0 ) {
				((WeixinPayChannel)ChannelFactory.createChannel(SDKChannelEnum.WEIXINAPPPAY)).weixinPayCallBack(this,1,resp.errStr);
			} else if ( -2 == resp.errCode ) {
				((WeixinPayChannel)ChannelFactory.createChannel(SDKChannelEnum.WEIXINAPPPAY)).weixinPayCallBack(this,3,resp.errStr);
			} else {
				((WeixinPayChannel)ChannelFactory.createChannel(SDKChannelEnum.WEIXINAPPPAY)).weixinPayCallBack(this,0,resp.errStr);
			}
		}
		
		// Runs for every response type, so non-pay responses also close the activity.
		finish();
	}

}
