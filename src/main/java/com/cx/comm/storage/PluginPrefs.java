/*
 * Wraps three SharedPreferences files. "plugin_uninstalled" holds a set of names, each stored with
 * itself as both key and value. "plugin" holds single string and boolean settings, including the
 * id written by DeviceIdentifier. "plugin_dynamic_ad" holds Java-serialized objects as Base64
 * text. Each method opens its file afresh from the given context, so the class keeps no state. The
 * first two files are opened with MODE_MULTI_PROCESS and written with apply, which returns before
 * the disk write finishes, while putObject uses commit, which writes before returning.
 */
package com.cx.comm.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Map;

/**
 * Helpers for the plugin SharedPreferences files.
 */
@SuppressLint("InlinedApi")
public final class PluginPrefs {
    /**
     * Returns every stored name mapped to itself, or an empty map when none have been added.
     */
    public static Map<String, ?> getAllUninstalled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("plugin_uninstalled",
                                                                           Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getAll();
    }

    /**
     * Adding a name that is already present overwrites it with the same value, so duplicates
     * collapse into one entry.
     */
    public static void addUninstalled(Context context, String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("plugin_uninstalled",
                                                                           Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(name, name);
        editor.apply();
    }

    /**
     * Removing an absent name leaves the file unchanged.
     */
    public static void removeUninstalled(Context context, String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("plugin_uninstalled",
                                                                           Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(name);
        editor.apply();

    }

    public static void clearUninstalled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("plugin_uninstalled",
                                                                           Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * value is unboxed by putBoolean, so passing null throws NullPointerException.
     */
    public static void putBoolean(Context context, String name, Boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("plugin",
                                                                           Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    /**
     * Writes to the same "plugin" file that getString2 reads; DeviceIdentifier stores its id
     * through here.
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("plugin",
                                                                           Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * defValue is unboxed as well, so it must not be null.
     */
    public static Boolean getBoolean2(Context context, String name, Boolean defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("plugin",
                                                                           Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getBoolean(name, defValue);
    }

    /**
     * Returns defValue when the key is absent, which DeviceIdentifier relies on to get "" for a
     * missing id.
     */
    public static String getString2(Context context, String name, String defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("plugin",
                                                                           Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(name, defValue);
    }

    /**
     * Reverses putObject by decoding the Base64 text and deserializing it with ObjectInputStream.
     * Returns null when the key is absent or when reading fails, since each exception is only
     * printed. The cast to T is unchecked, so a stored object of another type surfaces as a
     * ClassCastException where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObject(Context context, String name) {
        T result = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences("plugin_dynamic_ad",
                                                                           Context.MODE_PRIVATE);
        if (sharedPreferences.contains(name)) {
            byte[] base64 = Base64.decode(sharedPreferences.getString(name, null), Base64.DEFAULT);

            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            ObjectInputStream ois = null;

            try {
                ois = new ObjectInputStream(bais);
                result = (T) ois.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {

                try {
                    if (bais != null)
                        bais.close();
                    if (ois != null)
                        ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Serializes object with ObjectOutputStream, so it must implement Serializable; otherwise the
     * write throws an IOException that is printed and nothing is stored. The bytes are
     * Base64-encoded into a string entry that getObject reads back under the same name.
     */
    public static void putObject(Context context, String name, Object object) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("plugin_dynamic_ad",
                                                                           Context.MODE_PRIVATE
                                                                           );

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;

        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);

            // 将对象放到OutputStream中
            // 将对象转换成byte数组，并将其进行base64编码
            String objectStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(name, objectStr);
            // 提交修改
            editor.commit();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            try {
                if (baos != null)
                    baos.close();
                if (oos != null)
                    oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

}
