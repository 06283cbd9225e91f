package com.zalnolia.joy.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zalnolia.joy.JoyApplication;

public final class AppUtil {

    private AppUtil() {
    }

    /**
     * The string meta-data of the application in the manifest, null when it is absent.
     */
    public static String getMetadata(String name) {
        Context context = JoyApplication.getInstance();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none. getString returns null for a value
            // that is not a string.
            return info.metaData != null ? info.metaData.getString(name) : null;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always be found. If it is not, null is returned below.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The versionName of the installed package, null if it can't be read.
     */
    public static String getVersionName() {
        Context context = JoyApplication.getInstance();
        try {
            // Can be null when the manifest sets no versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
