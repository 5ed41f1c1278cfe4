/*
 * Lazily created singleton offering one permission check.
 */
package com.calribex.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtil {

    private static DeviceUtil instance;

    public static DeviceUtil getInstance() {
        if (instance == null) {
            instance = new DeviceUtil();
        }
        return instance;
    }

    /**
     * 是否已获得该权限
     */
    public boolean selfPermissionGranted(Context context, String permission) {
        // Context.checkSelfPermission exists from API level 23, so this call needs a device at
        // that level or newer.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
