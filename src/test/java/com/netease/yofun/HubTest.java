/*
 * Robolectric tests of the hub's Api singleton, with a local HubServer serving the per-app config
 * and a Recorder registered on Api for the length of each test. Each test starts from a config
 * with nothing forbidden and a channel app id. It then drives the splash screen, login, pay,
 * logout or quit and waits with Await for the matching entry in the recorder's event list. Other
 * tests change the hub's answer mid-test to show when the config is cached, how server error codes
 * become hub codes, and what happens to a stored device the hub does not know.
 */
package com.netease.yofun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.netease.yofun.external.Api;
import com.netease.yofun.external.BaseSplashActivity;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;
import com.netease.yofun.network.NetworkManager;
import com.netease.yofun.util.EmptyHubAction;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.HubServer;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class HubTest {
    /**
     * Hub app id under which the config is set, and which Api reports back in its info.
     */
    static final String APP = "example-game";

    public static class Splash extends BaseSplashActivity {
        /**
         * Set by onSplashEnd so a test can wait for the splash to finish.
         */
        boolean ended;

        @Override
        public void onSplashEnd() {
            ended = true;
        }
    }

    static class Recorder extends EmptyHubAction {
        /**
         * A copy-on-write list lets the test thread poll contains while callbacks add entries;
         * each entry is the callback name plus its code or flag, such as "login 0".
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        /**
         * Last user passed to onLogin, read by the login test.
         */
        UserInfo user;

        @Override
        public void onInit(int code, String message) {
            events.add("init " + code);
        }

        @Override
        public void onSplash() {
            events.add("splash");
        }

        @Override
        public void onLogin(int code, String message, UserInfo info) {
            user = info;
            events.add("login " + code);
        }

        @Override
        public void onPay(int code, String message, PayInfo info) {
            events.add("pay " + code);
        }

        @Override
        public void onLogout() {
            events.add("logout");
        }

        @Override
        public void onQuit(boolean hasQuit) {
            events.add("quit " + hasQuit);
        }
    }

    HubServer hub;
    Application app;
    Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        hub = HubServer.start();
        // Default config: login and payment allowed and a non-empty channel app id, which login
        // needs.
        hub.setConfig(APP, config(false, false, "ch-app"));
        app = RuntimeEnvironment.getApplication();
        // A device id lets init succeed; the retry test removes it to make init fail and then puts
        // it back.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // Unregistered in tearDown so a recorder never hears a later test's events.
        Api.getInstance().register(recorder);
    }

    @After
    public void tearDown() {
        Api.getInstance().unregister(recorder);
    }

    static String config(boolean loginForbidden, boolean payForbidden, String channelAppId) {
        // For example, config(true, false, "ch-app") gives forbidden login true and payment false,
        // with a fixed channel key and two package signs.
        return "{\"channel_app_id\":\"" + channelAppId + "\",\"channel_app_key\":\"ch-key\","
                + "\"forbidden\":{\"login\":" + loginForbidden + ",\"payment\":" + payForbidden
                + ",\"register\":false},\"pkg_sign\":[\"0f0f\",\"a1a1\"]}";
    }

    void awaitEvent(String event) {
        Await.until(event, () -> recorder.events.contains(event));
    }

    Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static PayInfo order(String goodsId) {
        PayInfo info = new PayInfo();
        info.setGameOrderId("order-1");
        info.setActualPrice(600);
        info.setCurrency("CNY");
        info.setGoodsId(goodsId);
        info.setGoodsName("60 gems");
        return info;
    }

    @Test
    public void appStartLoadsTheChannelFromThePlugin() throws Exception {
        assertEquals(app, Api.getInstance().getApplication());
        assertEquals("standin", Api.getInstance().getInfo().getChannel());
        assertEquals(APP, Api.getInstance().getInfo().getHubAppId());
        // The channel name also reaches the network layer as the X-Param-channel header.
        assertEquals("standin", NetworkManager.getInstance().getHeaders().get("X-Param-channel"));
        // Loading the packed-in implementation must fail, which shows the channel above came from
        // the plugin.
        try {
            Class.forName("com.netease.yofun.wrapper.PackInApiImpl");
            throw new AssertionError("the channel must come from assets/core.apk here");
        } catch (ClassNotFoundException expected) {
        }
    }

    @Test
    public void splashInitsThenEnds() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Await.until("splash end", () -> splash.ended);
        assertTrue(splash.isFinishing());
        // The list must hold exactly these two entries in this order: init reports 0 before
        // onSplash, and nothing else fires.
        assertEquals(Arrays.asList("init 0", "splash"), recorder.events);
    }

    @Test
    public void splashEndsWhenTheImeiIsRefused() {
        // The permission is granted but the telephony service refuses the read, so the IMEI lookup
        // fails; the splash must still end.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Await.until("splash end", () -> splash.ended);
    }

    @Test
    public void splashRetriesEachSecondUntilInitSucceeds() {
        // Without an id, init fails, the failure toast shows and the splash keeps waiting.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Await.until("the init failure toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("初始化失败！请检查网络或参数配置", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.ended);
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // With the id back, advancing the main looper by one second runs the retry, which now
        // succeeds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Await.until("splash end after the retry", () -> splash.ended);
    }

    @Test
    public void loginRegistersTheUserAtTheHub() {
        Api.getInstance().login(activity());
        awaitEvent("login 0");
        String uid = recorder.user.getUid();
        assertTrue(uid.startsWith("hub-"));
        assertEquals(uid, Api.getInstance().getInfo().getHubUid());
        assertTrue(Api.getInstance().getInfo().getChannelUid().startsWith("guest-"));
    }

    @Test
    public void failedRegistrationReachesTheActionsAndLogsOut400msLater() {
        Activity activity = activity();
        Api.getInstance().login(activity);
        awaitEvent("login 0");
        // A wrong sign key makes the next registration fail, which reaches the actions as login
        // 9003.
        NetworkManager.getInstance().setSignKey("not-the-device-key");
        Api.getInstance().login(activity);
        awaitEvent("login 9003");
        // Logout is posted 400 ms after the failure: at 399 ms it has not run, and one more
        // millisecond runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(399));
        assertFalse(recorder.events.contains("logout"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(recorder.events.contains("logout"));
    }

    @Test
    public void payGoesToTheChannelWhichAnswersUnpaid() {
        Api.getInstance().pay(activity(), order("gems60"));
        // The channel reports the order as unpaid, which reaches onPay as 9000.
        awaitEvent("pay 9000");
    }

    @Test
    public void logoutAndQuitReachTheActions() {
        Api.getInstance().logout(activity());
        Api.getInstance().quit(activity());
        // No wait is needed here, because both callbacks have run by the time these calls return.
        assertEquals(Arrays.asList("logout", "quit true"), recorder.events);
    }

    @Test
    public void forbiddenLoginAndPaymentGive9006() {
        hub.setConfig(APP, config(true, true, "ch-app"));
        Api.getInstance().login(activity());
        // Each forbidden flag gives 9006 for its own action.
        awaitEvent("login 9006");
        Api.getInstance().pay(activity(), order("gems60"));
        awaitEvent("pay 9006");
    }

    @Test
    public void configIsCachedOnlyWithASignAndNothingForbidden() {
        // A config with a forbidden flag is not cached, so the next login fetches again and gets
        // the allowed config.
        hub.setConfig(APP, config(true, false, "ch-app"));
        Api.getInstance().login(activity());
        awaitEvent("login 9006");
        hub.setConfig(APP, config(false, false, "ch-app"));
        Api.getInstance().login(activity());
        awaitEvent("login 0");
        recorder.events.clear();
        // Cached now: the hub's new answer is not fetched.
        hub.setConfig(APP, config(true, false, "ch-app"));
        Api.getInstance().login(activity());
        awaitEvent("login 0");
    }

    @Test
    public void emptyChannelAppIdGives9100() {
        // An empty channel app id fails login with 9100.
        hub.setConfig(APP, config(false, false, ""));
        Api.getInstance().login(activity());
        awaitEvent("login 9100");
    }

    @Test
    public void nullConfigValuesAreParsedAsMissing() {
        // JSON nulls for the channel key and the package signs count as absent, giving the same
        // 9100 as an empty id.
        hub.setConfig(APP, config(false, false, "ch-app").replace("\"ch-key\"", "null")
                .replace("[\"0f0f\",\"a1a1\"]", "null"));
        Api.getInstance().login(activity());
        awaitEvent("login 9100");
    }

    @Test
    public void serverErrorCodesMapToHubCodes() {
        // Each pair is the status the hub refuses the config with and the code onPay then reports:
        // 4002 to 4004 give 9006, 5001 and 5006 give 9000, and 4500 gives 9003.
        int[][] codes = {{4002, 9006}, {4003, 9006}, {4004, 9006}, {5001, 9000}, {5006, 9000}, {4500, 9003}};
        for (int[] code : codes) {
            hub.refuseConfig(APP, code[0]);
            // Cleared each round so the wait matches only this round's pay event.
            recorder.events.clear();
            Api.getInstance().pay(activity(), order("gems60"));
            awaitEvent("pay " + code[1]);
        }
    }

    @Test
    public void unknownDeviceClearsTheStoredDeviceAndGives9000() {
        // Stores a device id and key that the hub never issued.
        app.getSharedPreferences("netease_yofun_init", Context.MODE_PRIVATE).edit()
                .putString("netease_yofun_init_id", "never-issued")
                .putString("netease_yofun_init_key", "k").commit();
        Api.getInstance().login(activity());
        awaitEvent("login 9000");
        // The unknown device is dropped: login reports 9000 and the stored id is left empty rather
        // than removed.
        assertEquals("", app.getSharedPreferences("netease_yofun_init", Context.MODE_PRIVATE)
                .getString("netease_yofun_init_id", null));
    }
}
