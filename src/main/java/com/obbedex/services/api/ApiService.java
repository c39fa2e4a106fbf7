/*
 * Declares each request ApiClient makes as an annotated interface method. The verb annotation
 * gives the path, and each parameter's @Query gives the name its value is sent under. ApiClient
 * gets an implementation from ServiceFactory, with a base URL ending in a slash, and fills the
 * leading parameters with cv, ci, app_id, sub_channel and device_id. Each method returns an
 * Observable whose type matches the Callback type ApiClient subscribes with.
 */
package com.obbedex.services.api;

import com.obbedex.services.api.annotation.GET;
import com.obbedex.services.api.annotation.POST;
import com.obbedex.services.api.annotation.Query;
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
import com.obbedex.services.api.network.Observable;

public interface ApiService {
    /**
     * The only method with neither device_id nor user_token; device_info carries the model and OS
     * release.
     */
    @POST("device_init")
    Observable<DeviceEnvelope> initDevice(@Query("cv") String cv, @Query("ci") String ci,
            @Query("app_id") String appId, @Query("sub_channel") String subChannel,
            @Query("device_info") String deviceInfo);

    /**
     * Identifies the build by game_version_code, pkg_name and pkg_sign; no user token is sent.
     */
    @GET("other/check_update")
    Observable<UpgradeEnvelope> checkUpdate(@Query("cv") String cv, @Query("ci") String ci,
            @Query("app_id") String appId, @Query("device_id") String deviceId,
            @Query("sub_channel") String subChannel, @Query("game_version_code") int versionCode,
            @Query("pkg_name") String pkgName, @Query("pkg_sign") String signature);

    /**
     * Both user_token and device_id here are supplied by ApiClient's caller rather than read from
     * AppData.
     */
    @POST("login/to_game")
    Observable<LoginEnvelope.GameTokenEnvelope> loginToGame(@Query("cv") String cv,
            @Query("ci") String ci, @Query("app_id") String appId, @Query("sub_channel") String subChannel,
            @Query("device_id") String deviceId, @Query("user_token") String userToken);

    /**
     * scene_type is an int taken from AppData; both coupon choice methods carry the same
     * parameter.
     */
    @GET("get_pay_methods")
    Observable<PayMethodEnvelope> fetchPayMethods(@Query("cv") String cv,
            @Query("ci") String ci, @Query("app_id") String appId, @Query("sub_channel") String subChannel,
            @Query("device_id") String deviceId, @Query("user_token") String userToken,
            @Query("scene_type") int sceneType);

    /**
     * from_id and fetch_type take the two ints passed to ApiClient.fetchMessages unchanged.
     */
    @GET("user/messages")
    Observable<MessageEnvelop> fetchMessages(@Query("cv") String cv,
            @Query("ci") String ci, @Query("app_id") String appId, @Query("sub_channel") String subChannel,
            @Query("device_id") String deviceId, @Query("user_token") String userToken,
            @Query("from_id") int messageId,
            @Query("fetch_type") int type);

    /**
     * order_price is an int, while checked_coupon_id is a single String sent as given.
     */
    @GET("coupons/order_choice_list")
    Observable<CouponsChoiceListEnvelope> fetchCouponChoiceList(@Query("cv") String cv,
            @Query("ci") String ci, @Query("app_id") String appId,
            @Query("device_id") String deviceId,
            @Query("sub_channel") String subChannel, @Query("user_token") String userToken,
            @Query("order_price") int orderPrice,
            @Query("checked_coupon_id") String checkedIds, @Query("scene_type") int sceneType);

    /**
     * type is a free String chosen by the caller and sent unchanged alongside mobile.
     */
    @POST("mibao/mobile/code")
    Observable<Envelope> sendMobileCode(@Query("cv") String cv,
            @Query("ci") String ci, @Query("app_id") String appId, @Query("sub_channel") String subChannel,
            @Query("device_id") String deviceId, @Query("mobile") String mobile,
            @Query("type") String type);

