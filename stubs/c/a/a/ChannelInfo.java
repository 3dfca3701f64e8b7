/*
 * Replacement for the outside channel-info library: an ordered set of string key-value pairs whose
 * toString is their JSON text.
 */
package c.a.a;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChannelInfo {
    private final Map<String, String> mValues = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        mValues.put(key, value);
    }

    public boolean containsKey(String key) {
        return mValues.containsKey(key);
    }

    public String getValue(String key) {
        return mValues.get(key);
    }

    @Override
    public String toString() {
        return new JSONObject(mValues).toString();
    }
}
