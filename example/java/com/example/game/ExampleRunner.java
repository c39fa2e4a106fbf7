/*
 * Drives the example game end to end in one Robolectric test. It starts HubServer and SdkServer
 * and gives the hub a game config. It then runs the splash, login, two pays, logout and quit
 * through the hub, feeds two entry results to the WEIXINAPPPAY channel, makes ApiClient's device,
 * coupon, login and user requests, and records and uploads one game event. Every answer arrives
 * asynchronously, so the test blocks in waitFor, which runs the main looper until a callback fills
 * a slot or a condition holds, and then prints it. The steps share the one-slot result array and
 * the reply field, so each answer must be read before the next step starts.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.didi.virtualapk.PluginManager;
import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;
import com.netease.ntunisdk.matrixsdk.paychannel.impl.ChannelFactory;
import com.netease.ntunisdk.matrixsdk.paychannel.impl.weixin.WeixinPayChannel;
import com.netease.ntunisdk.matrixsdk.paychannel.impl.weixin.WeixinPayEntryActivity;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;
import com.netease.yofun.util.EmptyHubAction;
import com.obbedex.services.analysis.GameEvents;
import com.obbedex.services.api.ApiClient;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.api.network.Callback;
import com.obbedex.services.core.AppContext;
import com.obbedex.services.core.WorkService;
import com.obbedex.services.data.AppData;
import com.obbedex.services.data.bean.LoginInfo;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.HubServer;
import stubs.SdkServer;

/**
 * The example game, played as a player would, with Robolectric as its Android host and the
 * stand-in servers on this machine. Run by `mvn test -Pexample`; it prints what the SDKs hand back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {
    /**
     * Last reply handed to the callback made by callback(); it is null while a request is
     * outstanding.
     */
    private Envelope reply;

    @Test
    public void play() throws Exception {
        HubServer hub = HubServer.start();
        SdkServer sdk = SdkServer.start();
        // The hub's config for example-game: a channel app id and key, all three forbidden flags
        // false, and an empty pkg_sign list.
        hub.setConfig("example-game", "{\"channel_app_id\":\"ch-app\",\"channel_app_key\":\"ch-key\","
                + "\"forbidden\":{\"login\":false,\"payment\":false,\"register\":false},\"pkg_sign\":[]}");
        Application app = RuntimeEnvironment.getApplication();
        // A device has an android id; Robolectric's has none until it is given one.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        print("app started: " + app.getClass().getSimpleName() + ", channel "
                + Api.getInstance().getInfo().getChannel() + " " + Api.getInstance().getInfo().getChannelVersion()
                + ", plugins loaded from assets/core.apk: " + PluginManager.getInstance(app).getAllLoadedPlugins().size());

        // One slot shared by every hub callback. waitFor(String[]) reads it and clears it, so each
        // hub call must be followed by its wait before the next call can fill the slot.
        final String[] result = new String[1];
        // Registered before the splash activity is built, because the splash is where the hub
        // initialises and reports back.
        Api.getInstance().register(new EmptyHubAction() {
            @Override
            public void onInit(int code, String message) {
                // onInit only prints and leaves the slot alone, so no waitFor expects it.
                print("init: code " + code);
            }

            @Override
            public void onLogin(int code, String message, UserInfo info) {
                result[0] = "login: code " + code + ", hub uid " + info.getUid();
            }

            @Override
            public void onPay(int code, String message, PayInfo info) {
                result[0] = "pay " + info.getGoodsId() + ": code " + code + " " + message;
            }

            @Override
            public void onLogout() {
                result[0] = "logout";
            }

            @Override
            public void onQuit(boolean hasQuit) {
                result[0] = "quit: " + hasQuit;
            }
        });
        final GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        // Keeps running the main looper until the splash activity finishes, so the splash's posted
        // work can happen.
        waitFor(splash::isFinishing);

        // A plain Activity is the host that the hub's login, pay, logout and quit calls receive.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Api.getInstance().setDebugMode(true);
        Api.getInstance().login(game);
        print(waitFor(result));
        Api.getInstance().pay(game, order("gems60"));
        print(waitFor(result));
        // The second order differs from the first only in its empty goods id, and its answer is
        // printed the same way.
        Api.getInstance().pay(game, order(""));
        print(waitFor(result));
        Api.getInstance().logout(game);
        print(waitFor(result));
        Api.getInstance().quit(game);
        print(waitFor(result));

        // ChannelFactory keeps one object per enum value, so a later call for WEIXINAPPPAY returns
        // this same channel and its listener.
        WeixinPayChannel wechat = (WeixinPayChannel) ChannelFactory.createChannel(SDKChannelEnum.WEIXINAPPPAY);
        wechat.setPayResultListener((status, msg) -> result[0] = "WeChat pay result: status " + status + " " + msg);
        // WeChat gives no answer first (unpaid), then the player cancels.
        Robolectric.buildActivity(WeixinPayEntryActivity.class, new Intent(app, WeixinPayEntryActivity.class)).create();
        print(waitFor(result));
        // This second entry carries type, error code and error string extras, and the printed
        // status is whatever the channel reports for them.
        Robolectric.buildActivity(WeixinPayEntryActivity.class, new Intent(app, WeixinPayEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_TYPE, 5).putExtra(WXAPIFactory.EXTRA_ERR_CODE, -2)
                .putExtra(WXAPIFactory.EXTRA_ERR_STR, "cancelled")).create();
        print(waitFor(result));

        // Each ApiClient request below takes a fresh callback(), which clears reply, and then
        // blocks in waitForReply or data().
        ApiClient api = ApiClient.getInstance();
        api.configure("app-7", "3.1", "tap");
        // The data() call under this line waits for the initDevice reply, whose data object must
        // hold device_id; AppData keeps that id for the ApiClient requests that follow.
        api.initDevice(callback());
        AppData.getInstance().setDeviceId(data().getString("device_id"));
        print("ApiClient initDevice: device id " + AppData.getInstance().getDeviceId());
        api.fetchCoupons(callback());
        // Sent while AppData holds no login info yet, so the printed code is the server's answer
        // to a request made without a user token.
        print("ApiClient fetchCoupons before login: code " + waitForReply().getCode() + " " + reply.getMsg());
        api.loginByMobile("13800000000", "1234", callback());
        // The user_token from the login reply is stored in AppData before fetchUserInfo, the
        // request that comes after it.
        LoginInfo login = new LoginInfo();
        login.setToken(data().getString("user_token"));
        AppData.getInstance().setLoginInfo(login);
        print("ApiClient loginByMobile: token " + login.getToken());
        api.fetchUserInfo(callback());
        print("ApiClient fetchUserInfo: code " + waitForReply().getCode() + ", data " + reply.getData());

        // Set before the tracker starts; setContext keeps app's application context.
        AppContext.setContext(app);
        GameEvents.SdkInfo info = new GameEvents.SdkInfo();
        info.project = "example";
        info.appId = "app-7";
        info.sdkVersion = "2.5.0";
        info.sdkChannel = "tap";
        info.udid = "udid-1";
        info.androidId = "9774d56d682e549c";
        info.cachePath = new File(app.getCacheDir(), "events").getPath();
        GameEvents.getTracker().start(info);
        GameEvents.getTracker().trackEvent("level_up");
        final File cache = new File(info.cachePath);
        // Waits for exactly one finished .json file; a .tmp file that is still being written does
        // not satisfy the check.
        waitFor(() -> cache.list() != null && cache.list().length == 1 && cache.list()[0].endsWith(".json"));
        print("GameEvents: saved " + cache.list()[0]);
        // Android would start the service that enqueue asked for; Robolectric leaves that to its host.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // This takes the intent that was peeked above, which names WorkService and carries the
        // cache path.
        Intent work = shadowOf(app).getNextStartedService();
        // Calling create and then startCommand runs onStartCommand by hand, which starts an upload
        // pass on WorkService's worker thread.
        Robolectric.buildService(WorkService.class, work).create().startCommand(0, 1);
        // The upload is done once SdkServer has recorded the event and the sent file has been
        // deleted from the cache folder.
        waitFor(() -> !sdk.events().isEmpty() && cache.list().length == 0);
        print("GameEvents: sent " + sdk.events().get(0) + ", files left " + cache.list().length);
        GameEvents.getTracker().release();

        print("messages page: " + api.getMessagesUrl(7));
    }

    /**
     * Builds an order with id order-1, actual price 600 and currency CNY; only the goods id
     * changes between calls.
     */
    private static PayInfo order(String goodsId) {
        PayInfo info = new PayInfo();
        info.setGameOrderId("order-1");
        info.setActualPrice(600);
        info.setCurrency("CNY");
        info.setGoodsId(goodsId);
        info.setGoodsName("60 gems");
        return info;
    }

    /**
     * Clears reply before the request goes out, so waitForReply cannot return an earlier answer.
     * onFailure throws on the main looper inside waitFor's idle call, which fails the test.
     */
    private <T extends Envelope> Callback<T> callback() {
        reply = null;
        return new Callback<T>() {
            @Override
            public void onResponse(T envelope) {
                reply = envelope;
            }

            @Override
            public void onFailure(int code, String message) {
                throw new AssertionError("request failed: " + code + " " + message);
            }
        };
    }

    private Envelope waitForReply() {
        waitFor(() -> reply != null);
        return reply;
    }

    /**
     * Blocks for the reply and casts its data to JSONObject; a reply whose data is an array, a
     * string or null cannot be read here as an object.
     */
    private JSONObject data() {
        return (JSONObject) waitForReply().getData();
    }

    /**
     * Waits for a callback to fill the slot, returns the text and sets the slot back to null. For
     * example, after login it returns the "login: code …" line and leaves the slot empty for pay.
     */
    private static String waitFor(String[] result) {
        waitFor(() -> result[0] != null);
        String text = result[0];
        result[0] = null;
        return text;
    }

    /**
     * Polls for up to 10000 ms. Each round idles the main looper so that posted callbacks run on
     * this thread, then sleeps 5 ms so that background requests can make progress.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void print(String line) {
        System.out.println(line);
    }
}
