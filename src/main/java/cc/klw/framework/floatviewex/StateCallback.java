/*
 * Lifecycle and state hooks that a float model implements so FloatManager can forward activity
 * events to it, plus integer state codes running from -1 to 3, with DEFAULT as 0.
 */
package cc.klw.framework.floatviewex;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public interface StateCallback {
    // 空闲
    public static final int IDEL = -1;
    // 默认
    public static final int DEFAULT = 0;
    // 支付
    public static final int PAYMENT = 1;
    // 在玩中
    public static final int GAMING = 2;
    // 试玩
    public static final int TRIAL = 3;

    void onActivityDestroy();

    void onRelease();

    void onPause();

    void onResume(Activity activity);

    void onConfigurationChanged(Configuration newConfig);

    void onUserStateChanged(Context context, int state);
}
