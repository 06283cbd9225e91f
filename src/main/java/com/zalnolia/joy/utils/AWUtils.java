/*
 * Builds query-string fragments that describe the app and device for requests and share links, and
 * reads JSON text from assets. getAppParams and getAppShareParams each build their fixed part on
 * the first call that finds the cache null, then reuse that static string. getAppParams adds the
 * network type and ir flag on every call. getPostSharePattern fills a share URL template from the
 * device ID and the cached share params. getMessageKey caches a Base64 MD5 digest of the app name
 * joined with the device ID.
 */
package com.zalnolia.joy.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.zalnolia.joy.AppConstants;
import com.zalnolia.joy.AWConfig;
import com.zalnolia.joy.JoyApplication;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Locale;

public final class AWUtils {
    private static AWUtils instance = null;

    /**
     * Creates the single instance lazily under the class lock. The second null check inside the
     * lock makes two threads that both pass the first check still create only one instance.
     */
    public static AWUtils getInstance() {
        if (instance == null) {
            synchronized (AWUtils.class) {
                if (instance == null) {
                    instance = new AWUtils();
                }
            }
        }
        return instance;
    }

    private AWUtils() {
    }

    public static String getDeviceModel() {
        return Build.MODEL; // 设备型号
    }

    public static String getDeviceSystemVersion() {
        return Build.VERSION.RELEASE; // 系统版本
    }

    /**
     * Queries the telephony service of the application singleton on every call. Only
     * replaceSharePatternInfo uses it.
     */
    private static String getDeviceID(){
        TelephonyManager tel = (TelephonyManager) JoyApplication.getInstance().getSystemService(
                Context.TELEPHONY_SERVICE);
        return tel.getDeviceId();
    }

    /**
     * Once set, this is never reset, so a later change of language or app version does not show
     * until the process restarts.
     */
    private static String appParams = null;

    /**
     * Example: on Wi-Fi with isIRV false, the cached string gets "&net=WIFI&ir=0" appended.
     */
    public static String getAppParams() {
        if (appParams == null) {
            buildAppParams();
        }

        String netType;
        // Any state other than Wi-Fi, including no connection, is reported as WWAN.
        if (NetworkUtil.isWifi()) {
            netType = "WIFI";
        } else {
            netType = "WWAN";
        }

        int irFlag = AWConfig.isIRV() ? 1 : 0;
        return appParams + "&net=" + netType + "&ir=" + irFlag;
    }

    private static String appShareParams = null;

    /**
     * One device ID fills ida, deviceid and openudid. If the package lookup fails, v stays "" and
     * vcode stays 0, and the string is still built.
     */
    private static void buildAppParams() {
        // 拼接应用平台、版本信息、语言、设备型号、系统版本、设备ID
        Context context = JoyApplication.getInstance();
        StringBuffer buf = new StringBuffer();
        TelephonyManager tel = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        String deviceID = tel.getDeviceId();
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = "";
        if (info != null) {
            version = info.versionName;
        }
        int versionCode = 0;
        if (info != null) {
            versionCode = info.versionCode;
        }

        String language = Locale.getDefault().getLanguage();
        // The model is URL-encoded because it can hold spaces; for example "Pixel 7" becomes
        // "Pixel+7". The language is appended as is.
        String model = URLEncoder.encode((Build.MODEL));

        // tz is fixed at 8 and macaddr at NA whatever the device; jb, as and the last flag are
        // always 0.
        buf.append("app=").append(AppConstants.APP_NAME)
                .append("&v=").append(version)
                .append("&vcode=").append(versionCode)
                .append("&ida=").append(deviceID)
                .append("&lang=").append(language)
                .append("&model=").append(model)
                .append("&osv=").append(Build.VERSION.SDK_INT)
                .append("&deviceid=").append(deviceID)
                .append("&phonetype=android")
                .append("&osn=android")
                .append("&macaddr=NA")
                .append("&openudid=").append(deviceID)
                .append("&tz=8")
                .append("&jb=0&as=0&mobclix=0");
        appParams = buf.toString();
    }

