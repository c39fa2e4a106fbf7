/*
 * Locates a wrapper class named PackInApiImpl when the application attaches, creates it, and
 * forwards most API calls to it. It registers itself as the wrapper's action listener, so the
 * wrapper's results arrive in the on-methods here, which pass them to every action registered on
 * this manager. Login and pay first pass an AccountInit check, and a successful login goes through
 * AccountInit.register and LoginResultHandler before listeners hear of it. applicationAttach must
 * run first: until then packInApi is null, forwarded calls do nothing, and getApplication throws.
 */
package com.netease.yofun.hub;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.HubApi;
import com.netease.yofun.external.Lgs;
import com.netease.yofun.external.data.ApiInfo;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;
import com.netease.yofun.network.NetworkManager;
import com.netease.yofun.util.DeviceInfo;
import com.netease.yofun.util.PluginLoader;

import java.util.HashSet;

public final class HubManager implements HubAction, HubApi {
    /**
     * Read by login and by SplashCallback, which skips its retry loop when this is true.
     */
    boolean packedIn = false;

    private Application application = null;
    Activity activity = null;

    /**
     * Null until applicationAttach loads it; each forwarding method checks it.
     */
    HubApi packInApi = null;

    private ApiInfo apiInfo = new ApiInfo();
    /**
     * A set, so registering the same action twice keeps one entry; notification order is not
     * defined.
     */
    HashSet<HubAction> actions = new HashSet<>();

    // Uses the own class loader when the wrapper is packed in, else the plugin class loader.
    @Nullable
    private ClassLoader findClassLoader(Application application) {
        try {
            // Any exception here means this class's own loader cannot see the wrapper, and
            // packedIn stays false.
            Class.forName("com.netease.yofun.wrapper.PackInApiImpl");
            packedIn = true;
        } catch (Exception e) {
        }
        Lgs.d("isPackIn", packedIn);
        if (!packedIn) {
            return PluginLoader.getPluginClassLoader(application);
        } else {
            return getClass().getClassLoader();
        }
    }

    private void applyInfo(ApiInfo info) {
        apiInfo = info;
        // apiInfo now refers to the wrapper's object, so these setters change that object too.
        apiInfo.setHubDeviceId(DeviceInfo.getClientId());
        apiInfo.setHubAppId(DeviceInfo.getAppId());
        NetworkManager.getInstance().putHeader("X-Param-channel-cv", info.getChannelVersion());
        NetworkManager.getInstance().putHeader("X-Param-channel", info.getChannel());
    }

    @Override
    public void applicationAttach(@NonNull Application application) {
        this.application = application;
        // A repeat call only updates the stored application and never loads the wrapper again.
        if (packInApi != null) {
            return;
        }
        final ClassLoader loader = findClassLoader(application);
        if (loader == null) {
            Lgs.e("cant find class loader");
            return;
        }
        try {
            // Needs an accessible no-argument constructor; any failure is logged and packInApi
            // stays null.
            Object packInObj = loader.loadClass("com.netease.yofun.wrapper.PackInApiImpl").newInstance();
            if (packInObj instanceof HubApi) {
                packInApi = (HubApi) packInObj;
            }
        } catch (Exception e) {
            Lgs.e("applicationAttach fail with reason:", e);
            return;
        }
        // Also reached when the loaded object does not implement HubApi.
        if (packInApi == null) {
            Lgs.e("applicationAttach fail, can't find class", "com.netease.yofun.wrapper.PackInApiImpl");
            return;
        }
        packInApi.applicationAttach(application);
        // Registering this manager makes the wrapper's callbacks come back through the on-methods
        // here.
        packInApi.register(this);
        // Called after the wrapper's own attach, so its info is ready.
        applyInfo(packInApi.getInfo());
        Lgs.v("done applicationAttach");
    }

    @Override
    public void applicationCreate(@NonNull Application application) {
        if (packInApi != null) {
            packInApi.applicationCreate(application);
        }
    }

    @Override
    public Application getApplication() {
        if (application == null) {
            throw new IllegalArgumentException("init error, please call Api.getInstance().applicationAttach at application attachBaseContext");
        }
        return application;
    }

    @Override
    public ApiInfo getInfo() {
        return apiInfo;
    }

    @Override
    public void login(@NonNull final Activity activity) {
        // Kept so that a failed registration can schedule a delayed logout on it; cleared on
        // failure or after registration.
        this.activity = activity;
        AccountInit.InitCallbacks.initValidated(packedIn, new AccountInit.ResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                // A failed check is reported through onLogin, which clears the activity and tells
                // every listener.
                if (0 != code) {
                    onLogin(code, msg, new UserInfo());
                    return;
                }
                if (packInApi != null) {
                    packInApi.login(activity);
                }
            }
        });
    }

    @Override
    public void logout(@NonNull Activity activity) {
        if (packInApi != null) {
            packInApi.logout(activity);
        }
    }

    @Override
    public void onInit(int code, String msg) {
        for (HubAction action : actions) {
            // Null entries are skipped; a HashSet can hold one null.
            if (action == null) {
                continue;
            }
            action.onInit(code, msg);
        }
    }

    @Override
    public void onLogin(int code, String msg, @NonNull UserInfo info) {
        // Success is not broadcast here; LoginResultHandler.onRegistered tells the listeners once
        // registration ends.
        if (code == 0) {
            AccountInit.register(info, new LoginResultHandler(this));
            return;
        }
        activity = null;
        for (HubAction action : actions) {
            if (action == null) {
                continue;
            }
            action.onLogin(code, msg, info);
        }
    }

    @Override
    public void onLogout() {
        for (HubAction action : actions) {
            if (action == null) {
                continue;
            }
            action.onLogout();
        }
    }

    @Override
    public void onPay(int code, String msg, @NonNull PayInfo info) {
        for (HubAction action : actions) {
            if (action == null) {
                continue;
            }
            action.onPay(code, msg, info);
        }
    }

    @Override
    public void onQuit(boolean hasQuit) {
        for (HubAction action : actions) {
            if (action == null) {
                continue;
            }
            action.onQuit(hasQuit);
        }
    }

    @Override
    public void onSplash() {
        for (HubAction action : actions) {
            if (action == null) {
                continue;
            }
            action.onSplash();
        }
    }

    @Override
    public void pay(@NonNull final Activity activity, @NonNull final PayInfo info) {
        AccountInit.InitCallbacks.initForPay(new AccountInit.ResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                // A failed pay check is sent to the listeners with an empty PayInfo.
                if (code != 0) {
                    onPay(code, msg, new PayInfo());
                    return;
                }
                if (packInApi != null) {
                    packInApi.pay(activity, info);
                }
            }
        });
    }

    @Override
    public void quit(@NonNull Activity activity) {
        if (packInApi != null) {
            packInApi.quit(activity);
        }
    }

    @Override
    public void register(@NonNull HubAction action) {
        actions.add(action);
    }

    @Override
    public void setDebugMode(boolean enable) {
        Lgs.setDebug(enable);
        if (packInApi != null) {
            packInApi.setDebugMode(enable);
        }
    }

    @Override
    public void splashCreate(@NonNull Activity activity) {
        // The wrapper's splashCreate runs only after init; SplashCallback may call this method
        // again to retry.
        AccountInit.InitCallbacks.init(new SplashCallback(this, activity));
    }

    @Override
    public void unregister(@NonNull HubAction action) {
        actions.remove(action);
    }
}
