/*
 * Exposes payment-result callbacks to JavaScript running in a WebView, under the name held in
 * ANDROIDJSPLUG. Success and failure both end by calling checkOrderId.checkState, and failure
 * first shows a toast and reports to the SDK result callback.
 */
package cc.klw.simpleAct.plugin;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cc.klw.framework.utilsweb.WebProgressBarUtil;
import cc.klw.framework.util.checkOrderId;
import cc.klw.openapi.KlwSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class PJsplugin {
    private static final String TAG = PJsplugin.class.getSimpleName();
    public static final String ANDROIDJSPLUG ="androidPayJSPlug";


    /**
     * 付款成功
     */
    @JavascriptInterface
    public void paySuccess() {
        // Success builds no payload and fires no callback here; only checkState runs.
        checkOrderId.checkState();
    }

    /**
     * 付款失败
     */
    @JavascriptInterface
    public void payFail() {
        // Builds the failure payload with state -1, an empty data object and an error message; a
        // JSONException is only printed, so the callback still fires.
        JSONObject result = new JSONObject();
        try {
            result.put("state", -1);
            result.put("data", new JSONObject());
            result.put("error_msg", "支付失败");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(KlwSDK.getInstance().getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
        KlwSDK.getInstance().getResultCallback().onResult(11, result);
        checkOrderId.checkState();
    }

    /**
     * 出错返回游戏，隐藏进度条
     */
    @JavascriptInterface
    public void errorBackGame() {
        WebProgressBarUtil.hideProgressBar(KlwSDK.getInstance().getActivity());
    }

    /** 返回游戏 */
    @JavascriptInterface
    public void backGame() {
    }



}
