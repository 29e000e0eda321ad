/*
 * Produces one device id per process and keeps copies in three stores: the "plugin" preferences, a
 * file under external "/system/settings" and a file in the StorageDirs plugin directory.
 * getDeviceId reads all three and takes the first non-empty value. Only when all three are empty
 * does it build a new id from Build fields and the Android ID, and it then writes the id into each
 * store that was empty. The singleton caches both the id and its hash, so later calls skip
 * storage.
 */
package com.cx.comm.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import com.cx.puse.AppContextHolder;

public class DeviceIdentifier {
    private String deviceId;
    private String hashedDeviceId;

    private final String didKey = "cx_did_key";

    private final String settingsPath = "/system/settings";

    /**
     * Both file stores use this name, taken from HashUtil.hash of a fixed string.
     */
    private String getPluginFileName() {
        return HashUtil.hash("com.cx.plugin");
    }

    private static volatile DeviceIdentifier sInstance;

    private DeviceIdentifier() {

    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from creating two instances, and volatile makes the finished instance visible to them.
     */
    public static DeviceIdentifier getInstance() {
        if (sInstance == null) {
            synchronized (DeviceIdentifier.class) {
                if (sInstance == null) {
                    sInstance = new DeviceIdentifier();
                }
            }
        }
        return sInstance;
    }

    /**
     * After the first call the cached value is returned, so stores edited later are not reread in
     * this process.
     */
    public String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        }

        String did = "";
        String settings_did = "";
        String cx_did = "";

        Context context = AppContextHolder.appContext;

        // Without a context the preferences are skipped and did stays "", so the file stores
        // decide; a new id then has an empty android_id.
        if (context != null) {
            did = PluginPrefs.getString2(context, didKey, "");
        }

        // Storage state is read once; when it is not mounted, both file stores are skipped for
        // reading and writing, and settingsFile and cx_file stay null.
        String state = Environment.getExternalStorageState();

        boolean isExternalStorageMounted = state.equals(Environment.MEDIA_MOUNTED);

        File settingsFile = null;

        // settings
        if (isExternalStorageMounted) {
            settingsFile = new File(Environment.getExternalStorageDirectory() + settingsPath, getPluginFileName());

            // A missing file is created empty, so the next time it exists but reads as "" and
            // still counts as empty in the choice below.
            if (settingsFile.exists()) {
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(settingsFile);
                    // The file is read in one call into a buffer sized by available() and decoded
                    // with the default charset, which getBytes also uses when the id is written.
                    byte[] buffer = new byte[fileInputStream.available()];
                    fileInputStream.read(buffer);
                    settings_did = new String(buffer);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } else {
                settingsFile.getParentFile().mkdirs();
                try {
                    settingsFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        File cx_file = null;
        // cx
        if (isExternalStorageMounted) {
            // This line is only reached with storage mounted, where getStorageDir returns the
            // external directory without touching context, so context is not used here.
            cx_file = new File(StorageDirs.getPluginDir(context), getPluginFileName());

            if (cx_file.exists()) {
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(cx_file);
                    byte[] buffer = new byte[fileInputStream.available()];
                    fileInputStream.read(buffer);
                    cx_did = new String(buffer);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                cx_file.getParentFile().mkdirs();

                try {
                    cx_file.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Priority is preferences, then the settings file, then the plugin file. Example:
        // preferences empty, settings file "A" and plugin file empty give "A", which is then
        // written to the preferences and the plugin file.
        if (did.length() != 0) {
            deviceId = did;
        } else if (settings_did.length() != 0) {
            deviceId = settings_did;
        } else if (cx_did.length() != 0) {
            deviceId = cx_did;
        } else if (did.length() == 0 && settings_did.length() == 0) {
            // This branch runs only when all three stores are empty; the values are joined as text
            // without escaping, and the resulting string itself becomes the id.
            StringBuilder detail = new StringBuilder();

            detail.append("{" + "\"manufacturer\":\"" + Build.MANUFACTURER + "\", ");
            detail.append("\"brand\":\"" + Build.BRAND + "\", ");
            detail.append("\"device\":\"" + Build.DEVICE + "\", ");
            detail.append("\"model\":\"" + Build.MODEL + "\", ");
            detail.append("\"serial\":\"" + Build.SERIAL + "\", ");
            detail.append("\"fingerprint\":\"" + Build.FINGERPRINT + "\", ");
            detail.append("\"version_sdk_int\":\"" + Build.VERSION.SDK_INT + "\", ");
            detail.append("\"version_release\":\"" + Build.VERSION.RELEASE + "\", ");

            String androidId = context != null ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : null;
            String fallbackId = context != null ? DeviceInfo.getAlternateId(context) : null;

            // A null or empty Android ID falls back to DeviceInfo.getAlternateId, and then to "".
            if (TextUtils.isEmpty(androidId))
                androidId = fallbackId;
            if (TextUtils.isEmpty(androidId))
                androidId = "";

            detail.append("\"android_id\":\"" + androidId + "\"}");

            deviceId = detail.toString();
        }

        // Only stores that were empty when read are written, so a store that already holds a
        // different value keeps it.
        if (did.length() == 0 && context != null) {
            PluginPrefs.putString(context, didKey, deviceId);
        }

        if (settings_did.length() == 0 && isExternalStorageMounted) {
            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(settingsFile);

                fos.write(deviceId.getBytes());

                fos.flush();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (cx_did.length() == 0 && isExternalStorageMounted) {
            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(cx_file);

                fos.write(deviceId.getBytes());

                fos.flush();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return deviceId;
    }

    /**
     * Hashes the getDeviceId result once; a null hash is cached as "", so later calls return it
     * without retrying.
     */
    public String getHashedDeviceId() {
        if (hashedDeviceId != null) {
            return hashedDeviceId;
        }

        String did = getDeviceId();
        if (did != null) {
            hashedDeviceId = HashUtil.hash(did);
        }
        if (hashedDeviceId == null) {
            hashedDeviceId = "";
        }
        return hashedDeviceId;
    }

}
