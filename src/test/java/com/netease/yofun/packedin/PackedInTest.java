/*
 * Robolectric tests for the run where the channel sits on the class path instead of in a plugin.
 * They check the package-sign match at login and the splash path when init fails. setUp starts a
 * local HubServer, gives the app package one signature, stores its MD5 hex as appSign and
 * registers a recorder whose onLogin keeps the code. setSigns puts a sign list into the hub
 * config, and login waits for that code.
 */
package com.netease.yofun.packedin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.Signature;
import android.provider.Settings;

import com.didi.virtualapk.PluginManager;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.data.UserInfo;
import com.netease.yofun.util.EmptyHubAction;

import java.math.BigInteger;
import java.security.MessageDigest;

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

/**
 * Runs with the channel on the app's class path (the build's packed-in test run).
 */
@RunWith(RobolectricTestRunner.class)
public class PackedInTest {
    static final String APP = "example-game";

    public static class Splash extends com.netease.yofun.external.BaseSplashActivity {
        boolean ended;

        @Override
        public void onSplashEnd() {
            ended = true;
        }
    }

    final EmptyHubAction recorder = new EmptyHubAction() {
        @Override
        public void onLogin(int code, String message, UserInfo info) {
            loginCode = code;
        }
    };
    /**
     * Null until onLogin answers; login resets it so each wait sees a fresh code.
     */
    Integer loginCode;
    HubServer hub;
    Application app;
    String appSign;

    @Before
    public void setUp() throws Exception {
        hub = HubServer.start();
        app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Signature signature = new Signature(new byte[]{0x30, 0x01, 0x02, 0x03});
        // Replaces the package's signatures so the test knows the app sign that the hub list is
        // compared against.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[]{signature};
        // MD5 of the signature bytes as lower-case hex, padded by %032x to 32 digits so leading
        // zero bytes keep their place.
        appSign = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(signature.toByteArray())));
        Api.getInstance().register(recorder);
    }

    @After
    public void tearDown() {
        Api.getInstance().unregister(recorder);
    }

    void setSigns(String signs) {
        hub.setConfig(APP, "{\"channel_app_id\":\"ch-app\",\"channel_app_key\":\"ch-key\","
                + "\"forbidden\":{\"login\":false,\"payment\":false,\"register\":false},"
                + "\"pkg_sign\":[" + signs + "]}");
    }

    void login() {
        loginCode = null;
        Api.getInstance().login(Robolectric.buildActivity(Activity.class).setup().get());
        Await.until("login", () -> loginCode != null);
    }

    @Test
    public void appStartTakesTheChannelFromTheClassPath() {
        assertEquals("standin", Api.getInstance().getInfo().getChannel());
        // No plugin is loaded in this run.
        assertTrue(PluginManager.getInstance(app).getAllLoadedPlugins().isEmpty());
    }

    @Test
    public void loginPassesWhenTheAppSignIsAnyOfTheHubsSigns() {
        // The app sign is one of the two listed, so login passes with 0.
        setSigns("\"" + appSign + "\",\"0123456789abcdef0123456789abcdef\"");
        login();
        assertEquals(0, (int) loginCode);
    }

    @Test
    public void loginGives9007WhenNoSignMatches() {
        setSigns("\"0123456789abcdef0123456789abcdef\"");
        login();
        // 9007: the hub lists signs, but none equals the app sign.
        assertEquals(9007, (int) loginCode);
    }

    @Test
    public void splashGoesOnToTheChannelWithoutRetryWhenInitFails() {
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Await.until("splash end", () -> splash.ended);
        // Unlike the plugin run, a failed init shows no toast and the splash ends without a retry.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
