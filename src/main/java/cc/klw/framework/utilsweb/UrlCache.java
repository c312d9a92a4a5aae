/*
 * Returns the klwh5 folder inside the app's cache directory, creating it on first use.
 */
package cc.klw.framework.utilsweb;

import org.xutils.x;

import java.io.File;

/**
 * 网页资源缓存目录
 */
public class UrlCache {

    public static File getCacheDir() {
        File dir = new File(x.app().getCacheDir(), "klwh5");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
