/*
 * Uploads the event files of one folder to the SDK server as JSON POST bodies. enqueue starts the
 * service with the folder path in an Intent extra. onStartCommand hands the pass to a single
 * background thread, so passes from repeated starts run one after another, and then stops the
 * service with that start's id. Only names ending in FileCache.SUFFIX are read, so temporary files
 * that are still being written are skipped.
 */
package com.obbedex.services.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.obbedex.services.analysis.FileCache;
import com.obbedex.services.api.ApiClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the cached game events of a folder to the SDK server, off the main thread, one folder
 * pass at a time. A sent file is deleted; a file that fails to send stays for the next pass.
 */
public class WorkService extends Service {
    public static final String EXTRA_CACHE_PATH = "cache_path";

    /**
     * A single thread shared by every instance, so upload passes never overlap.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static void enqueue(Context context, String cachePath) {
        context.startService(new Intent(context, WorkService.class)
                .putExtra(EXTRA_CACHE_PATH, cachePath));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent, or one without the extra, still ends in stopSelf without sending
        // anything.
        final String cachePath = intent == null ? null : intent.getStringExtra(EXTRA_CACHE_PATH);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (cachePath != null) {
                    sendAll(new File(cachePath));
                }
                // stopSelf with this start's id ends the service only if no later start has
                // arrived in the meantime.
                stopSelf(startId);
            }
        });
        // START_NOT_STICKY means the service is not recreated if the process dies; any files left
        // behind wait for the next enqueue.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static void sendAll(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The && short-circuits, so files without the suffix are never opened or sent.
            if (file.getName().endsWith(FileCache.SUFFIX) && send(file)) {
                file.delete();
            }
        }
    }

    private static boolean send(File file) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) {
                body.write(buffer, 0, len);
            }
            in.close();
            // The host is read from ApiClient for each file at send time.
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    ApiClient.getInstance().getHost() + "/api/v1/game_event").openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            body.writeTo(out);
            out.close();
            int status = connection.getResponseCode();
            connection.disconnect();
            // Any status outside 200–299, and any exception while reading the file or sending it,
            // counts as a failure.
            return status >= 200 && status < 300;
        } catch (Exception e) {
            return false;
        }
    }
}
