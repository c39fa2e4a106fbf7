/*
 * Collects analytics events on a background thread, writes each one to a cache file and then
 * queues background work on that file. GameEvents holds one GameEventLogger behind the
 * EventTracker interface. Callers fetch it with getTracker, call start with an SdkInfo, then track
 * events. Every change to the shared params map and every event build runs inside a Runnable
 * posted to the worker handler, so the map is only touched on a worker thread. Before start or
 * after release there is no handler, so posted work is dropped silently, though setDebug and
 * setInfo still update their fields.
 */
package com.obbedex.services.analysis;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.obbedex.services.core.AppContext;
import com.obbedex.services.core.WorkService;
import com.obbedex.services.util.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class GameEvents {

    public interface EventTracker {

        @UiThread
        void start(SdkInfo sdkInfo);

        @UiThread
        void setDebug(boolean debug);

        @UiThread
        void trackEvent(@NonNull String event);

        @UiThread
        void putParam(String key, String value);

        @UiThread
        void trackEventWithParams(@NonNull String event,
                @NonNull HashMap<String, Object> properties);

        @UiThread
        void release();
    }

    public static class GameEventLogger implements EventTracker {
        /**
         * Written on the caller's thread and read inside worker Runnables, hence volatile; it sets
         * the source param and decides whether events are logged.
         */
        private volatile boolean debugMode = false;
        /**
         * Set by start and cleared by release. start checks it together with workerThread to
         * choose between reusing the thread and making a new one, and setDebug's Runnable checks
         * it before writing source.
         */
        private volatile boolean started = false;
        /**
         * The Runnables read this field when they run, not when they are posted, so a later
         * setInfo changes the values and cachePath used even by work already queued.
         */
        private SdkInfo sdkInfo;
        /**
         * Base fields copied into every event; only worker Runnables read or change it.
         */
        private HashMap<String, Object> params = new HashMap<>(11);

        @Nullable
        private HandlerThread workerThread;

        @Nullable
        private Handler workerHandler;

        @Override
        public void start(SdkInfo sdkInfo) {
            // A second start while running keeps the existing thread and only swaps in the new
            // info; after release workerThread is null, so a fresh thread and handler are built.
            if (started && workerThread != null) {
                setInfo(sdkInfo);
                return;
            }
            workerThread = new HandlerThread("mumu_sdk_game_event");
            workerThread.start();
            started = true;
            // The handler must exist before setInfo runs, or post would drop setInfo's Runnable
            // and params would never get the base fields.
            workerHandler = new Handler(workerThread.getLooper());
            setInfo(sdkInfo);
        }

        /**
         * sdkInfo must not be null, because its debug field is read right here on the caller's
         * thread. The Runnable reads the field rather than the argument, so if a second setInfo
         * lands before the first Runnable runs, both write the newer values.
         */
        public void setInfo(SdkInfo sdkInfo) {
            this.sdkInfo = sdkInfo;
            this.debugMode = sdkInfo.debug;
            post(new Runnable() {
                @Override
                public void run() {
                    params.put("project", GameEventLogger.this.sdkInfo.project);
                    params.put("app_id", GameEventLogger.this.sdkInfo.appId);
                    params.put("source", debugMode ? "debug" : "release");
                    params.put("udid", GameEventLogger.this.sdkInfo.udid);
                    params.put("sdk_channel", GameEventLogger.this.sdkInfo.sdkChannel);
                    params.put("sdk_ver", GameEventLogger.this.sdkInfo.sdkVersion);
                    params.put("android_id", GameEventLogger.this.sdkInfo.androidId);
                }
            });
        }

        @Override
        public void putParam(final String key, final String val) {
            post(new Runnable() {
                @Override
                public void run() {
                    params.put(key, val);
                }
            });
        }

        @Override
        public void setDebug(boolean debug) {
            // The flag changes at once, even for events already queued, because their Runnables
            // read debugMode when they run; the source param changes only when this Runnable runs
            // and only if started is still true then.
            this.debugMode = debug;
            post(new Runnable() {
                @Override
                public void run() {
                    if (started) {
                        params.put("source", debugMode ? "debug" : "release");
                    }
                }
            });
        }

        @Override
        public void trackEvent(@NonNull final String type) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The copy keeps per-event keys out of params. logtime is in whole seconds by
                    // integer division, for example 5999 ms gives 5.
                    HashMap<String, Object> event = new HashMap<>(params);
                    event.put("type", type);
                    event.put("logtime", System.currentTimeMillis() / 1000L);
                    if (debugMode) {
                        Logger.debug("game event:" + type + ">>" + new JSONObject(event).toString());
                    }
                    new FileCache().fromData(event).save(sdkInfo.cachePath);
                    // Queued after the save, so the upload finds the file.
                    WorkService.enqueue(AppContext.getContext(), sdkInfo.cachePath);
                }
            });
        }

        @Override
        public void trackEventWithParams(@NonNull final String type,
                @NonNull final HashMap<String, Object> properties) {
            // The caller's map is copied here, so the worker never reads or changes it.
            final HashMap<String, Object> event = new HashMap<>(properties);
            post(new Runnable() {
                @Override
                public void run() {
                    // putAll runs first, so shared params replace any caller keys with the same
                    // name, and type and logtime replace both.
                    event.putAll(params);
                    event.put("type", type);
                    event.put("logtime", System.currentTimeMillis() / 1000L);
                    if (debugMode) {
                        Logger.debug("game event:" + type + ">>" + new JSONObject(event).toString());
                    }
                    // Same save-then-enqueue order as trackEvent, using the same sdkInfo.cachePath
                    // for both kinds of event.
                    new FileCache().fromData(event).save(sdkInfo.cachePath);
                    WorkService.enqueue(AppContext.getContext(), sdkInfo.cachePath);
                }
            });
        }

        @Override
        public void release() {
            // After release, post drops every call until start builds a new thread. Params keep
            // their last values. Runnables already queued still run before the thread ends.
            started = false;
            if (workerThread != null) {
                workerThread.quitSafely();
                workerThread = null;
            }
            if (workerHandler != null) {
                workerHandler = null;
            }
        }

        /**
         * There is no handler before the first start and after release, so the Runnable is simply
         * discarded then.
         */
        private void post(Runnable runnable) {
            if (workerHandler != null) {
                workerHandler.post(runnable);
            }
        }
    }

    /**
     * One logger for the process, created when GameEvents is initialized; getTracker returns this
     * same instance every time.
     */
    private static final EventTracker tracker = new GameEventLogger();

    public static EventTracker getTracker() {
        return tracker;
    }

    /**
     * Plain holder passed to start or setInfo. cachePath is both where each event is saved and the
     * argument to WorkService.enqueue, and debug seeds debugMode.
     */
    public static final class SdkInfo {
        public String project;
        public String appId;
        public String sdkVersion;
        public String sdkChannel;
        public String udid;
        public String androidId;
        public String cachePath;
        public String gameId;
        public boolean debug;
    }
}
