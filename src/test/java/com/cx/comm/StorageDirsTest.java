/*
 * Checks where StorageDirs puts its folders: the app cache directory when external storage is
 * unmounted, otherwise the external storage root, with the plugin folder .cxplugin inside that
 * root and .crash inside the plugin folder.
 */
package com.cx.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.cx.comm.storage.StorageDirs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StorageDirsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void unmountedStorageUsesCacheFolder() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Unmounted storage falls back to the cache directory instead of failing.
        assertEquals(context.getCacheDir(), StorageDirs.getStorageDir(context));
        assertEquals(new File(context.getCacheDir(), ".cxplugin"), StorageDirs.getPluginDir(context));
    }

    @Test
    public void mountedStorageHoldsPluginAndCrashFolders() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File external = Environment.getExternalStorageDirectory();
        assertEquals(external, StorageDirs.getStorageDir(context));
        File crash = StorageDirs.getCrashDir(context);
        assertEquals(new File(new File(external, ".cxplugin"), ".crash"), crash);
        // getCrashDir must create the folder, not just name it.
        assertTrue(crash.isDirectory());
    }
}
