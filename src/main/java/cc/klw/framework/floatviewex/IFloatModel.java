/*
 * Exposes where a floating view last stood, as a Point.
 */
package cc.klw.framework.floatviewex;

import android.graphics.Point;

public interface IFloatModel {
    /** 浮窗最后所在位置 */
    Point getLastPosition();
}
