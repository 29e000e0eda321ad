/*
 * Reads the telephony device id through TelephonyManager, turning a missing service or a refused
 * permission into null instead of an exception.
 */
package com.cx.comm.storage;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceInfo {
    /**
     * The telephony device id, or null when there is none or the app may not read it.
     */
    @SuppressWarnings("deprecation")
    public static String getAlternateId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null ? tm.getDeviceId() : null;
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
