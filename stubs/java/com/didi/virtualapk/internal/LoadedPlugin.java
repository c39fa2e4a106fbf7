/*
 * Stand-in for the plugin framework's LoadedPlugin, which is not served by any registry: a plugin
 * jar and the class loader that reads its classes.
 */
package com.didi.virtualapk.internal;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

public class LoadedPlugin {
    private final ClassLoader classLoader;

    public LoadedPlugin(File apk, ClassLoader parent) throws MalformedURLException {
        classLoader = new URLClassLoader(new URL[]{apk.toURI().toURL()}, parent);
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }
}
