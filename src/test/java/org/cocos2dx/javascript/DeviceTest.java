/*
 * Tests the bridge calls the scripts make for device data, permissions, clipboard, stored values,
 * channel settings and battery state. Each test calls a static JniCall or AppHelp method against
 * the Robolectric activity from AppTestBase. Answers that go back to the scripts are read as
 * JavaScript call strings through lastJs(). Values that live in static fields or Build are reset
 * by the test that changes them, because those values outlive a single test.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

public class DeviceTest extends AppTestBase {
    /**
     * Every device-info answer is one script call whose single argument is a quoted JSON string,
     * so parsing starts by cutting this prefix and the closing "')".
     */
    private static final String PREFIX = "OSUtilsInst.rspDeviceInfo('";

    /** Calls reqDeviceInfo and reads its json back the way the script would unquote it. */
    private static JSONObject deviceInfo() throws Exception {
        JniCall.reqDeviceInfo();
        String call = lastJs();
        assertTrue(call, call.startsWith(PREFIX) && call.endsWith("')"));
        String s = call.substring(PREFIX.length(), call.length() - 2);
        StringBuilder b = new StringBuilder();
        // Undoes the escaping that made the JSON fit inside single quotes. An escape of the form
        // backslash, u and four hex digits becomes that one character, and a backslash before any
        // other character keeps just that character, so an escaped quote or an escaped backslash
        // turns back into a plain quote or a plain backslash.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // The ++i moves past the backslash before the test for 'u', so both branches read from
            // the character after it.
            if (c == '\\' && s.charAt(++i) == 'u') {
                c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                // Skips the four hex digits just read; the loop's own i++ then moves past the last
                // one.
                i += 4;
            } else if (c == '\\') {
                c = s.charAt(i);
            }
            b.append(c);
        }
        return new JSONObject(b.toString());
    }

    @Test
    public void deviceInfoHasAllFieldsAndStableUuid() throws Exception {
        JSONObject info = deviceInfo();
        for (String key : new String[] {"hd_devid", "hd_android_id", "hd_imei", "hd_imei_1", "hd_manu",
                "hd_uuid", "hd_mac", "hd_client_ver", "hd_battery", "hd_charge", "hd_emulator",
                "hd_platform", "oaid", "vaid", "aaid"}) {
            assertTrue(key, info.has(key));
        }
        assertEquals("android", info.getString("hd_platform"));
        assertEquals("1", info.getString("hd_client_ver"));
        assertEquals("0", info.getString("hd_emulator"));
        // 36 is the length of a UUID in its usual hyphenated text form: 32 hex digits and 4
        // hyphens.
        assertEquals(36, info.getString("hd_uuid").length());
        // A second request must give the same uuid, so the value has to be kept between calls
        // rather than made anew each time.
        assertEquals(info.getString("hd_uuid"), deviceInfo().getString("hd_uuid"));
    }

    /** A fresh install's uuid, on a device whose wifi gives no real mac, with the given android id. */
    private String newInstallUuid(String androidId) throws Exception {
        // Clearing AppHelp's preferences file means nothing kept from an earlier call can be
        // handed back, so each call acts as a first run.
        activity.getSharedPreferences(AppHelp.PREFS_FILE, Context.MODE_PRIVATE).edit().clear().commit();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        return deviceInfo().getString("hd_uuid");
    }

    @Test
    public void uuidDiffersBetweenDevicesWithoutMac() throws Exception {
        // The two installs differ only in ANDROID_ID, so equal uuids would mean the android id
        // plays no part when there is no mac.
        assertNotEquals(newInstallUuid("1a2b3c4d5e6f7081"), newInstallUuid("90a1b2c3d4e5f607"));
    }

    @Test
    public void deviceInfoFlagsEmulatorBuild() throws Exception {
        String saved = Build.FINGERPRINT;
        // The fingerprint contains "generic", one of the fingerprint marks that EmulatorChecker
        // looks for, so hd_emulator turns to "1".
        ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", "generic/sdk/x:15/test-keys");
        try {
            assertEquals("1", deviceInfo().getString("hd_emulator"));
        } finally {
            // Build.FINGERPRINT is static and shared by every later test, so it is put back even
            // when the assertion fails.
            ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", saved);
        }
    }

    @Test
    public void versionAndInstallId() {
        assertEquals("1", JniCall.getVersionCode());
        String hume = JniCall.getHumeInfo();
        // The pipe is escaped because split takes a regex, where a bare "|" would match the empty
        // string between every character.
        String[] parts = hume.split("\\|");
        assertEquals(2, parts.length);
        assertTrue(parts[0].length() > 0);
        assertEquals(c.d.b.a.DeviceInfoHelper.getVersion(), parts[1]);
        assertEquals(hume, JniCall.getHumeInfo());
    }

    @Test
    public void permissionsCheckedAndOnlyMissingOnesRequested() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // checkPermission gives 1 for a granted permission and 0 for a denied one, not a boolean.
        assertEquals(1, JniCall.checkPermission(Manifest.permission.INTERNET));
        assertEquals(0, JniCall.checkPermission(Manifest.permission.CAMERA));
        // Permissions are passed as one comma-joined string. Only CAMERA reaches the request,
        // since INTERNET is already granted, and the request goes out with request code 4.
        JniCall.requestPermissions(Manifest.permission.INTERNET + "," + Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4, req.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, req.requestedPermissions);
    }

    @Test
    public void clipboardLocalDataChannelCfgAndDumpPath() {
        JniCall.setClipboard("addr <1>");
        idle();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("addr <1>", cm.getPrimaryClip().getItemAt(0).getText().toString());

        AppHelp.m_preferences = null; // static: drop the one made against an earlier test's app
        AppHelp.setLocalData("k", "v1");
        assertEquals("v1", AppHelp.getLocalData("k"));
        // A key that was never stored reads as "" rather than null, and a channel key that is
        // absent or empty does the same.
        assertEquals("", AppHelp.getLocalData("missing"));

        AppHelp.m_channelInfo = null; // static: make readChannelCfg read the asset again
        AppHelp.readChannelCfg(activity);
        assertEquals("official", AppHelp.getChannelCfgByKey("channel_code"));
        assertEquals("", AppHelp.getChannelCfgByKey("bind_data"));
        assertEquals("", AppHelp.getChannelCfgByKey("missing"));

        assertTrue(AppHelp.getDumpPath(), AppHelp.getDumpPath().endsWith("dump"));
    }

    private int chargeWith(int status, int plugged) {
        // A sticky ACTION_BATTERY_CHANGED broadcast carries the status and plug type, which
        // getBatteryCharge then reads.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        idle();
        return AppHelp.getBatteryCharge();
    }

    @Test
    public void batteryChargeAndLevel() {
        // The codes are 1 for charging over USB, 2 for charging on AC, and 0 when discharging with
        // nothing plugged in.
        assertEquals(1, chargeWith(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB));
        assertEquals(2, chargeWith(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC));
        assertEquals(0, chargeWith(BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        BatteryManager bm = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
        // The level comes from BatteryManager's capacity property, so setting it to 57 on the
        // shadow makes getBattery return 57.
        shadowOf(bm).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
        assertEquals(57, AppHelp.getBattery());
    }
}
