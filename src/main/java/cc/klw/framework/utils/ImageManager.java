/*
 * Declares image loading into ImageView widgets or into Drawable and File results, with optional
 * ImageOptions and callbacks; the load methods return a Cancelable so a pending request can be
 * stopped, and two methods clear cached files and the memory cache.
 */
package cc.klw.framework.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;

import java.io.File;

public interface ImageManager {

    void bind(ImageView imageView, String url, ImageOptions options,
              Callback.CommonCallback<Drawable> callback);

    void bind(ImageView imageView, String url, ImageOptions options);

    void bind(ImageView imageView, String url, Callback.CommonCallback<Drawable> callback);

    void bind(ImageView imageView, String url);

    Callback.Cancelable loadDrawable(String url, ImageOptions options, Callback.CommonCallback<Drawable> callback);

    Callback.Cancelable loadFile(String url, ImageOptions options, Callback.CacheCallback<File> callback);

    void clearCacheFiles();

    void clearMemCache();
}