    /**
     * screen_time is in whole minutes, converted from milliseconds in ApiClient.
     */
    @POST("screen_time/update")
    Observable<ScreenTimeEnvelope> updateScreenTime(@Query("cv") String cv, @Query(
            "ci") String ci, @Query("app_id") String appId, @Query("device_id") String deviceId,
            @Query("sub_channel") String subChannel,
            @Query("user_token") String userToken, @Query("update_sn") String updateSn,
            @Query("screen_time") int screenTime);

    /**
     * Takes both passwords plus the stored token; the token is the last parameter, after both
     * passwords.
     */
    @POST("user/password/change_by_old")
    Observable<Envelope> changePassword(@Query("cv") String cv, @Query(
            "ci") String ci, @Query("app_id") String appId,
            @Query("sub_channel") String subChannel, @Query("device_id") String deviceId,
            @Query("old_password") String oldPassword, @Query("new_password") String newPassword,
            @Query("user_token") String userToken);

    /**
     * code and ticket travel together with the new mobile number; device_id follows sub_channel
     * here.
     */
    @POST("user/mobile_change")
    Observable<Envelope> changeMobile(@Query("cv") String cv, @Query(
            "ci") String ci, @Query("app_id") String appId,
            @Query("sub_channel") String subChannel, @Query("device_id") String deviceId,
            @Query("mobile") String mobile, @Query("code") String code,
            @Query("ticket") String ticket,
            @Query("user_token") String userToken);

    /**
     * device_id comes before sub_channel here and in the update, screen time, coupon, popup and
     * gift methods, unlike the login, user and mobile code methods.
     */
    @GET("other/get_configs")
    Observable<ConfigsEnvelop> fetchConfigs(@Query("cv") String cv, @Query("ci") String ci,
            @Query("app_id") String appId, @Query("device_id") String deviceId,
            @Query("sub_channel") String subChannel);

    /**
     * GET with the stored token; the result type matches the callback of ApiClient.fetchUserInfo.
     */
    @GET("user/info")
    Observable<UserCenterEnvelope> fetchUserInfo(@Query("cv") String cv, @Query("ci") String ci,
            @Query("app_id") String appId, @Query("sub_channel") String subChannel,
            @Query("device_id") String deviceId, @Query("user_token") String userToken);

    /**
     * order_price arrives in cents, converted from a decimal string in
     * ApiClient.checkConsumeLimit.
     */
    @GET("screen_time/consume")
    Observable<ConsumeLimitEnvelope> checkConsumeLimit(@Query("cv") String cv,
            @Query("ci") String ci, @Query("app_id") String appId, @Query("device_id") String deviceId,
            @Query("sub_channel") String subChannel, @Query("user_token") String userToken,
            @Query("order_price") int orderPrice);

    /**
     * order_price here is the int price given to ApiClient, passed through unchanged with no cent
     * conversion.
     */
    @GET("coupons/order_choice")
    Observable<CouponsChoiceEnvelope> fetchCouponChoice(@Query("cv") String cv,
            @Query("ci") String ci, @Query("app_id") String appId, @Query("device_id") String deviceId,
            @Query("sub_channel") String subChannel, @Query("user_token") String userToken,
            @Query("order_price") int price, @Query("scene_type") int sceneType);

    /**
     * Returns a CaptchaEnvelope rather than the plain Envelope that sendMobileCode returns.
     */
    @POST("mibao/mobile/verify")
    Observable<CaptchaEnvelope> verifyMobileCode(@Query("cv") String cv, @Query(
            "ci") String ci, @Query("app_id") String appId,
            @Query("sub_channel") String subChannel, @Query("device_id") String deviceId,
            @Query("mobile") String mobile, @Query("code") String code);

    /**
     * Takes code in place of old_password; otherwise it has the same shape as changePassword.
     */
    @POST("user/password/change_by_mobile_code")
    Observable<Envelope> changePasswordByMobileCode(@Query("cv") String cv, @Query(
            "ci") String ci, @Query("app_id") String appId, @Query("sub_channel") String subChannel,
            @Query("device_id") String deviceId, @Query("code") String code,
            @Query("new_password") String newPassword, @Query("user_token") String userToken);

