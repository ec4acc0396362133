/*
 * Collects device, SIM, network and package facts as strings for request bodies. Most getters
 * catch exceptions and return "" or a fixed code, so a missing permission or service gives an
 * empty field rather than a crash. getDeviceInfoJson gathers the individual getters into a
 * DeviceInfoEntity and serializes it with JSONHelper, while getMchId, getChannel and
 * getVersionName read manifest meta-data and package info. Nothing is cached: each call queries
 * the system services again. The class also holds shared trust-manager and hostname-verifier
 * instances.
 */
package com.lorrotro.webpay.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.lorrotro.webpay.entity.DeviceInfoEntity;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

public class DeviceUtil {

    public static String getModel() {
        try {
            return Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns "" only when the lookup throws; a null from TelephonyManager is passed through as
     * null.
     */
    public static String getDeviceId(Context context) {
        String imei = "";
        try {
            // "phone" is the string value of Context.TELEPHONY_SERVICE.
            TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
            imei = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    public static String getOsVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSubscriberId(Context context) {
        String subscriberId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
            subscriberId = tm.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subscriberId;
    }

    public static String getManufacturer() {
        try {
            return Build.MANUFACTURER;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getScreenWidth(Context context) {
        try {
            // Pixel width of the default display as decimal text, e.g. 1080 becomes "1080"; any
            // failure gives "".
            return "" + ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getWidth();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getScreenHeight(Context context) {
        try {
            return "" + ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Maps the subscriber ID prefix to a code: an empty or null ID gives "0", 46000 or 46002 gives
     * "1", 46003 gives "2", and 46001 gives "3". Any other prefix keeps "0", and an exception
     * gives "". Example: "460011234567890" starts with 46001, so the result is "3".
     */
    public static String getOperatorType(Context context) {
        String str = "";
        try {
            // The initial "0" is what an ID with an unmatched prefix returns.
            str = "0";
            String imsi = getSubscriberId(context);
            if (TextUtils.isEmpty(imsi)) {
                str = "0";
            } else if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                str = "1";
            } else if (imsi.startsWith("46001")) {
                str = "3";
            } else if (imsi.startsWith("46003")) {
                str = "2";
            }
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    /**
     * Returns "0" when there is no connected network, "100" for Wi-Fi, "3" or "2" for a mobile
     * radio classed as 3G or 2G, "0" for a mobile link with a proxy or for other transports, and
     * "" on any exception.
     */
    public static String getNetworkType(Context context) {
        String str = "";
        try {
            str = "0";
            NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "0";
            } else if (info.getTypeName().equalsIgnoreCase("WIFI")) {
                return "100";
            } else {
                if (info.getTypeName().equalsIgnoreCase("MOBILE")) {
                    // A mobile connection with a default proxy host is reported as "0" without
                    // looking at the radio type.
                    if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
                        boolean _3G;
                        // Each radio type is reduced to a boolean. Types not listed, such as
                        // NETWORK_TYPE_UNKNOWN, fall to default and count as 2G. Example:
                        // NETWORK_TYPE_LTE sets true, giving "3G" and then "3".
                        switch (((TelephonyManager) context.getSystemService("phone")).getNetworkType()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                                _3G = false;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                                _3G = false;
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                                _3G = true;
                                break;
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                                _3G = false;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                _3G = true;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                _3G = true;
                                break;
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                                _3G = false;
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                                _3G = true;
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                                _3G = true;
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                                _3G = true;
                                break;
                            // No category above 3G is reported.
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_LTE:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            case TelephonyManager.NETWORK_TYPE_NR:
                                _3G = true;
                                break;
                            default:
                                _3G = false;
                                break;
                        }
                        if (_3G) {
                            str = "3G";
                        } else {
                            str = "2G";
                        }
                    } else {
                        str = "0";
                    }
                    // The intermediate "3G"/"2G" label is converted to the numeric code that is
                    // returned.
                    if (str.equals("3G")) {
                        return "3";
                    } else if (str.equals("2G")) {
                        return "2";
                    } else {
                        return "0";
                    }
                }
                // Connected networks that are neither Wi-Fi nor mobile, e.g. Ethernet, give "0".
                return "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads "mch_id" from application meta-data. A missing key yields null from Bundle.getString,
     * while missing meta-data or an unknown package yields "".
     */
    public static String getMchId(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (!(applicationInfo == null || applicationInfo.metaData == null)) {
                return applicationInfo.metaData.getString("mch_id");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getChannel(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (!(applicationInfo == null || applicationInfo.metaData == null)) {
                // replace removes every occurrence of "liuqn_", not only a leading one; e.g.
                // "liuqn_42" becomes "42".
                String channelId = applicationInfo.metaData.getString("channel");
                if (channelId != null) {
                    channelId = channelId.replace("liuqn_", "");
                }
                LogUtil.logError("EEEEEchannelIdchannelIdchannelIdchannelId=======" + channelId);
                // A missing or empty channel falls through to "0", so callers never receive null
                // from this method.
                if (!TextUtils.isEmpty(channelId)) {
                    return channelId;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "0";
    }

    public static String getPackageName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Calls each getter once and fills one entity. If the width or height lookup fails, screenSize
     * keeps only the separator, e.g. "x1920".
     */
    public static String getDeviceInfoJson(Context context) {
        DeviceInfoEntity deviceInfo = new DeviceInfoEntity();
        deviceInfo.setAndroidId(getAndroidId(context));
        deviceInfo.setManufacturer(getManufacturer());
        deviceInfo.setDeviceId(getDeviceId(context));
        deviceInfo.setSubscriberId(getSubscriberId(context));
        deviceInfo.setOperatorType(getOperatorType(context));
        deviceInfo.setMacAddress(getMacAddress(context));
        deviceInfo.setNetworkType(getNetworkType(context));
        deviceInfo.setOsVersion(getOsVersion());
        deviceInfo.setPackageName(getPackageName(context));
        // Density is the float's text form, e.g. 2.75 becomes "2.75".
        deviceInfo.setDensity((context.getResources().getDisplayMetrics().density) + "");
        deviceInfo.setScreenSize(getScreenWidth(context) + "x" + getScreenHeight(context));
        deviceInfo.setModel(getModel());
        // JSONHelper serializes the entity through its getters, so a field without a matching getX
        // method is left out of the JSON.
        return JSONHelper.toJson(deviceInfo).toString();
    }

    public static TrustManager[] trustManagers = new HttpsTrustManager[]{new HttpsTrustManager()};

    public static HostnameVerifier hostnameVerifier = new HttpsHostnameVerifier();

    public static String getAndroidId(Context context) {
        try {
            // Settings.System.getString returns null when the key is absent, and that null is
            // passed through; only an exception gives "".
            return Settings.System.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns true only when an active network exists and reports isAvailable; a failed lookup
     * counts as unavailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = null;
        try {
            activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) ? false : true;
    }

    /**
     * Three outcomes are possible: the Wi-Fi MAC string, null when getConnectionInfo returns null,
     * or "no_have" when the lookup throws, since str still holds its initial value then.
     */
    public static String getMacAddress(Context context) {
        String str = "no_have";
        try {
            WifiInfo info = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo();
            if (info != null) {
                str = info.getMacAddress();
            } else {
                str = null;
            }
            return str;
        } catch (Exception e) {
            return str;
        }
    }
}
