/*
 * Holds the ad library's settings in static fields and persists them to the "batmobi_lib"
 * preferences. Callers set values through the setters and then call init, which writes every
 * field, commits, and calls init on the ActivityHooks instance for the context; load and the
 * onClickBatMobi overloads go to that same instance. Getters return the field when set and
 * otherwise read and cache the stored value. Order matters: init writes whatever the fields hold,
 * so calling it before the setters stores nulls and zeros over earlier values.
 */
package com.zz.batmobi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class BatMobiLib {

	public static final String PARAM_DL_TYPE = "dl_type";
	public static final String PARAM_ISDEBUG = "isdebug";
	public static final String PARAM_ADS_NUM = "ads_num";
	public static final String PARAM_ADS_SIZE = "Ads_size";
	public static final String PARAM_CHANNEL = "channel";
	public static final String PARAM_AFF_SUB = "aff_sub";
	public static final String PARAM_AFF_SUB2 = "aff_sub2";
	public static final String PARAM_AFF_SUB3 = "aff_sub3";
	public static final String PARAM_TOKEN = "token";

	public static final int DL_TYPE_DDL = 1;
	public static final int DL_TYPE_GP = 2;
	public static final int DL_TYPE_iOS = 3;

	private static String token;

	private static int channel;
	private static int adsNum;
	private static int dlType;
	private static String adsSize;
	private static String affSub;
	private static String affSub2;
	private static String affSub3;
	private static Boolean isDebug;

	protected static SharedPreferences getPrefs(Context context) {
		return AppTool.getSharedPreferences("batmobi_lib", context);
	}

	public static int getAds_num(Context context) {
		// Zero or below counts as unset and is read from preferences, defaulting to 10 only when
		// nothing is stored; after an init with adsNum unset, the stored 0 comes back instead.
		if (adsNum <= 0) {
			adsNum = getPrefs(context).getInt(PARAM_ADS_NUM, 10);
		}
		return adsNum;
	}

	public static String getAds_size(Context context) {
		if (TextUtils.isEmpty(adsSize)) {
			adsSize = getPrefs(context).getString(PARAM_ADS_SIZE, null);
		}
		return adsSize;
	}

	public static String getAff_sub(Context context) {
		if (TextUtils.isEmpty(affSub)) {
			affSub = getPrefs(context).getString(PARAM_AFF_SUB, null);
		}
		return affSub;
	}

	public static String getAff_sub2(Context context) {
		if (TextUtils.isEmpty(affSub2)) {
			affSub2 = getPrefs(context).getString(PARAM_AFF_SUB2, null);
		}

		return affSub2;
	}

	public static String getAff_sub3(Context context) {
		if (TextUtils.isEmpty(affSub3)) {
			affSub3 = getPrefs(context).getString(PARAM_AFF_SUB3, null);
		}

		return affSub3;
	}

	public static int getChannel(Context context) {
		// 0 is both the unset marker and the default, so a stored 0 is read again on each call.
		if (channel == 0) {
			channel = getPrefs(context).getInt(PARAM_CHANNEL, 0);
		}
		return channel;
	}

	public static int getDl_type(Context context) {
		if (dlType <= 0) {
			dlType = getPrefs(context).getInt(PARAM_DL_TYPE, 0);
		}
		return dlType;
	}

	public static String getToken(Context context) {
		if (TextUtils.isEmpty(token)) {
			token = getPrefs(context).getString(PARAM_TOKEN, "");
		}
		return token;
	}

	public static void init(Context context) {
		SharedPreferences.Editor editor = getPrefs(context).edit();

		// Strings are written even when null; putString with null removes the key, so unset
		// strings clear stored ones.
		editor.putString(PARAM_TOKEN, token);
		editor.putInt(PARAM_CHANNEL, channel);
		editor.putInt(PARAM_ADS_NUM, adsNum);
		editor.putInt(PARAM_DL_TYPE, dlType);
		editor.putString(PARAM_ADS_SIZE, adsSize);
		editor.putString(PARAM_AFF_SUB, affSub);
		editor.putString(PARAM_AFF_SUB2, affSub2);
		editor.putString(PARAM_AFF_SUB3, affSub3);

		// The debug flag is written only once set, so a stored flag survives an init without
		// setIsDebug.
		if (isDebug != null) {
			editor.putBoolean(PARAM_ISDEBUG, isDebug);
		}

		// commit writes synchronously, before ActivityHooks is initialized.
		editor.commit();
		ActivityHooks.getInstance(context).init(context);
	}

	public static boolean isDebug(Context context) {
		// A null Boolean marks the flag as not yet read; the value is cached after the first
		// lookup.
		if (isDebug == null) {
			isDebug = getPrefs(context).getBoolean(PARAM_ISDEBUG, false);
		}
		return isDebug;
	}

	public static void load(AdListener listener, Context context) {
		ActivityHooks.getInstance(context).load(listener, context);
	}

	public static void onClickBatMobi(AdClickListener listener, Context context) {
		onClickBatMobi(null, listener, context, null);
	}

	public static void onClickBatMobi(AdClickListener listener,
			Context context, String tag) {
		onClickBatMobi(null, listener, context, tag);
	}

	public static void onClickBatMobi(String pkg, AdClickListener listener,
			Context context) {
		onClickBatMobi(pkg, listener, context, null);
	}

	/**
	 * Every overload ends here, passing null for an omitted package or tag; ActivityHooks takes
	 * the tag first.
	 */
	public static void onClickBatMobi(String pkg, AdClickListener listener,
			Context context, String tag) {
		ActivityHooks.getInstance(context).onClickBatMobi(tag, pkg, listener, context);
	}

	public static void setAds_num(int adsNum) {
		BatMobiLib.adsNum = adsNum;
	}

	public static void setAds_size(String adsSize) {
		BatMobiLib.adsSize = adsSize;
	}

	public static void setAff_sub(String affSub) {
		BatMobiLib.affSub = affSub;
	}

	public static void setAff_sub2(String affSub2) {
		BatMobiLib.affSub2 = affSub2;
	}

	public static void setAff_sub3(String affSub3) {
		BatMobiLib.affSub3 = affSub3;
	}

	public static void setChannel(int channel) {
		BatMobiLib.channel = channel;
	}

	public static void setDl_type(int dlType) {
		BatMobiLib.dlType = dlType;
	}

	public static void setIsDebug(boolean isDebug) {
		BatMobiLib.isDebug = isDebug;
	}

	public static void setToken(String token) {
		BatMobiLib.token = token;
	}
}
