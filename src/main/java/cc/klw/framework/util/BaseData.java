/*
 * Serializable key-value container whose toJson turns the whole map into one JSON object, with
 * setPath recording a relative file path for it.
 */
package cc.klw.framework.util;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 以键值保存的数据对象, setPath 记下它在 SD 卡上的文件
 */
public abstract class BaseData implements Serializable {
    private static final long serialVersionUID = 1L;
    private final HashMap<String, Object> map = new HashMap<String, Object>();
    private String path = "";

    public BaseData(String json) {
    }

    protected abstract void initMap();

    public void put(String key, Object value) {
        map.put(key, value);
    }

    public Object get(String key) {
        return map.get(key);
    }

    public void setPath(String dir, String name) {
        // Joins with a slash, so setPath("klwgame/user", "a") gives "klwgame/user/a".
        path = dir + "/" + name;
    }

    /** 保存位置 (SD 卡上的相对路径) */
    public String getPath() {
        return path;
    }

    /** 全部键值的 JSON */
    public String toJson() {
        return new org.json.JSONObject(map).toString();
    }
}
