package com.obbedex.services.data;

import com.obbedex.services.data.bean.LoginInfo;

/**
 * What the SDK has learned, read by ApiClient. The SDK code here sets none of it: the app sets
 * each value from the replies it gets (the device id from the device init's reply, the login info
 * after a login), as the example does after initDevice and loginByMobile.
 */
public class AppData {
    private static final AppData instance = new AppData();
    private static String appId;
    private static boolean testServer;

    private String deviceId;
    private LoginInfo loginInfo;
    private String clientId;
    private int sceneType;

    public static AppData getInstance() {
        return instance;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        AppData.appId = appId;
    }

    public static boolean isTestServer() {
        return testServer;
    }

    public static void setTestServer(boolean testServer) {
        AppData.testServer = testServer;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }
}
