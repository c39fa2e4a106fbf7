/*
 * Wraps the HTTP service interface in a process-wide singleton that adds the common query values
 * to each request. Callers set appId, the ci value held in the version field and subChannel
 * through configure or setVersion, then call the request methods. Each request method reads the
 * device id and login token from AppData at call time, builds a call on the ApiService
 * implementation made in the constructor and passes the callback to subscribe. A separate group of
 * methods builds page URLs on the same host. Which host is used depends on AppData.isTestServer.
 */
package com.obbedex.services.api;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.obbedex.services.api.envelope.AdsEnvelope;
import com.obbedex.services.api.envelope.CaptchaEnvelope;
import com.obbedex.services.api.envelope.ConfigsEnvelop;
import com.obbedex.services.api.envelope.ConsumeLimitEnvelope;
import com.obbedex.services.api.envelope.CouponsChoiceEnvelope;
import com.obbedex.services.api.envelope.CouponsChoiceListEnvelope;
import com.obbedex.services.api.envelope.CouponsEnvelope;
import com.obbedex.services.api.envelope.CouponsExchangeEnvelope;
import com.obbedex.services.api.envelope.DeviceEnvelope;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.api.envelope.GiftEnvelope;
import com.obbedex.services.api.envelope.LoginEnvelope;
import com.obbedex.services.api.envelope.MessageEnvelop;
import com.obbedex.services.api.envelope.PayMethodEnvelope;
import com.obbedex.services.api.envelope.PopupsInfoEnvelope;
import com.obbedex.services.api.envelope.ScreenTimeEnvelope;
import com.obbedex.services.api.envelope.UpgradeEnvelope;
import com.obbedex.services.api.envelope.UserCenterEnvelope;
import com.obbedex.services.api.network.Callback;
import com.obbedex.services.api.network.ServiceFactory;
import com.obbedex.services.api.network.Timeout;
import com.obbedex.services.data.AppData;
import com.obbedex.services.data.bean.LoginInfo;

public class ApiClient {
    /**
     * Made once by ServiceFactory from the ApiService interface; every request method goes through
     * it.
     */
    private ApiService service;
    /**
     * Sent as ci on every request and in getMessagesUrl; it stays "1.0" until configure or
     * setVersion replaces it.
     */
    private String version = "1.0";
    /**
     * Null until configure runs; requests send whatever is here at call time.
     */
    private String appId = null;
    private String subChannel;
    /**
     * Picks the test or live host on each call and adds the api/v1 prefix ending in a slash; the
     * ApiService paths start without one.
     */
    private static String getApiBaseUrl() {
        return (AppData.isTestServer() ? "https://sdk-server-test.example" : "https://sdk.example")
                + "/api/v1/";
    }

    /**
     * Private so that only InstanceHolder builds it. The base URL is read once here, so toggling
     * the test server later changes the page URLs built below but not the service's requests.
     */
    private ApiClient () {
        service = new ServiceFactory.Builder()
                .baseUrl(getApiBaseUrl())
                .timeout(new Timeout(15000, 15000))
                .build()
                .create(ApiService.class);
    }

    /**
     * Replaces all three shared values together; calls already made keep the values they were
     * given as arguments.
     */
    public void configure(String appId, String version, String subChannel) {
        this.version = version;
        this.appId = appId;
        this.subChannel = subChannel;
    }

    /**
     * Changes only ci; appId and subChannel stay as configure left them.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * InstanceHolder is initialized on the first call, so the client and its service are built
     * lazily and, by JVM class-initialization rules, only once.
     */
    public static ApiClient getInstance(){
        return InstanceHolder.instance;
    }

    private String getDeviceId() {
        return AppData.getInstance().getDeviceId();
    }