    /**
     * Stays null if buildMessageKey throws, so each getMessageKey call retries the build until one
     * succeeds.
     */
    private static String messageKey = null;

    public static String getMessageKey() {
        if (messageKey == null) {
            buildMessageKey();
        }

        return messageKey;
    }

    private static void buildMessageKey() {
        try {// 应用ID与DeviceID组合后取MD5，作为消息key
            Context context = JoyApplication.getInstance();
            TelephonyManager tel = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            String deviceID = tel.getDeviceId();

            MessageDigest md5 = MessageDigest.getInstance("MD5");
            String key = AppConstants.APP_NAME + deviceID;
            // The 16-byte digest encodes to 24 characters. Base64.DEFAULT also appends a line
            // terminator, which stays in the key.
            messageKey = new String(Base64.encode(md5.digest(key.getBytes()), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * _SOURCE_ is left in the result for the caller to replace. postid and fullname remain %s
     * slots for the caller's String.format.
     */
    public static String getPostSharePattern() {
        String sharePattern = "http://share.sample-host.example/p/6y2rkbmYymxELKPG?" +
                "s=_SOURCE_&ida=_IDA_&_DEVICEINFO_&postid=%s&fullname=%s";
        return replaceSharePatternInfo(sharePattern);
    }

    /**
     * No "_DEVICEID_" token appears in the share pattern, so that replace has no effect on it.
     * Both device ID replaces query the telephony service again; a missing ID reads "null", as in
     * the app params. A "%" of the encoded model is doubled, for the caller's String.format.
     */
    private static String replaceSharePatternInfo(String baseString) {
        return baseString
                .replace("_IDA_", String.valueOf(getDeviceID()))
                .replace("_DEVICEID_", String.valueOf(getDeviceID()))
                .replace("_DEVICEINFO_", getAppShareParams().replace("%", "%%"));
    }

    /**
     * Unlike the app params, this string carries no vcode, deviceid, openudid, net or ir values.
     */
    public static String getAppShareParams() {

        if (appShareParams == null) {
            buildShareAppParams();
        }

        return appShareParams;
    }

    private static void buildShareAppParams() {
        Context context = JoyApplication.getInstance();
        StringBuffer buf = new StringBuffer();
        TelephonyManager tel = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        String deviceID = tel.getDeviceId();
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = "";
        if (info != null) {
            version = info.versionName;
        }

        // 获取客户端的国家语言
        String language = Locale.getDefault().getLanguage();
        buf.append("app=" + AppConstants.APP_NAME);
        buf.append("&v=" + version);
        buf.append("&ida=" + deviceID);
        buf.append("&lang=" + language);
        String model = URLEncoder.encode((Build.MODEL));
        buf.append("&model=" + model);
        buf.append("&osv=" + Build.VERSION.SDK_INT);
        buf.append("&phonetype=android");
        buf.append("&osn=android");
        buf.append("&tz=8");
        appShareParams = buf.toString();
    }

    /**
     * 将assets 文件夹里面json文件转成字符串
     * @param name json文件名字
     * @return 文件内容字符串
     */
    public static String getJsonDataByName(String name) {
        // Lines are appended without their line breaks, so "{\n}" reads as "{}". If the open or a
        // read fails, the error is printed and the text read so far is returned; that is "" if the
        // open failed.
        String fileName = String.format("%s.json", name);
        AssetManager am = JoyApplication.getInstance().getResources().getAssets();
        StringBuffer sb = new StringBuffer();
        java.io.BufferedReader br = null;
        try {

            br = new java.io.BufferedReader(new java.io.InputStreamReader(am.open(fileName)));

            while (true) {

                String line = br.readLine();

                if (line == null) {
                    break;
                }
                sb.append(line);
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }finally {
            // Errors on close are ignored, and the text already read is still returned.
            if (br != null) {
                try {
                    br.close();
                    br = null;
                } catch (java.io.IOException e) {
                }
            }
        }
        return sb.toString();
    }

    public static Uri getResourceUri(Context context, int res) {
        return Uri.parse("res://" + context.getPackageName() + "/" + res);
    }
}
