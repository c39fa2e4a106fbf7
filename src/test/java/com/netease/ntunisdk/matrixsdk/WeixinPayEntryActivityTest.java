/*
 * Robolectric tests that launch WeixinPayEntryActivity with intents shaped like WeChat SDK results
 * and check what reaches the pay channel's result listener. setUp registers a listener on the
 * channel from ChannelFactory. wechatResult builds the result extras and launch creates the
 * activity, which each test expects to finish after handling a result.
 */
package com.netease.ntunisdk.matrixsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;
import com.netease.ntunisdk.matrixsdk.paychannel.impl.ChannelFactory;
import com.netease.ntunisdk.matrixsdk.paychannel.impl.weixin.WeixinPayChannel;
import com.netease.ntunisdk.matrixsdk.paychannel.impl.weixin.WeixinPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeixinPayEntryActivityTest {
    /**
     * Filled by the listener from setUp as "status message" strings in delivery order, so a test
     * can check both which results arrived and their sequence.
     */
    final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        WeixinPayChannel channel = (WeixinPayChannel) ChannelFactory.createChannel(SDKChannelEnum.WEIXINAPPPAY);
        channel.setPayResultListener((status, msg) -> results.add(status + " " + msg));
    }

    static Intent wechatResult(int type, int errCode, String errStr) {
        return new Intent(RuntimeEnvironment.getApplication(), WeixinPayEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_TYPE, type)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode)
                .putExtra(WXAPIFactory.EXTRA_ERR_STR, errStr);
    }

    WeixinPayEntryActivity launch(Intent intent) {
        return Robolectric.buildActivity(WeixinPayEntryActivity.class, intent).create().get();
    }

    @Test
    public void paidResultReachesTheChannelAndTheActivityFinishes() {
        WeixinPayEntryActivity activity = launch(wechatResult(5, 0, "ok"));
        // Worked case: type 5 with errCode 0 reaches the listener as status 1, with the error
        // string as the message.
        assertEquals(Arrays.asList("1 ok"), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledFailedAndOtherResults() {
        assertTrue(launch(wechatResult(5, -2, "cancelled")).isFinishing());
        assertTrue(launch(wechatResult(5, -1, "failed")).isFinishing());
        // Not a pay response: no listener hears of it, and the activity still finishes.
        assertTrue(launch(wechatResult(1, 0, "shared")).isFinishing());
        // Mapping shown here: errCode -2 gives status 3 and -1 gives status 0, while the type 1
        // launch adds nothing.
        assertEquals(Arrays.asList("3 cancelled", "0 failed"), results);
    }

    @Test
    public void aSecondResultArrivesThroughOnNewIntent() {
        // setup runs the full lifecycle, so the failed result is delivered before newIntent sends
        // the second one.
        ActivityController<WeixinPayEntryActivity> controller = Robolectric
                .buildActivity(WeixinPayEntryActivity.class, wechatResult(5, -1, "failed")).setup();
        controller.newIntent(wechatResult(5, 0, "ok"));
        assertEquals(Arrays.asList("0 failed", "1 ok"), results);
        // 9 is only the fallback for a missing extra, so reading 0 proves getIntent now returns
        // the second intent rather than the launch intent.
        assertEquals(0, controller.get().getIntent().getIntExtra(WXAPIFactory.EXTRA_ERR_CODE, 9));
    }
}
