/*
 * Replacement for the outside emulator-check library's listener: told what the check found.
 */
package c.f.a;

public interface EmulatorCheckListener {
    void onResult(String result);
}
