/*
 * Singleton returning the installed package's versionName. It gives an empty string when the name
 * is unset or the package lookup fails, so callers never get null.
 */
package com.ixvafen.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** 本机与安装包的信息。 */
public final class KbxxDeviceUtils {
    private static final KbxxDeviceUtils INSTANCE = new KbxxDeviceUtils();

    private KbxxDeviceUtils() {
    }

    public static KbxxDeviceUtils getInstance() {
        return INSTANCE;
    }

    public String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
