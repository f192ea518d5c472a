package com.zz.batmobi;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The library's jar updater: its prefs and the versions in stored jar names.
 */
public class JarUpdater {
    private static final Pattern VERSION = Pattern.compile("\\d+");

    public static SharedPreferences getPrefs(Context context) {
        return AppTool.getSharedPreferences("batmobi_updater", context);
    }

    /**
     * The first number in a jar name, e.g. 206010 for "batmobi_206010.jar"; 0 when there is none.
     */
    public static int parseJarVersion(String jarName) {
        Matcher matcher = VERSION.matcher(jarName == null ? "" : jarName);
        return matcher.find() ? Integer.parseInt(matcher.group()) : 0;
    }
}