    /**
     * Without login info the token is an empty string, so requests that take a token are still
     * built, with an empty user_token.
     */
    private String getUserToken() {
        LoginInfo info = AppData.getInstance().getLoginInfo();
        return info == null ? "" : info.getToken();
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so both become "Unknown".
     */
    private String unknownIfEmpty(String val) {
        return TextUtils.isEmpty(val) ? "Unknown" : val;
    }

    /**
     * Joined by plain string concatenation, so values go in unencoded and a null appId appears as
     * the text null. Unlike the page helpers below, ci and app_id come from this client's fields.
     * For example, id 7 before configure gives a path ending user/messages/7 with ci=1.0.
     */
    public String getMessagesUrl(int id) {
        return getApiBaseUrl() + "user/messages/" + id
                + "?cv=" + "2.5.0"
                + "&ci=" + version
                + "&app_id=" + appId
                + "&sub_channel=" + subChannel
                + "&user_token=" + getUserToken()
                + "&device_id=" + getDeviceId();
    }

    /**
     * Uri.Builder encodes each query value. Here ci and app_id come from AppData's client id and
     * app id, not from the version and appId fields, so the two sources can differ.
     */
    public String getScreenTimeFaqUrl() {
        return Uri.parse(getApiBaseUrl() + "other/screen_time_faq")
                .buildUpon()
                .appendQueryParameter("cv", "2.5.0")
                .appendQueryParameter("ci", AppData.getInstance().getClientId())
                .appendQueryParameter("app_id", AppData.getAppId())
                .appendQueryParameter("device_id", AppData.getInstance().getDeviceId())
                .appendQueryParameter("sub_channel", subChannel)
                .build()
                .toString();
    }

    /**
     * Same query set as getScreenTimeFaqUrl; only the path differs.
     */
    public String getCouponFaqUrl() {
        return Uri.parse(getApiBaseUrl() + "other/coupon_faq")
                .buildUpon()
                .appendQueryParameter("cv", "2.5.0")
                .appendQueryParameter("ci", AppData.getInstance().getClientId())
                .appendQueryParameter("app_id", AppData.getAppId())
                .appendQueryParameter("device_id", AppData.getInstance().getDeviceId())
                .appendQueryParameter("sub_channel", subChannel)
                .build()
                .toString();
    }

    /**
     * path is appended straight to the bare host, with no api/v1 prefix and no slash added, so it
     * must begin with one: "/a" yields the host followed by "/a". The ticket goes after the shared
     * query values.
     */
    public String buildUrl(String path, String ticket) {
        String ticketUrl = (AppData.isTestServer()
                ? "https://sdk-server-test.example"
                : "https://sdk.example")
                + path;
        return Uri.parse(ticketUrl)
                .buildUpon()
                .appendQueryParameter("cv", "2.5.0")
                .appendQueryParameter("ci", AppData.getInstance().getClientId())
                .appendQueryParameter("app_id", AppData.getAppId())
                .appendQueryParameter("device_id", AppData.getInstance().getDeviceId())
                .appendQueryParameter("sub_channel", subChannel)
                .appendQueryParameter("ticket", ticket)
                .build()
                .toString();
    }

    /**
     * Same host choice as getApiBaseUrl, without the prefix, read fresh on each call.
     */
    public String getHost() {
        return (AppData.isTestServer()
                ? "https://sdk-server-test.example"
                : "https://sdk.example");
    }

    /**
     * The only request with neither device_id nor user token. It sends device_info as model and OS
     * release joined by a semicolon: an empty model on release 9 gives Unknown;9.
     */
    public void initDevice(Callback<DeviceEnvelope> callback) {
        this.service
                .initDevice("2.5.0", version, appId, subChannel,
                        unknownIfEmpty(Build.MODEL)
                                + ";"
                                + unknownIfEmpty(Build.VERSION.RELEASE))
                .subscribe(callback);
    }

    /**
     * From here on, argument order must match ApiService exactly. The interface puts device_id and
     * sub_channel in different places per method, and since both are Strings a swap would still
     * compile.
     */
    public void sendMobileCode(String mobile, String type, Callback<Envelope> callback) {
        this.service
                .sendMobileCode("2.5.0", version, appId, subChannel, getDeviceId(), mobile, type)
                .subscribe(callback);
    }

    public void verifyMobileCode(String mobile, String verifyCode, Callback<CaptchaEnvelope> callback) {
        this.service
                .verifyMobileCode("2.5.0", version, appId, subChannel, getDeviceId(), mobile, verifyCode)
                .subscribe(callback);
    }

    public void loginByMobile(String mobile, String captcha, Callback<LoginEnvelope> callback) {
        this.service
                .loginByMobile("2.5.0", version, appId, subChannel, getDeviceId(), mobile, captcha)
                .subscribe(callback);
    }

    /**
     * Unlike most requests, the device id and token come from the caller rather than AppData, so a
     * token not yet stored in LoginInfo can be sent.
     */
    public void loginToGame(String deviceId, String userToken, Callback<LoginEnvelope.GameTokenEnvelope> callback) {
        this.service
                .loginToGame("2.5.0", version, appId, subChannel, deviceId,
                        userToken)
                .subscribe(callback);
    }

    public void logOut(Callback<Envelope> callback) {
        this.service
                .logOut("2.5.0", version, appId, subChannel, getDeviceId(),
                        getUserToken())
                .subscribe(callback);
    }

    public void fetchUserInfo(Callback<UserCenterEnvelope> callback) {
        this.service
                .fetchUserInfo(
                        "2.5.0", version, appId, subChannel, getDeviceId(),
                        getUserToken())
                .subscribe(callback);
    }

    /**
     * userToken comes from the caller rather than from LoginInfo; the device id still comes from
     * AppData.
     */
    public void setPassword(String userToken, String password, Callback<Envelope> callback) {
        this.service
                .setPassword("2.5.0", version, appId, subChannel, getDeviceId(), userToken, password)
                .subscribe(callback);
    }

    /**
     * Uses the stored token, which the interface takes last, after both passwords.
     */
    public void changePassword(String oldPassword, String newPassword, Callback<Envelope> callback) {
        this.service
                .changePassword("2.5.0", version, appId, subChannel,
                        getDeviceId(), oldPassword, newPassword, getUserToken())
                .subscribe(callback);
    }

    public void changePasswordByMobileCode(String captcha, String newPassword, Callback<Envelope> callback) {
        this.service
                .changePasswordByMobileCode("2.5.0", version, appId, subChannel,
                        getDeviceId(), captcha, newPassword, getUserToken())
                .subscribe(callback);
    }

    public void changeMobile(String newMobile,
            String captcha, String ticket, Callback<Envelope> callback) {
        this.service
                .changeMobile("2.5.0", version, appId, subChannel, getDeviceId(),
                        newMobile, captcha, ticket, getUserToken())
                .subscribe(callback);
    }

    public void sendFeedback(String content, String mobile, Callback<Envelope> callback) {
        this.service
                .sendFeedback("2.5.0", version, appId, subChannel, getDeviceId(), content,
                        mobile, getUserToken())
                .subscribe(callback);
    }

    public void fetchAds(Callback<AdsEnvelope> callback) {
        this.service
                .fetchAds("2.5.0", version, appId, subChannel, getDeviceId(), getUserToken())
                .subscribe(callback);
    }

    /**
     * id and type go out unchanged as from_id and fetch_type.
     */
    public void fetchMessages(int id, int type, Callback<MessageEnvelop> callback) {
        this.service
                .fetchMessages("2.5.0", version, appId, subChannel, getDeviceId(),
                        getUserToken(), id, type)
                .subscribe(callback);
    }

    /**
     * Adds AppData's current scene type, as fetchCouponChoice and fetchCouponChoiceList also do.
     */
    public void fetchPayMethods(Callback<PayMethodEnvelope> callback) {
        this.service
                .fetchPayMethods("2.5.0", version, appId, subChannel,
                        getDeviceId(), getUserToken(), AppData.getInstance().getSceneType())
                .subscribe(callback);
    }

    /**
     * Sends no user token, so it does not depend on login state; device_id precedes sub_channel
     * here.
     */
    public void fetchConfigs(Callback<ConfigsEnvelop> callback) {
        this.service
                .fetchConfigs("2.5.0", version, appId, getDeviceId(), subChannel)
                .subscribe(callback);
    }

    /**
     * Always sends the fixed status list UNUSED,EXPIRED as coupon_status; fetchGifts sends the
     * same list under the name status.
     */
    public void fetchCoupons(Callback<CouponsEnvelope> callback) {
        this.service
                .fetchCoupons("2.5.0", version, appId, getDeviceId(),
                        subChannel, getUserToken(), "UNUSED,EXPIRED")
                .subscribe(callback);
    }

    public void exchangeCode(String exchangeCode, Callback<CouponsExchangeEnvelope> callback){
        this.service
                .exchangeCode("2.5.0", version, appId, getDeviceId(),
                        subChannel, getUserToken(), exchangeCode)
                .subscribe(callback);
    }

    public void fetchCouponChoice(int price, Callback<CouponsChoiceEnvelope> callback) {
        this.service
                .fetchCouponChoice("2.5.0", version, appId, getDeviceId(),
                        subChannel, getUserToken(), price, AppData.getInstance().getSceneType())
                .subscribe(callback);
    }

    /**
     * checkedIds is sent as one String exactly as given, so any joining of several ids is left to
     * the caller.
     */
    public void fetchCouponChoiceList(int price, String checkedIds,
            Callback<CouponsChoiceListEnvelope> callback) {
        this.service
                .fetchCouponChoiceList("2.5.0", version, appId, getDeviceId(),
                        subChannel, getUserToken(), price, checkedIds,
                        AppData.getInstance().getSceneType())
                .subscribe(callback);
    }

    public void fetchGifts (Callback<GiftEnvelope> callback) {
        this.service
                .fetchGifts("2.5.0", version, appId, getDeviceId(),
                        subChannel, getUserToken(), "UNUSED,EXPIRED")
                .subscribe(callback);
    }

    public void fetchPopupsInfo (Callback<PopupsInfoEnvelope> callback) {
        this.service
                .fetchPopupsInfo("2.5.0", version, appId, getDeviceId(),
                        subChannel, getUserToken())
                .subscribe(callback);
    }

    public void dismissPopup(String popupId,
            Callback<Envelope> callback) {
        this.service
                .dismissPopup("2.5.0", version, appId, getDeviceId(),
                        subChannel, getUserToken(), popupId)
                .subscribe(callback);
    }

    /**
     * Sends no user token; the version code, package name and signature go out as given.
     */
    public void checkUpdate(int gameVersionCode, String packageName, String packageSign,
            Callback<UpgradeEnvelope> callback) {
        this.service
                .checkUpdate("2.5.0", version, appId, getDeviceId(),
                        subChannel, gameVersionCode, packageName, packageSign)
                .subscribe(callback);
    }

    /**
     * Converts milliseconds to whole minutes by integer division, dropping the remainder: 150000
     * ms is 150 s, which becomes 2 minutes.
     */
    public void updateScreenTime(String userToken, String updateSn, long screenTimeMs, Callback<ScreenTimeEnvelope> callback) {
        int screenTimeMinutes = (int) (screenTimeMs / 1000l / 60l);
        this.service
                .updateScreenTime("2.5.0", version, appId, getDeviceId(),
                        subChannel, userToken, updateSn, screenTimeMinutes)
                .subscribe(callback);
    }

    public void checkConsumeLimit(String userToken, String price, Callback<ConsumeLimitEnvelope> callback) {
        // Turns a decimal string into whole cents by scaling and casting, which truncates toward
        // zero: "12.5" gives 1250. A null or non-numeric price makes parseFloat throw before any
        // request is built.
        int priceInCent = (int) (Float.parseFloat(price) * 100);
        this.service
                .checkConsumeLimit("2.5.0", version, appId, getDeviceId(),
                        subChannel, userToken, priceInCent)
                .subscribe(callback);
    }

    /**
     * Holder idiom: the JVM runs this static initializer once, on first access from getInstance.
     */
    private static class InstanceHolder {
        private static final ApiClient instance = new ApiClient();
    }
}
