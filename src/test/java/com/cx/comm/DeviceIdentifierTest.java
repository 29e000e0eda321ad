/*
 * Checks how DeviceIdentifier settles on one device id across three stores: the plugin preference
 * cx_did_key, a file under system/settings on external storage and a file in the plugin folder,
 * both files named by the MD5 of com.cx.plugin. freshDeviceId clears the private singleton by
 * reflection so each call reads the stores again. The tests show the lookup order prefs, settings
 * file, plugin file; that the first non-empty value is copied only into empty stores; and that a
 * new id is built as JSON from the manufacturer and the Android id, falling back to the telephony
 * id.
 */
package com.cx.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cx.comm.storage.DeviceIdentifier;
import com.cx.comm.storage.HashUtil;
import com.cx.comm.storage.PluginPrefs;
import com.cx.comm.storage.StorageDirs;
import com.cx.puse.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdentifierTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File settingsFile;
    private File pluginFile;

    @Before
    public void mountStorage() {
        // Mounted so the two file stores, which live on external storage, can be read and written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both files share this name, the 32-character MD5 hex of the plugin package.
        String name = HashUtil.hash("com.cx.plugin");
        settingsFile = new File(Environment.getExternalStorageDirectory() + "/system/settings", name);
        pluginFile = new File(StorageDirs.getPluginDir(context), name);
    }

    private static String freshDeviceId() throws Exception {
        // The instance is cached in the private static sInstance; nulling it makes getInstance
        // build a new one that consults the stores again.
        Field instance = DeviceIdentifier.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return DeviceIdentifier.getInstance().getDeviceId();
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private String prefs() {
        return PluginPrefs.getString2(context, "cx_did_key", "");
    }

    @Test
    public void allStoresEmptyBuildsIdAndFillsEachStore() throws Exception {
        // With every store empty a new id is built, and its tail carries this Android id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "aid42");
        String id = freshDeviceId();
        // The id is passed as the assert message so a failure prints it.
        assertTrue(id, id.startsWith("{\"manufacturer\":\"" + Build.MANUFACTURER + "\", "));
        assertTrue(id, id.endsWith("\"android_id\":\"aid42\"}"));
        // A freshly built id is written back to all three stores.
        assertEquals(id, prefs());
        assertEquals(id, read(settingsFile));
        assertEquals(id, read(pluginFile));
        // Without clearing the singleton, getInstance keeps returning the cached id.
        assertEquals(id, DeviceIdentifier.getInstance().getDeviceId());
    }

    @Test
    public void firstSurvivingStoreWinsAndIsCopiedIntoEmptyOnes() throws Exception {
        // Only the plugin file holds a value, so it wins and fills the prefs and the settings
        // file.
        write(pluginFile, "cx");
        assertEquals("cx", freshDeviceId());
        assertEquals("cx", prefs());
        assertEquals("cx", read(settingsFile));

        // Emptying the prefs while the settings file gets a value leaves two filled files, and the
        // settings file must win over the plugin file.
        PluginPrefs.putString(context, "cx_did_key", "");
        write(settingsFile, "settings");
        assertEquals("settings", freshDeviceId());
        assertEquals("settings", prefs());
        // A store that already holds a value is not overwritten, so the plugin file keeps cx.
        assertEquals("cx", read(pluginFile));

        // A non-empty prefs value comes first of all the stores.
        PluginPrefs.putString(context, "cx_did_key", "prefs");
        assertEquals("prefs", freshDeviceId());
        assertEquals("settings", read(settingsFile));
    }

    @Test
    public void hashedIdIsMd5OfDeviceId() throws Exception {
        // A stored id means none is built, so the hashed id below is the MD5 hex of the raw id
        // abc.
        PluginPrefs.putString(context, "cx_did_key", "abc");
        freshDeviceId();
        assertEquals("900150983cd24fb0d6963f7d28e17f72",
                DeviceIdentifier.getInstance().getHashedDeviceId());
    }

    @Test
    public void emptyAndroidIdFallsBackToTelephonyId() throws Exception {
        // An empty Android id counts as missing, so the telephony id set on the shadow
        // TelephonyManager fills the android_id field.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        Shadows.shadowOf(context.getSystemService(TelephonyManager.class)).setDeviceId("imei7");
        assertTrue(freshDeviceId().endsWith("\"android_id\":\"imei7\"}"));
    }

    @Test
    public void noContextYetBuildsIdWithoutAndroidId() throws Exception {
        // With storage unmounted and no published context, the id must still be built, with an
        // empty android_id instead of an exception.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        AppContextHolder.appContext = null;
        try {
            assertTrue(freshDeviceId().endsWith("\"android_id\":\"\"}"));
        } finally {
            // Restores the context for any later test that reads it.
            AppContextHolder.appContext = context;
        }
    }
}
