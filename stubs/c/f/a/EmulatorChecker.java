/*
 * Replacement for the outside emulator-check library: looks at the device's Build values for the
 * signs that emulators leave, tells the listener which it found ("" for none) and returns whether
 * any was found.
 */
package c.f.a;

import android.content.Context;
import android.os.Build;

public class EmulatorChecker {
    public static boolean isEmulator(Context context, EmulatorCheckListener listener) {
        StringBuilder found = new StringBuilder();
        sign(found, "fingerprint", Build.FINGERPRINT, "generic", "unknown", "emulator");
        sign(found, "model", Build.MODEL, "google_sdk", "Emulator", "Android SDK built for");
        sign(found, "manufacturer", Build.MANUFACTURER, "Genymotion");
        sign(found, "brand", Build.BRAND, "generic");
        sign(found, "device", Build.DEVICE, "generic", "emulator");
        sign(found, "product", Build.PRODUCT, "sdk", "google_sdk", "vbox86p", "emulator", "simulator");
        sign(found, "hardware", Build.HARDWARE, "goldfish", "ranchu", "vbox86");
        if (listener != null) {
            listener.onResult(found.toString());
        }
        return found.length() > 0;
    }

    private static void sign(StringBuilder found, String name, String value, String... marks) {
        if (value == null) {
            return;
        }
        for (String mark : marks) {
            if (value.contains(mark)) {
                found.append(found.length() > 0 ? "," : "").append(name).append('=').append(value);
                return;
            }
        }
    }
}
