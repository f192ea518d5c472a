/*
 * Checks AppTool's device, network, location and version look-ups and LogUtil's output under
 * Robolectric, setting each input through the sandbox's shadows and reading the result back. setUp
 * clears AppTool's static fields with Host.resetStatics, since phone look-ups are cached for the
 * process. It also keeps the application and its telephony service for the tests. The network
 * helper replaces the active connection, so one test can walk through several network types.
 */
package com.mw.tiger.happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zz.batmobi.AppTool;
import com.zz.batmobi.LogUtil;
import com.zz.batmobi.SDKBuildConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppToolTest {
    private Application app;
    private TelephonyManager telephony;

    @Before
    public void setUp() throws Exception {
        Host.resetStatics();
        app = RuntimeEnvironment.getApplication();
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private void network(int type, int subtype) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void lookUpsFollowTheDevice() {
        // mdpi has density 1, so 320 by 470 dp is also 320*470 pixels; the en-rUS locale gives US
        // and en_us.
        RuntimeEnvironment.setQualifiers("en-rUS-w320dp-h470dp-normal-port-mdpi");
        network(ConnectivityManager.TYPE_WIFI, 0);
        // A million blocks on the data directory fixes the ROM figure asserted below.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 0, 0);
        assertEquals("WIFI", AppTool.getNetworkType(app));
        assertTrue(AppTool.isNetworkOK(app));
        assertEquals("US", AppTool.getCountry(app));
        assertEquals("en_us", AppTool.getLauguage(app));
        assertEquals(1, AppTool.getDeviceType(app));
        assertEquals("320*470", AppTool.getScreenSize(app));
        assertEquals("portrait", AppTool.getOrientation(app));
        assertEquals("3906", AppTool.getRomSpace(app));
        assertEquals("1.0", AppTool.getAppVersion(app));
        assertEquals("com.mw.tiger.happy", AppTool.getPackageName(app));
        assertEquals(Build.MODEL, AppTool.getModelName());
        assertEquals(35, AppTool.getOsVersion(app));
        assertTrue(AppTool.getTotalMemory() > 0);

        // hdpi has density 1.5, so 960 by 720 dp becomes 1440*1080 pixels; xlarge gives device
        // type 2 where normal gave 1.
        RuntimeEnvironment.setQualifiers("fr-rFR-w960dp-h720dp-xlarge-land-hdpi");
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        // The SIM's country wins over the locale's: de comes back as DE while the locale says FR.
        shadowOf(telephony).setSimCountryIso("de");
        assertEquals("LTE", AppTool.getNetworkType(app));
        assertEquals("DE", AppTool.getCountry(app));
        assertEquals("fr_fr", AppTool.getLauguage(app));
        assertEquals(2, AppTool.getDeviceType(app));
        assertEquals("1440*1080", AppTool.getScreenSize(app));
        assertEquals("landscape", AppTool.getOrientation(app));

        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSDPA);
        assertEquals("HSDPA", AppTool.getNetworkType(app));
        // With no active network the type falls back to unknown and the network is not OK.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("unknown", AppTool.getNetworkType(app));
        assertFalse(AppTool.isNetworkOK(app));
    }

    @Test
    public void phoneLookUpsAreCachedOnce() {
        // The first call of each look-up fixes its value: an empty operator gives a null carrier
        // and a null subscriber id gives 000.
        shadowOf(telephony).setNetworkOperator("");
        shadowOf(telephony).setSubscriberId(null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "id-1");
        assertNull(AppTool.getCarrier(app));
        assertEquals("000", AppTool.getIMSI(app));
        assertEquals("id-1", AppTool.getAndroidId(app));

        // New values after the first calls are ignored, because the cached answers stay until
        // resetStatics.
        shadowOf(telephony).setNetworkOperator("310260");
        shadowOf(telephony).setSubscriberId("310260000000001");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "id-2");
        assertNull(AppTool.getCarrier(app));
        assertEquals("000", AppTool.getIMSI(app));
        assertEquals("id-1", AppTool.getAndroidId(app));
    }

    @Test
    public void newerFixWinsAndATieGoesToNetwork() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With no last-known fix from any provider the result is null.
        assertNull(AppTool.getLatitude(app));
        // GPS at time 2000 beats network at 1000, so 1.5 is read for both coordinates; once the
        // network fix also has time 2000 the tie goes to network and 3.5 is read.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1.5, 2000));
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 3.5, 1000));
        assertEquals("1.5", AppTool.getLatitude(app));
        assertEquals("1.5", AppTool.getLongitude(app));
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 3.5, 2000));
        assertEquals("3.5", AppTool.getLatitude(app));
    }

    /**
     * Uses the same value for latitude and longitude, so one number identifies which provider won.
     */
    private static Location fix(String provider, double degrees, long time) {
        Location location = new Location(provider);
        location.setLatitude(degrees);
        location.setLongitude(degrees);
        location.setTime(time);
        return location;
    }

    @Test
    public void latestVersionHasAFloor() {
        // 206006 is the floor: with no stored file name, or with one naming a lower number such as
        // 206001, it is returned; a higher number in the name, 207010, replaces it.
        assertEquals(206006, AppTool.getLatestVersion(app));
        app.getSharedPreferences("batmobi_updater", Context.MODE_PRIVATE).edit()
                .putString("batmobi_file_latest", "batmobi_206001.jar").commit();
        assertEquals(206006, AppTool.getLatestVersion(app));
        app.getSharedPreferences("batmobi_updater", Context.MODE_PRIVATE).edit()
                .putString("batmobi_file_latest", "batmobi_207010.jar").commit();
        assertEquals(207010, AppTool.getLatestVersion(app));
    }

    @Test
    public void advertisingIdComesFromPrefsElseTheServiceFailureIsLogged() {
        // With nothing stored the id is empty, and the failing service call is logged at ERROR
        // under AppTool's class name.
        assertEquals("", AppTool.getAdvertisingId(app));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(AppTool.class.getName());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertTrue(logs.get(0).msg.contains("absent"));

        app.getSharedPreferences("batmobi_lib", Context.MODE_PRIVATE).edit()
                .putString("google_advertising_id", "ad-id-1").commit();
        assertEquals("ad-id-1", AppTool.getAdvertisingId(app));
    }

    @Test
    public void logLinesGoToAndroidsLogAndTheFileWhileMounted() throws Exception {
        // A throwable is logged under the batmobi tag at the given level, with the message first
        // and the stack trace after a line break; a null message is logged as the text null under
        // its own tag.
        LogUtil.out("outer", new IllegalStateException("inner"), Log.WARN);
        LogUtil.out("tag", (String) null, Log.DEBUG);
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("batmobi").get(0);
        assertEquals(Log.WARN, item.type);
        assertTrue(item.msg.startsWith("outer\njava.lang.IllegalStateException: inner"));
        assertEquals("null", ShadowLog.getLogsForTag("tag").get(0).msg);

        File log = new File(SDKBuildConfig.ROOT_FILE_PATH, "log/batmobi.log");
        log.delete();
        // While external storage is unmounted, a write is dropped and no file is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        LogUtil.writeFile("dropped");
        assertFalse(log.exists());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LogUtil.writeFile("first");
        LogUtil.writeFile("second");
        // Each line is appended with a two-digit date and time prefix before the text.
        List<String> lines = Files.readAllLines(log.toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).matches("\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d first"));
        assertTrue(lines.get(1).matches("\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d second"));
    }
}
