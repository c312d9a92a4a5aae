/*
 * Thread-safe string map that keeps insertion order and hands out copies; getData falls back to
 * defValue for a missing key or a stored null.
 */
package cc.klw.framework.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 字符串键值表
 */
public class DataTemplate {
    private final Map<String, String> map = new LinkedHashMap<String, String>();

    public synchronized void setData(String key, String value) {
        map.put(key, value);
    }

    public synchronized String getData(String key, String defValue) {
        String value = map.get(key);
        return value == null ? defValue : value;
    }

    public synchronized Map<String, String> getMap() {
        return new LinkedHashMap<String, String>(map);
    }
}
