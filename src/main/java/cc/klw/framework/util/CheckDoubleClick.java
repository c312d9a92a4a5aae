/*
 * One static time serves all callers and updates on every call, so each call within 800 ms of the
 * previous one counts as fast.
 */
package cc.klw.framework.util;

/**
 * 连续点击判断: 距上次调用不足 800 毫秒为快速连击
 */
public class CheckDoubleClick {
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 800;
        lastClickTime = now;
        return fast;
    }
}
