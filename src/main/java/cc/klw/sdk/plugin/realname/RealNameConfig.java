/*
 * Holds the process-wide forced real-name flag that RealNamePlugin sets and the real-name dialog
 * reads.
 */
package cc.klw.sdk.plugin.realname;

public class RealNameConfig {
    /**
     * 是否强制实名；true：不可关闭弹窗
     */
    public static boolean FORCE_AUTH = false;
}
