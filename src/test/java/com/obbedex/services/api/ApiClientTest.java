/*
 * Checks ApiClient against a local SdkServer whose reply data carries back the request's values.
 * setUp fills AppData and calls configure. reply makes a callback that stores each envelope or
 * failure under a name, and await polls until that name appears. Tests cover the values each call
 * sends, the URL builders, the request line of a GET and a POST, the server's refusal of an empty
 * token, transport failures, and the unit conversion of screen time and price.
 */
package com.obbedex.services.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.api.network.Callback;
import com.obbedex.services.api.network.ServiceFactory;
import com.obbedex.services.api.network.Timeout;
import com.obbedex.services.data.AppData;
import com.obbedex.services.data.bean.LoginInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.SdkServer;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * Replies and failures are keyed by the name given to reply; concurrent maps let callbacks on
     * other threads write while await polls.
     */
    final ApiClient api = ApiClient.getInstance();
    final Map<String, Envelope> replies = new ConcurrentHashMap<>();
    final Map<String, String> failures = new ConcurrentHashMap<>();
    SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        // Production host, which the URL test expects when the test server is off.
        AppData.setTestServer(false);
        AppData.setAppId("hub-app");
        // AppData's client id and app id are what the URL builders put in ci and app_id when the
        // test server is off.
        AppData.getInstance().setClientId("client-1");
        AppData.getInstance().setDeviceId("dev-1");
        AppData.getInstance().setLoginInfo(login("tok-1"));
        AppData.getInstance().setSceneType(2);
        // The calls send these configured values as app_id=app-7, ci=3.1 and sub_channel=tap.
        api.configure("app-7", "3.1", "tap");
    }

    static LoginInfo login(String token) {
        LoginInfo info = new LoginInfo();
        info.setToken(token);
        return info;
    }

    <T extends Envelope> Callback<T> reply(final String name) {
        // Routes the envelope, or the failure code and message, into the maps under the given
        // name.
        return new Callback<T>() {
            @Override
            public void onResponse(T envelope) {
                replies.put(name, envelope);
            }

            @Override
            public void onFailure(int code, String message) {
                failures.put(name, code + " " + message);
            }
        };
    }

    Envelope await(String name) {
        // Waits for either outcome, then fails the test with the code and message if the call
        // failed.
        Await.until(name, () -> replies.containsKey(name) || failures.containsKey(name));
        if (failures.containsKey(name)) {
            fail(name + " failed: " + failures.get(name));
        }
        return replies.get(name);
    }

    /**
     * The call's reply echoes what the server got: each pair is key=value.
     */
    void assertSent(String name, String... pairs) throws Exception {
        JSONObject data = (JSONObject) await(name).getData();
        for (String pair : pairs) {
            // Split at the first = only, so values that hold = or commas stay whole.
            String[] kv = pair.split("=", 2);
            // A missing key compares as null and fails with the call and key in the message.
            assertEquals(name + " " + kv[0], kv[1], data.optString(kv[0], null));
        }
    }

    @Test
    public void everyCallReachesTheServerWithItsValues() throws Exception {
        // With no device and no login, initDevice must return a device id and loginByMobile a
        // token; both go into AppData before the other calls so those can send them.
        AppData.getInstance().setDeviceId(null);
        AppData.getInstance().setLoginInfo(null);
        api.initDevice(reply("initDevice"));
        String deviceId = ((JSONObject) await("initDevice").getData()).getString("device_id");
        AppData.getInstance().setDeviceId(deviceId);
        api.loginByMobile("13800000000", "1234", reply("loginByMobile"));
        String token = ((JSONObject) await("loginByMobile").getData()).getString("user_token");
        AppData.getInstance().setLoginInfo(login(token));

        api.sendMobileCode("13800000000", "login", reply("sendMobileCode"));
        api.verifyMobileCode("13800000000", "5678", reply("verifyMobileCode"));
        api.loginToGame(deviceId, token, reply("loginToGame"));
        api.logOut(reply("logOut"));
        api.fetchUserInfo(reply("fetchUserInfo"));
        api.setPassword(token, "pw", reply("setPassword"));
        api.changePassword("old", "new", reply("changePassword"));
        api.changePasswordByMobileCode("5678", "new", reply("changePasswordByMobileCode"));
        api.changeMobile("13900000000", "5678", "ticket-1", reply("changeMobile"));
        api.sendFeedback("too slow", "13800000000", reply("sendFeedback"));
        api.fetchAds(reply("fetchAds"));
        api.fetchMessages(3, 1, reply("fetchMessages"));
        api.fetchPayMethods(reply("fetchPayMethods"));
        api.fetchConfigs(reply("fetchConfigs"));
        api.fetchCoupons(reply("fetchCoupons"));
        api.exchangeCode("GIFT-1", reply("exchangeCode"));
        api.fetchCouponChoice(600, reply("fetchCouponChoice"));
        api.fetchCouponChoiceList(600, "c1,c2", reply("fetchCouponChoiceList"));
        api.fetchGifts(reply("fetchGifts"));
        api.fetchPopupsInfo(reply("fetchPopupsInfo"));
        api.dismissPopup("p-1", reply("dismissPopup"));
        api.checkUpdate(12, "com.example.game", "abcd", reply("checkUpdate"));
        api.updateScreenTime(token, "sn-1", 120000, reply("updateScreenTime"));
        api.checkConsumeLimit(token, "12.34", reply("checkConsumeLimit"));

        assertSent("initDevice", "cv=2.5.0", "ci=3.1", "app_id=app-7", "sub_channel=tap");
        assertSent("sendMobileCode", "mobile=13800000000", "type=login");
        assertSent("verifyMobileCode", "mobile=13800000000", "code=5678");
        assertSent("setPassword", "password=pw");
        assertSent("changePassword", "old_password=old", "new_password=new");
        assertSent("changePasswordByMobileCode", "code=5678", "new_password=new");
        assertSent("changeMobile", "mobile=13900000000", "code=5678", "ticket=ticket-1");
        assertSent("sendFeedback", "content=too slow", "mobile=13800000000");
        assertSent("fetchMessages", "from_id=3", "fetch_type=1");
        assertSent("fetchPayMethods", "scene_type=2");
        // The coupon and gift calls send a fixed status list, UNUSED,EXPIRED, with no caller
        // argument.
        assertSent("fetchCoupons", "coupon_status=UNUSED,EXPIRED");
        assertSent("exchangeCode", "exchange_code=GIFT-1");
        assertSent("fetchCouponChoice", "order_price=600", "scene_type=2");
        assertSent("fetchCouponChoiceList", "order_price=600", "checked_coupon_id=c1,c2", "scene_type=2");
        assertSent("fetchGifts", "status=UNUSED,EXPIRED");
        assertSent("dismissPopup", "popup_id=p-1");
        assertSent("checkUpdate", "game_version_code=12", "pkg_name=com.example.game", "pkg_sign=abcd");
        // 120000 ms is sent as 2 whole minutes.
        assertSent("updateScreenTime", "update_sn=sn-1", "screen_time=2");
        // The price string 12.34 is sent as 1234, times 100.
        assertSent("checkConsumeLimit", "order_price=1234");
        // Every reply must have code 0 and carry the common query values.
        for (String call : replies.keySet()) {
            JSONObject data = (JSONObject) replies.get(call).getData();
            assertEquals(call, 0, replies.get(call).getCode());
            assertSent(call, "cv=2.5.0", "ci=3.1", "app_id=app-7", "sub_channel=tap");
            // Only initDevice runs before the device id exists.
            if (!call.equals("initDevice")) {
                assertEquals(call, deviceId, data.getString("device_id"));
            }
            // These calls are not expected to carry the user token; every other call must send the
            // logged-in token.
            if (!call.matches("initDevice|loginByMobile|loginToGame|sendMobileCode|verifyMobileCode|fetchConfigs|checkUpdate")) {
                assertEquals(call, token, data.getString("user_token"));
            }
        }
        // Each call used its own name, so 26 keys means all 26 calls answered without failure.
        assertEquals(26, replies.size());
    }

    @Test
    public void urlBuildersGiveTheHostThatAppDataSays() {
        // With the test server on, the message URL carries the configured ci and app_id plus the
        // token and device id.
        AppData.setTestServer(true);
        assertEquals("https://sdk-server-test.example", api.getHost());
        assertEquals("https://sdk-server-test.example/api/v1/user/messages/7?cv=2.5.0&ci=3.1&app_id=app-7"
                + "&sub_channel=tap&user_token=tok-1&device_id=dev-1", api.getMessagesUrl(7));
        AppData.setTestServer(false);
        // With it off, the FAQ URLs carry AppData's client id and app id instead.
        String query = "?cv=2.5.0&ci=client-1&app_id=hub-app&device_id=dev-1&sub_channel=tap";
        assertEquals("https://sdk.example", api.getHost());
        assertEquals("https://sdk.example/api/v1/other/screen_time_faq" + query, api.getScreenTimeFaqUrl());
        assertEquals("https://sdk.example/api/v1/other/coupon_faq" + query, api.getCouponFaqUrl());
        // buildUrl appends the ticket percent-encoded, so the space becomes %20.
        assertEquals("https://sdk.example/ticket/view" + query + "&ticket=t%201", api.buildUrl("/ticket/view", "t 1"));
    }

    @Test
    public void getAndPostGoToTheirPathWithTheQueryEncoded() throws Exception {
        api.fetchConfigs(reply("get"));
        await("get");
        // The GET carries the common values in its query in this order.
        assertEquals("GET /api/v1/other/get_configs?cv=2.5.0&ci=3.1&app_id=app-7&device_id=dev-1&sub_channel=tap",
                server.lastRequest());
        api.sendFeedback("a&b c", "1", reply("post"));
        await("post");
        // The POST's values show in the recorded request form-encoded: & becomes %26 and the space
        // becomes +.
        assertEquals("POST /api/v1/other/feedback?cv=2.5.0&ci=3.1&app_id=app-7&sub_channel=tap"
                + "&device_id=dev-1&content=a%26b+c&mobile=1&user_token=tok-1", server.lastRequest());
    }

    @Test
    public void callWithAnEmptyTokenGetsTheServersRefusal() {
        // With no login info the token sent is empty; the server refuses through onResponse, with
        // a nonzero code, this message and no data, not through onFailure.
        AppData.getInstance().setLoginInfo(null);
        api.fetchCoupons(reply("coupons"));
        Envelope refusal = await("coupons");
        assertTrue(refusal.getCode() != 0);
        assertEquals("user_token is empty, please log in", refusal.getMsg());
        assertNull(refusal.getData());
    }

    @Test
    public void failuresReachTheCallback() {
        // A base URL on an unknown path gives an HTTP 404, reported through onFailure with that
        // code.
        ApiService missing = new ServiceFactory.Builder().baseUrl("https://sdk.example/missing/")
                .timeout(new Timeout(2000, 2000)).build().create(ApiService.class);
        missing.fetchConfigs("2.5.0", "3.1", "app-7", "dev-1", "tap").subscribe(reply("404"));
        // Port 1 on the loopback refuses the connection, which is reported with code -1.
        ApiService nowhere = new ServiceFactory.Builder().baseUrl("http://127.0.0.1:1/")
                .timeout(new Timeout(2000, 2000)).build().create(ApiService.class);
        nowhere.fetchConfigs("2.5.0", "3.1", "app-7", "dev-1", "tap").subscribe(reply("refused"));
        Await.until("failures", () -> failures.size() == 2);
        assertTrue(failures.get("404").startsWith("404 "));
        assertTrue(failures.get("refused").startsWith("-1 "));
    }

    @Test
    public void screenTimeIsSentInWholeMinutesAndPriceInCents() throws Exception {
        // 119999 ms is under two minutes and is sent as 1, so minutes are truncated, not rounded.
        api.updateScreenTime("tok-1", "sn", 119999, reply("screen"));
        assertSent("screen", "screen_time=1");
        // 0.5 is sent as 50.
        api.checkConsumeLimit("tok-1", "0.5", reply("limit"));
        assertSent("limit", "order_price=50");
        // The refused call below must not reach the server.
        String before = server.lastRequest();
        try {
            // A non-numeric price throws NumberFormatException out of the call itself instead of
            // reaching onFailure.
            api.checkConsumeLimit("tok-1", "six", reply("bad"));
            fail("a price that is not a number must throw");
        } catch (NumberFormatException expected) {
        }
        // Waits briefly so that any request sent would show as the last request.
        Thread.sleep(100);
        assertEquals(before, server.lastRequest());
    }
}
