/*
 * Returns the class loader of a plugin APK loaded through the plugin manager, so code inside that
 * APK can be reached. When no plugin is loaded yet, core.apk is copied from the assets into the
 * app's files directory and loaded from there. The copy overwrites any earlier one, and the first
 * loaded plugin is the one used.
 */
package com.netease.yofun.util;

import android.app.Application;
import android.content.res.AssetManager;

import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.internal.LoadedPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * 加载插件
 */

public class PluginLoader {

    public static ClassLoader getPluginClassLoader(final Application application) {
        PluginManager pluginManager = PluginManager.getInstance(application);
        pluginManager.init();
        // Skipping the copy when a plugin is already loaded keeps repeat calls from rewriting and
        // reloading the APK.
        if (pluginManager.getAllLoadedPlugins().isEmpty()) {
            try {
                File apk = new File(application.getFilesDir(), "core.apk");

                try (final InputStream open = application.getAssets().open("core.apk", AssetManager
                        .ACCESS_BUFFER);
                     FileOutputStream coreApkOutputStream = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies in 1 KB chunks until read reports the end of the stream.
                    while ((len = open.read(buffer)) > 0) {
                        coreApkOutputStream.write(buffer, 0, len);
                    }
                }
                pluginManager.loadPlugin(apk);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        final List<LoadedPlugin> allLoadedPlugins = pluginManager.getAllLoadedPlugins();
        // Null when the copy or load failed and nothing is loaded; such failures are only printed.
        return allLoadedPlugins.isEmpty() ? null : allLoadedPlugins.get(0).getClassLoader();
    }
}
