/*
 * Small display helpers: the screen density in dpi, and a rounded solid-colour background.
 */
package cc.klw.framework.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class NewUtils {

    public static int getScreenDPI(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /** 圆角纯色背景, stroke 为 0 时无边框 */
    public static Drawable createRoundCornerShapeDrawable(int radius, int stroke, int argb) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(argb);
        if (stroke > 0) {
            // The border is drawn in the fill colour; radius and stroke are pixel values.
            drawable.setStroke(stroke, argb);
        }
        return drawable;
    }
}
