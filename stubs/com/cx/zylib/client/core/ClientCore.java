/*
 * Stand-in for the plugin framework's ClientCore, which hosts this library and can't be had here.
 * It is not rebuilt: it holds just the two members the library calls, and the host package is the
 * running application's own package.
 */
package com.cx.zylib.client.core;

import com.cx.puse.AppContextHolder;

public class ClientCore {
    private static final ClientCore INSTANCE = new ClientCore();

    public static ClientCore getInstance() {
        return INSTANCE;
    }

    public String getHostPackageName() {
        return AppContextHolder.appContext.getPackageName();
    }
}
