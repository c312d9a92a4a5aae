/*
 * Flattens one level of a JSONObject into a String map.
 */
package cc.klw.framework.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class StrUtil {

    /** JSON 对象的一层键值转为字符串表 */
    public static Map<String, String> jsonToMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString stringifies numbers, booleans and nested objects; key order is lost in the
            // HashMap.
            map.put(key, json.optString(key));
        }
        return map;
    }
}
