/*
 * Process-wide singleton DataTemplate holding SDK configuration.
 */
package cc.klw.framework.util;

import java.util.Map;

/**
 * SDK配置参数表 (klwsdk_Config.json 的 extr 与版本信息)
 */
public class PlatformConfig extends DataTemplate {
    private static final PlatformConfig instance = new PlatformConfig();

    public static PlatformConfig getInstance() {
        return instance;
    }

    public void setMap(Map<String, String> map) {
        // Merges into existing entries: keys absent from map keep their old values, and repeated
        // keys are overwritten.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            setData(entry.getKey(), entry.getValue());
        }
    }
}
