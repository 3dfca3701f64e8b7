/*
 * Replacement for the outside channel-info library's parser: reads a JSON object's entries, each
 * value as text, into a ChannelInfo.
 */
package c.a.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class ChannelInfoParser {
    public static ChannelInfo parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        ChannelInfo info = new ChannelInfo();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            info.put(key, object.getString(key));
        }
        return info;
    }
}
