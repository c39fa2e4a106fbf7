package com.netease.yofun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.netease.yofun.external.Api;
import com.netease.yofun.external.BaseSplashActivity;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;
import com.netease.yofun.util.EmptyHubAction;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.HubServer;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class HubTest {
    static final String APP = "example-game";

    public static class Splash extends BaseSplashActivity {
        boolean ended;

        @Override
        public void onSplashEnd() {
            ended = true;
        }
    }

    static class Recorder extends EmptyHubAction {
        final List<String> events = new CopyOnWriteArrayList<>();
        UserInfo user;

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
        org.robolectric.shadows.ShadowLog.stream = System.out; com.netease.yofun.external.Lgs.setDebug(true);
        hub = HubServer.start();
        hub.setConfig(APP, config(false, false, "ch-app"));
        app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Api.getInstance().register(recorder);
    }

    @After
    public void tearDown() {
        Api.getInstance().unregister(recorder);
    }

    static String config(boolean loginForbidden, boolean payForbidden, String channelAppId) {
        return "{\"channel_app_id\":\"" + channelAppId + "\",\"channel_app_key\":\"ch-key\","
                + "\"forbidden\":{\"login\":" + loginForbidden + ",\"payment\":" + payForbidden
                + ",\"register\":false},\"pkg_sign\":[\"0f0f\",\"a1a1\"]}";
    }

    void awaitEvent(String event) {
        Await.until(event, () -> recorder.events.contains(event));
    }

    @Test
    public void appStartLoadsTheChannelFromThePlugin() {
        assertEquals(app, Api.getInstance().getApplication());
        assertEquals("standin", Api.getInstance().getInfo().getChannel());
        assertEquals(APP, Api.getInstance().getInfo().getHubAppId());
    }

    @Test
    public void splashInitsThenEnds() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Await.until("splash end", () -> splash.ended);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginRegistersTheUserAtTheHub() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Api.getInstance().login(activity);
        awaitEvent("login 0");
        assertTrue(recorder.user.getUid().startsWith("hub-"));
    }
}
