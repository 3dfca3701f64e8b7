/*
 * Replacement for the outside install-id helper: an id made on first use and kept in the app's
 * preferences, and the helper's own version.
 */
package c.d.b.a;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceInfoHelper {
    private static final String PREFS = "device_info_helper";
    private static final String KEY_ID = "install_id";

    public static synchronized String getId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }

    public static String getVersion() {
        return "1";
    }
}
