/*
 * Keeps a process-wide static handle on the running Application so code without a Context can
 * reach one.
 */
package com.cx.puse;

import android.app.Application;
import android.content.Context;

/**
 * The application class. It publishes itself as {@link #appContext} in attachBaseContext, because
 * providers are installed before onCreate and ApkHZProvider already needs it when it loads.
 */
public class AppContextHolder extends Application {
    public static Context appContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Stores the Application itself rather than base.
        appContext = this;
    }
}
