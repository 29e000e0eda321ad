/*
 * Picks a base directory for plugin files: external storage when it is mounted, otherwise the
 * app's cache directory. The hidden ".cxplugin" folder and its ".crash" subfolder are created
 * there on demand. Any mkdirs failure is ignored, so callers may get a path that does not exist.
 */
package com.cx.comm.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageDirs {
    public static File getExternalStorageDir() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory();
        }
        return null;

    }

    public static File getStorageDir(Context context) {
        File extDir = getExternalStorageDir();
        if (extDir == null) {
            extDir = context.getCacheDir();
        }
        return extDir;

    }

    public static File getPluginDir(Context context) {
        File dir =  new File(getStorageDir(context), ".cxplugin");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getCrashDir(Context context) {
        File dir =  new File(getPluginDir(context), ".crash");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