    /**
     * Carries only the shared values and the stored token.
     */
    @POST("login/log_out")
    Observable<Envelope> logOut(@Query("cv") String cv,
            @Query("ci") String ci, @Query("app_id") String appId, @Query("sub_channel") String subChannel,
            @Query("device_id") String deviceId, @Query("user_token") String userToken);

    /**
     * Carries mobile and code but no user_token, and returns a LoginEnvelope rather than the
     * nested GameTokenEnvelope of loginToGame.
     */
    @POST("login/by_mobile")
    Observable<LoginEnvelope> loginByMobile(@Query("cv") String cv,
            @Query("ci") String ci, @Query("app_id") String appId, @Query("sub_channel") String subChannel,
            @Query("device_id") String deviceId,
            @Query("mobile") String mobile, @Query("code") String code);

    /**
     * mobile is sent alongside content and the stored token.
     */
    @POST("other/feedback")
    Observable<Envelope> sendFeedback(@Query("cv") String cv,
            @Query("ci") String ci, @Query("app_id") String appId, @Query("sub_channel") String subChannel,
            @Query("device_id") String deviceId, @Query("content") String content,
            @Query("mobile") String mobile,
            @Query("user_token") String userToken);

    /**
     * Only the shared values and the token, with no filter parameters.
     */
    @GET("other/get_ads")
    Observable<AdsEnvelope> fetchAds(@Query("cv") String cv,
                                                 @Query("ci") String ci, @Query("app_id") String appId,
                                                 @Query("sub_channel") String subChannel,
                                                 @Query("device_id") String deviceId,
                                                 @Query("user_token") String userToken);

    /**
     * password is the only value beyond the shared ones; user_token comes from the caller through
     * ApiClient.setPassword.
     */
    @POST("user/password/set")
    Observable<Envelope> setPassword(@Query("cv") String cv, @Query(
            "ci") String ci, @Query("app_id") String appId,
            @Query("sub_channel") String subChannel, @Query("device_id") String deviceId,
            @Query("user_token") String userToken, @Query("password") String password);

    /**
     * Read side of the popup pair; dismissPopup posts a popup_id to popups/not_show.
     */
    @GET("popups/info")
    Observable<PopupsInfoEnvelope> fetchPopupsInfo(@Query("cv") String cv, @Query("ci") String ci,
            @Query("app_id") String appId, @Query("device_id") String deviceId,
            @Query("sub_channel") String subChannel, @Query("user_token") String userToken);

    /**
     * coupon_status receives a fixed status list from ApiClient.
     */
    @GET("user/coupons")
    Observable<CouponsEnvelope> fetchCoupons(@Query("cv") String cv, @Query("ci") String ci,
            @Query("app_id") String appId, @Query("device_id") String deviceId,
            @Query("sub_channel") String subChannel, @Query("user_token") String userToken,
            @Query("coupon_status") String status);

    /**
     * exchange_code carries the caller's code unchanged.
     */
    @POST("exchange_code/exchange")
    Observable<CouponsExchangeEnvelope> exchangeCode(@Query("cv") String cv, @Query("ci") String ci,
            @Query("app_id") String appId, @Query("device_id") String deviceId,
            @Query("sub_channel") String subChannel, @Query("user_token") String userToken,
            @Query("exchange_code") String exchangeCode);

    /**
     * Same parameter set as fetchCoupons, except that the final query name is status instead of
     * coupon_status.
     */
    @GET("user/gifts")
    Observable<GiftEnvelope> fetchGifts(@Query("cv") String cv, @Query("ci") String ci,
            @Query("app_id") String appId, @Query("device_id") String deviceId,
            @Query("sub_channel") String subChannel, @Query("user_token") String userToken,
            @Query("status") String status);

    /**
     * popup_id is a String passed unchanged from ApiClient.dismissPopup.
     */
    @POST("popups/not_show")
    Observable<Envelope> dismissPopup(@Query("cv") String cv, @Query("ci") String ci,
            @Query("app_id") String appId, @Query("device_id") String deviceId,
            @Query("sub_channel") String subChannel, @Query("user_token") String userToken,
            @Query("popup_id") String popupId);
}
