/*
 * Covers PluginPrefs, which keeps plugin settings in the plugin_dynamic_ad preference file: a set
 * of uninstalled package names, boolean and string values read back through the getX2 methods, and
 * Serializable objects stored under a key.
 */
package com.cx.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cx.comm.storage.PluginPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginPrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void uninstalledSetAddsOnceRemovesAndClears() {
        PluginPrefs.addUninstalled(context, "a");
        // Adding a twice leaves one entry, and each entry maps the name to itself.
        PluginPrefs.addUninstalled(context, "a");
        PluginPrefs.addUninstalled(context, "b");
        assertEquals(new HashSet<>(Arrays.asList("a", "b")),
                PluginPrefs.getAllUninstalled(context).keySet());
        assertEquals("a", PluginPrefs.getAllUninstalled(context).get("a"));
        // Removing a leaves only b, and clear then empties the set.
        PluginPrefs.removeUninstalled(context, "a");
        assertEquals(1, PluginPrefs.getAllUninstalled(context).size());
        PluginPrefs.clearUninstalled(context);
        assertTrue(PluginPrefs.getAllUninstalled(context).isEmpty());
    }

    @Test
    public void booleanAndStringValuesFallBackToDefaults() {
        // Unset keys return the caller's default.
        assertTrue(PluginPrefs.getBoolean2(context, "flag", true));
        assertEquals("none", PluginPrefs.getString2(context, "key", "none"));
        PluginPrefs.putBoolean(context, "flag", false);
        PluginPrefs.putString(context, "key", "value");
        assertFalse(PluginPrefs.getBoolean2(context, "flag", true));
        assertEquals("value", PluginPrefs.getString2(context, "key", "none"));
    }

    @Test
    public void objectsRoundTripAndNonSerializableStoresNothing() {
        List<String> list = new ArrayList<>(Arrays.asList("x", "y"));
        PluginPrefs.putObject(context, "list", list);
        // The list must come back equal in content.
        assertEquals(list, PluginPrefs.<List<String>>getObject(context, "list"));
        // An object that cannot be serialized is dropped: reading gives null and the key is never
        // written to the preference file.
        PluginPrefs.putObject(context, "thing", new Object());
        assertNull(PluginPrefs.getObject(context, "thing"));
        assertFalse(context.getSharedPreferences("plugin_dynamic_ad", Context.MODE_PRIVATE)
                .contains("thing"));
    }
}
