package com.zalnotec.android.tcsdk.floatingview;

/**
 * Receives events from the magnet button; onRemove fires when the view is removed from its
 * container.
 */
public interface MagnetViewListener {
    /**
     * 点击事件触发
     *
     * @param magnetView 被点击的view
     */
    void onClick(FloatingMagnetView magnetView);

    /**
     * 移除时触发
     *
     * @param magnetView 被移除的view
     */
    void onRemove(FloatingMagnetView magnetView);
}
