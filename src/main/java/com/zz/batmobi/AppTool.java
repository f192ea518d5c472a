/*
 * Static helpers that read device, app, network, locale and storage facts from Android system
 * services, system properties and /proc, returning most of them as strings. Several results are
 * cached in static fields for the life of the process, some only once a non-empty value turns up,
 * so later changes on the device are not seen. Failures are mostly caught and turned into
 * fallbacks such as "0.0", "unknown", "" or null instead of being thrown.
 */
package com.zz.batmobi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public final class AppTool {
    private static final String TAG = AppTool.class.getName();
    private static String advertisingId;
    private static String androidId = null;
    private static boolean carrierResolved;
    private static String carrier;

    /**
     * Looks in the library's preferences first and asks AdvertisingIdHelper only if that is empty;
     * an id from the helper is cached but not written back to preferences. Because an empty value
     * counts as missing, both lookups repeat on each call until one yields text, and a helper
     * failure is logged and leaves the empty value from preferences or the helper's own result.
     */
    public static String getAdvertisingId(Context context) {
        if (TextUtils.isEmpty(advertisingId)) {
            advertisingId = BatMobiLib.getPrefs(context).getString(
                    "google_advertising_id", "");
        }

        if (TextUtils.isEmpty(advertisingId)) {
            try {
                advertisingId = AdvertisingIdHelper.from(context).getId();
            } catch (Throwable e) {
                LogUtil.out(TAG, e.getMessage(), Log.ERROR);
            }
        }

        return advertisingId;
    }

    public static String getAndroidId(Context context) {
        // Cached once non-null; a null result is looked up again on the next call.
        if (androidId == null) {
            androidId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return androidId;
    }

    private static String appVersion = null;
    /**
     * The first call fixes the value for the process, so a first call with a null context or an
     * unknown package pins "0.0".
     */
    public static String getAppVersion(Context context) {
        if (appVersion == null) {
            if (context == null) {
                appVersion = "0.0";
            } else {
                try {
                    appVersion = context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtil.out(TAG, "Can't get app version. Exception: "
                            + e.getMessage(), Log.ERROR);
                    appVersion = "0.0";
                }
            }
        }

        return appVersion;
    }

    public static String getCarrier(Context context) {
        // carrierResolved makes the lookup happen at most once even when it yields null, so a null
        // context on the first call leaves the carrier null for good. An empty operator string is
        // stored as null.
        if (!carrierResolved) {
            if (context != null) {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    carrier = telephonyManager
                            .getNetworkOperator();
                    if (TextUtils.isEmpty(carrier)) {
                        carrier = null;
                    }
                }
            }

            carrierResolved = true;
        }

        return carrier;
    }

    /**
     * Prefers the SIM country in upper case; a null context or any other failure is caught and
     * printed, and the default locale's country is used instead, which can itself be empty.
     * Nothing is cached.
     */
    public static String getCountry(Context context) {
        String countryIso = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null)
                countryIso = telephonyManager.getSimCountryIso().toUpperCase();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = Locale.getDefault().getCountry()
                    .toUpperCase();
        }
        return countryIso;
    }

    public static int getDeviceType(Context context) {
        int screenLayout = context.getResources()
                .getConfiguration().screenLayout;
        // Masks out the size bits of screenLayout, so large and xlarge screens give 2 and normal,
        // small or undefined give 1.
        boolean isLargeScreen = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        return isLargeScreen ? 2 : 1;
    }

    /**
     * Reads the device id directly on each call, with no caching or fallback.
     */
    public static String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    private static String imsi = null;
    public static String getIMSI(Context context) {
        // A null subscriber id is replaced by "000", and that value is cached like a real one.
        if (imsi == null) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imsi = telephonyManager.getSubscriberId();
            if (imsi == null) {
                imsi = "000";
            }
        }
        return imsi;
    }

    /**
     * Asks the GPS and network providers separately so that a missing provider or denied
     * permission on one still lets the other answer; each failure is only logged.
     */
    public static Location getLastKnownLocation(Context context) {
        Location lastGpsLocation = null;
        Location lastNetworkLocation = null;
        Location lastKnownLocation = null;
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {
            try {
                lastGpsLocation = locationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } catch (SecurityException e) {
                LogUtil.out(TAG,
                        "Failed to retrieve GPS location: access appears to be disabled.",
                        Log.DEBUG);
            } catch (IllegalArgumentException e) {
                LogUtil.out(TAG,
                        "Failed to retrieve GPS location: device has no GPS provider.",
                        Log.DEBUG);
            }

            try {
                lastNetworkLocation = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } catch (SecurityException e) {
                LogUtil.out(
                        TAG,
                        "Failed to retrieve network location: access appears to be disabled.",
                        Log.DEBUG);
            } catch (IllegalArgumentException e) {
                LogUtil.out(TAG,
                        "Failed to retrieve network location: device has no network provider.",
                        Log.DEBUG);
            }

            if (lastGpsLocation != null || lastNetworkLocation != null) {

                if (lastGpsLocation != null && lastNetworkLocation != null) {
                    // Keeps the newer fix by timestamp; on equal times the network fix wins
                    // because the test is strictly greater. The result is null when the manager or
                    // both fixes are missing.
                    boolean gpsLocationMoreRecent = (lastGpsLocation.getTime() > lastNetworkLocation
                            .getTime());
                    if (gpsLocationMoreRecent) {
                        lastKnownLocation = lastGpsLocation;
                    } else {
                        lastKnownLocation = lastNetworkLocation;
                    }
                } else if (lastGpsLocation != null) {
                    lastKnownLocation = lastGpsLocation;
                } else {
                    lastKnownLocation = lastNetworkLocation;
                }
            }
        }

        return lastKnownLocation;
    }

    public static int getLatestVersion(Context context) {
        SharedPreferences prefs = JarUpdater.getPrefs(context);
        // Parses the stored version string through JarUpdater and never returns less than 206006,
        // so a missing or lower stored value gives that floor.
        String latestVersion = prefs.getString(
                "batmobi_file_latest", "");
        int version = JarUpdater.parseJarVersion(latestVersion);
        if (version <= 206006) {
            version = 206006;
        }
        return version;
    }

    public static String getLatitude(Context context) {
        // Each call queries the providers anew, so latitude and longitude fetched through separate
        // calls can come from different fixes.
        Location lastKnownLocation = getLastKnownLocation(context);
        if (lastKnownLocation != null) {
            return String.valueOf(lastKnownLocation.getLatitude());
        }

        return null;
    }

    public static String getLauguage(Context mContext) {
        // Builds lowercase language_country from the default locale, such as en_us; a locale
        // without a country gives a trailing underscore, such as en_. The context is not used.
        Locale loLocale = Locale.getDefault();
        String loLanguage = loLocale.getLanguage().toLowerCase();
        String loCountry = loLocale.getCountry().toLowerCase();
        return String.format("%s_%s", loLanguage, loCountry);
    }

    public static String getLongitude(Context context) {
        Location lastKnownLocation = getLastKnownLocation(context);
        if (lastKnownLocation != null) {
            return String.valueOf(lastKnownLocation.getLongitude());
        }

        return null;
    }

    public static String getModelName() {
        // Uses the ro.yunos.model system property when it has a value and Build.MODEL otherwise.
        String loCanonicalDeviceModel = getSystemProperties("ro.yunos.model");
        if (TextUtils.isEmpty(loCanonicalDeviceModel))
            loCanonicalDeviceModel = Build.MODEL;

        return loCanonicalDeviceModel;
    }

    public static String getNetworkType(Context context) {
        String networkType = "unknown";
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                // Only an available, connected active network is classified; any other state, and
                // any type or subtype not listed below, stays "unknown". Exceptions are printed
                // and also give "unknown".
                if (info != null && info.isAvailable()
                        && info.getState() == NetworkInfo.State.CONNECTED) {
                    switch (info.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            networkType = "unknown";
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            networkType = "GPRS";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            networkType = "EDGE";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            networkType = "UMTS";
                            break;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            networkType = "CDMA";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            networkType = "EVDO0";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            networkType = "EVDOA";
                            break;
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            networkType = "1xRTT";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            networkType = "HSDPA";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            networkType = "HSUPA";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            networkType = "HSPA";
                            break;
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            networkType = "IDEN";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            networkType = "EVDOB";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkType = "LTE";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            networkType = "EHRPD";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkType = "HSPAP";
                            break;
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            networkType = "GSM";
                            break;
                        default:
                            networkType = "unknown";
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        networkType = "WIFI";
                        break;

                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                    case ConnectivityManager.TYPE_MOBILE_SUPL:
                    case ConnectivityManager.TYPE_WIMAX:
                        networkType = "unknown";
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkType;
    }

    public static String getOrientation(Context mContext) {
        String loOrientation = "";

        if (mContext == null)
            return loOrientation;

        int loOrientationInt = mContext.getResources().getConfiguration().orientation;
        // Any orientation other than landscape, undefined included, reports portrait; a null
        // context gives "".
        switch (loOrientationInt) {
        case Configuration.ORIENTATION_LANDSCAPE:
            loOrientation = "landscape";
            break;
        default:
            loOrientation = "portrait";
            break;
        }

        return loOrientation;
    }

    public static int getOsVersion(Context context) {
        // Ignores the context and returns the running platform's API level.
        return Build.VERSION.SDK_INT;
    }

    public static String getPackageName(Context context) {
        return context.getApplicationInfo().packageName;
    }

    public static String getRomSpace(Context mContext) {
        String retVal = "";
        try {
            File loDataDirectory = Environment.getDataDirectory();
            StatFs loStatFs = new StatFs(loDataDirectory.getPath());
            // Reports the total size of the data partition, not its free space, in whole
            // megabytes: 1,000,000 blocks of 4096 bytes make 4,096,000,000 bytes and so 3906. The
            // counts are held in longs, so the product cannot overflow int. Any failure gives "".
            long loBlockCount = loStatFs.getBlockCount();
            long loBlockSize = loStatFs.getBlockSize();
            long loTotal = loBlockCount * loBlockSize;
            long loSpace = loTotal / 1024 / 1024;
            retVal = loSpace + "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }

    public static String getScreenSize(Context mContext) {
        if (mContext == null)
            return "";

        WindowManager loWindowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // Formats the default display as width*height, such as "1080*1920"; a null context gives
        // "".
        int width = loWindowManager.getDefaultDisplay().getWidth();
        int height = loWindowManager.getDefaultDisplay().getHeight();
        return width + "*" + height;
    }

    @SuppressLint("NewApi")
    public static SharedPreferences getSharedPreferences(
            String prefs_name, Context context) {
        if (context == null) {
            return null;
        } else {
            // Above API 10 the file is opened with MODE_MULTI_PROCESS so values written by another
            // process are reloaded; a null context gives null.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
                return context.getSharedPreferences(prefs_name,
                        Context.MODE_MULTI_PROCESS);
            else {
                return context.getSharedPreferences(prefs_name,
                        Context.MODE_PRIVATE);
            }
        }

    }

    public static String getSystemProperties(String key) {
        String retVal = "";
        try {
            // Calls the hidden android.os.SystemProperties.get(key, "") by reflection, so an unset
            // key yields "". Each listed reflection failure is printed and also leaves "". For a
            // static method, the receiver passed to invoke is ignored.
            Class cls = Class.forName("android.os.SystemProperties");
            Method loSystemProperties_get = cls.getDeclaredMethod("get",
                    new Class[] { String.class, String.class });
            retVal = (String) loSystemProperties_get.invoke(
                    new ReflectTarget(), new Object[] { key, "" });
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    public static long getTotalMemory() {
        FileReader loFileReader = null;
        int loTotalMemory = 0;

        try {
            // The first line of /proc/meminfo holds the total in its second whitespace-separated
            // field, in kB: "MemTotal: 3951232 kB" gives 3951232 and, divided by 1024, 3858 MB. An
            // IOException gives 0.
            loFileReader = new FileReader("/proc/meminfo");
            BufferedReader loBufferedReader = new BufferedReader(loFileReader,
                    8192);
            String loBuffer = loBufferedReader.readLine();
            String[] loFields = loBuffer.split("\\s+");
            loTotalMemory = Integer.parseInt(loFields[1]);
            loBufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return loTotalMemory / 1024;
    }

    public static String getUserAgent(Context context) {
        // Returns the JVM's http.agent system property; the context is not used.
        return System.getProperty("http.agent");
    }

    public static boolean isNetworkOK(Context context) {
        // True when the active network reports itself connected; a null context or missing service
        // gives false.
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // 当前网络是连接的
                return true;
            }
        }
        return false;
    }
}
