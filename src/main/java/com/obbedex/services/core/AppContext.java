package com.obbedex.services.core;

import android.content.Context;

/**
 * The application's context, handed in once by the app at its start.
 */
public class AppContext {
    private static Context context;

    public static void setContext(Context context) {
        AppContext.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
