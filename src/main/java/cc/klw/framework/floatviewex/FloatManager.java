/*
 * Lazily created singleton that owns the floating view model and forwards activity lifecycle
 * events to it. startFloatView builds a GameFloatModel on the activity's root view and stores it
 * both in cb and at key 0 of the state-callback map; a rebuild releases the old entry first and
 * can carry over its last position. The show, close and lifecycle methods return early below API
 * 14, act only when cb is set, and log exceptions so the host activity keeps running.
 */
package cc.klw.framework.floatviewex;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.SparseArray;

import cc.klw.framework.util.AppInfo;

public class FloatManager {

    /**允许使用浮窗*/
    private boolean isShowFloat = true;
    static private FloatManager ourInstance = null;

    /**
     * Static, so the listener is shared across instances even though it is set through an instance
     * method.
     */
    static private FloatMangetListener mListener = null;
    private SparseArray<StateCallback> mStateCallbacks = new SparseArray<>();// 当前各个状态的回调
    /**
     * Passed to each new GameFloatModel; nothing in this class moves it off DEFAULT.
     */
    private int mState = StateCallback.DEFAULT; // 0
    private final Object obj = new Object();
    private String mIcon = "";

    GameFloatModel cb;

    static public FloatManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new FloatManager();
        }
        return ourInstance;
    }

    public int startFloatView(Context context, boolean mNeedCur) {
        if (!SupportAndroidVersion()) {
            return mState;
        }
        try {
            if (context instanceof Activity) {
                // 在当前 activity 的 intent 中打标记
                ((Activity) context).getIntent().putExtra("com.game.klwsdk.state_mask", true);
                // Only key 0 is used, so the map holds at most one model at a time.
                int id = 0;
                Point point = null;
                if (mStateCallbacks.get(id) != null) {
                    // With mNeedCur false the old model's last position is reused and the new view
                    // opens there; with true it gets GameFloatModel's default placement.
                    if (!mNeedCur) {
                        point = ((IFloatModel) mStateCallbacks.get(id)).getLastPosition();
                    }
                    // The previous model is released and removed before its replacement is
                    // created.
                    mStateCallbacks.get(id).onRelease();
                    mStateCallbacks.remove(id);
                }
                if(point==null) {
                    cb = new GameFloatModel((Activity) context, mState, ((Activity) context).getWindow().getDecorView().getRootView());
                }else{
                    cb = new GameFloatModel((Activity) context, mState,  ((Activity) context).getWindow().getDecorView().getRootView(),point);
                }
                mStateCallbacks.append(id,cb);
            }
            // A non-Activity context creates nothing and just returns the current state.
            return mState;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mState;
    }

    /**
     * 设置浮窗图标
     */
    public void setFloatIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    /**
     * 得到浮窗图标
     */
    public int getFloatIcon() {
        return AppInfo.getAppIconId();
    }

    public void showFloat(Activity act) {
        if (!SupportAndroidVersion()) return;
        try {
            if (isShowFloat) {
                // When no model exists yet, startFloatView sets cb first, then the view is
                // switched to the DEFAULT state and shown.
                if(cb==null) {
                    startFloatView(act, false);
                    cb.switchFloatView(StateCallback.DEFAULT, true);
                }else{
                    cb.switchFloatView(StateCallback.DEFAULT, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 关闭浮窗
     */
    public void closeFloat() {
        if (!SupportAndroidVersion()) return;
        try {
            // Releases and clears cb so the next showFloat rebuilds it; the map entry at key 0
            // stays until startFloatView replaces it.
            if (this.cb != null) {
                this.cb.onRelease();
                this.cb = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void floatResume(Activity activity) {
        if (!SupportAndroidVersion()) return;
        try {
            if (this.cb != null) {
                // showFloat runs first, so the view reappears unless setFloatClose(false) turned
                // showing off, and then the resumed activity is handed to the model.
                showFloat(activity);
                this.cb.onResume(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void floatPause() {
        if (!SupportAndroidVersion()) return;
        try {
            if (this.cb != null) {
                this.cb.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void floatDestroy() {
        if (!SupportAndroidVersion()) return;
        try {
            if (this.cb != null) {
                // cb is kept after the activity is destroyed; only closeFloat clears it.
                this.cb.onActivityDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void floatConfigurationChanged(Configuration newConfig) {
        if (!SupportAndroidVersion()) return;
        try {
            if (this.cb != null) {
                this.cb.onConfigurationChanged(newConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing false hides nothing already on screen; it only stops later showFloat calls from
     * showing the view.
     */
    public void setFloatClose(boolean isShow){
        this.isShowFloat = isShow;
    }

    /**
     * 设置浮窗事件监听
     */
    public void setFloatViewListener(FloatMangetListener listener) {
        this.mListener = listener;
    }

    public FloatMangetListener getFloatViewListener() {
        return this.mListener;
    }

    /**
     * 是否支持浮窗
     */
    public boolean SupportAndroidVersion() {
        // True on API 14 or newer.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public interface FloatMangetListener {
        void onFinished(int statusCode, String message);
    }
}
