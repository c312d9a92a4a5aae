/*
 * Holds one process-wide order-check listener in a static field, so each set call replaces the
 * previous listener and the getter may return null.
 */
package cc.klw.framework.callback;

import org.json.JSONObject;

public class KlwCheckOrderIdCallback {
    private static onCheckOrderListener mCheckOrderListener = null;

    public static void setCheckOrderListener(onCheckOrderListener listener) {
        mCheckOrderListener = listener;
    }

    public static onCheckOrderListener getCheckOrderListener() {
        return mCheckOrderListener;
    }

    public interface onCheckOrderListener {
        public void onFinished(int statusCode, String msg, JSONObject data);
    }
}
