/*
 * Renders a view into a bitmap and stores that bitmap in the device's image gallery.
 */
package com.zalnotec.android.tcsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

/**
 * 把账号信息视图存成相册图片
 */
public class ImgUtils {

    /** 视图的图片; 视图未经布局时先按内容大小测量 */
    public static Bitmap getViewBitmap(View view) {
        // An unmeasured view is measured without limits and laid out at that size. max(1, …) keeps
        // createBitmap from getting a zero size, which it rejects.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        // The millisecond timestamp gives each save its own title.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "klwsdk_" + System.currentTimeMillis(), "账号信息");
    }
}
