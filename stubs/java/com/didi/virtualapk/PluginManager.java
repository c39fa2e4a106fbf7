/*
 * Stand-in for the plugin framework's PluginManager, which is not served by any registry. On this
 * JVM a plugin is a jar of classes: loadPlugin keeps a LoadedPlugin that reads the plugin's
 * classes from that file.
 */
package com.didi.virtualapk;

import android.content.Context;

import com.didi.virtualapk.internal.LoadedPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PluginManager {
    private static PluginManager instance;

    private final List<LoadedPlugin> plugins = new ArrayList<>();

    /**
     * One manager per process.
     */
    public static synchronized PluginManager getInstance(Context base) {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * Nothing to set up here: the JVM loads classes without hooks into the framework.
     */
    public void init() {
    }

    /**
     * The plugin's class loader has the hub's class loader as its parent, so the plugin's
     * classes see the hub's types.
     */
    public void loadPlugin(File apk) throws Exception {
        plugins.add(new LoadedPlugin(apk, PluginManager.class.getClassLoader()));
    }

    public List<LoadedPlugin> getAllLoadedPlugins() {
        return plugins;
    }
}
