/*
 * Shows a full-screen dialog whose WebView loads the pay URL. setWebUrl must be called before
 * show, because onCreate loads wapurl. Page script reports success, failure or return-to-game
 * through a JS interface registered under PJsplugin.ANDROIDJSPLUG. Links that are not web links
 * are handed to other apps through intents. Closing by back key, by script or by dismiss can lead
 * to checkOrderId.checkState. mInitTime records when the first page finished and decides whether
 * dismiss runs that check.
 */
package cc.klw.simpleAct;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.klw.framework.util.BaseDialog;
import cc.klw.framework.util.KlwLogUtil;
import cc.klw.framework.utilsweb.WebProgressBarUtil;
import cc.klw.framework.util.checkOrderId;
import cc.klw.openapi.KlwSDK;
import cc.klw.simpleAct.plugin.PJsplugin;
import cc.klw.simpleAct.plugin.simplePView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现弹出webView框,主要有跳转进行支付宝、微信的功能、判断支付异常
 */
public class simplePDialog extends BaseDialog {
    private WebView mWebView;
    private String wapurl="";

    /**
     * Milliseconds; dismiss compares this against the time since the first page finished.
     */
    private long mTimeOut = 1000;
    /**
     * 0 means no page has finished loading yet; it is set only once.
     */
    private long mInitTime = 0;
    simplePDialog wapDlg = null;
    public simplePDialog(Context context) {
        super(context);
    }

    public simplePDialog(Context context, int Style) {
        super(context, Style);
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mWebView = new WebView(mContext);
        // Turns on JavaScript and DOM storage for the pay page. The cache is preferred over the
        // network, and on JELLY_BEAN and later, file URLs may not read other files.
        WebSettings settings = mWebView.getSettings();
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            settings.setAllowContentAccess(true);
        }
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
        }
        settings.setAppCacheEnabled(true);

        // Images load automatically only on KITKAT and above.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setBackgroundColor(0);

        // WebView calls these methods on its own background thread, not the UI thread.
        mWebView.addJavascriptInterface(new PJsplugin() {
            @Override
            @JavascriptInterface
            public void paySuccess() {
                // Success sends nothing to the result callback here; it only re-checks the queued
                // orders.
                checkOrderId.checkState();
                if(wapDlg !=null) wapDlg.dismiss();
                wapDlg = null;
            }

            @Override
            @JavascriptInterface
            public void payFail() {
                // The failure payload has state -1, empty data and a message, and goes out as code
                // 11, the same code pay uses when order creation fails.
                JSONObject js2 = new JSONObject();
                try {
                    js2.put("state", -1);
                    js2.put("data", new JSONObject());
                    js2.put("error_msg", "支付失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(KlwSDK.getInstance().getActivity(),"支付失败",Toast.LENGTH_SHORT).show();
                KlwSDK.getInstance().getResultCallback().onResult(11, js2);

                checkOrderId.checkState();
                if(wapDlg !=null) wapDlg.dismiss();
                wapDlg = null;
            }

            @Override
            @JavascriptInterface
            public void backGame() {
                // Goes through the dismiss override, so the order check depends on its timing
                // rule.
                simplePDialog.this.dismiss();
                if(wapDlg !=null) wapDlg.dismiss();
                wapDlg = null;
            };

            @Override
            @JavascriptInterface
            public void errorBackGame() {
                // Hides the progress bar on the SDK activity before closing.
                WebProgressBarUtil.hideProgressBar(KlwSDK.getInstance().getActivity());
                simplePDialog.this.dismiss();
                if(wapDlg !=null) wapDlg.dismiss();
                wapDlg = null;
            }
        }, PJsplugin.ANDROIDJSPLUG);
        mWebView.setWebChromeClient(new WebChromeClient());
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // Window features must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        simplePView view = new simplePView(mContext);
        view.setLayoutParams(rootParams);
        view.addView(mWebView);

        setContentView(view);

        // Loads wapurl, which is "" if setWebUrl was never called.
        showLoadingDialog();
        mWebView.loadUrl(wapurl);

    }
    public void setWebUrl(String url){
        wapurl = url;
    };

    public String getWebUrl (){
        return wapurl;
    }
    private void showLoadingDialog() {
    }
    private void closeLoadingDialog() {
    }

    /**
     * Uses BackPressClose, which skips the timing rule in dismiss and always checks orders.
     */
    @Override
    public void onBackPressed() {
        closeLoadingDialog();
        BackPressClose();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the base class does not also dismiss the dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    final class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            KlwLogUtil.d("shouldOverrideUrlLoading : " + url);

            boolean isOk = true;
            // "https" also starts with "http", so the first test covers both. For an .apk link
            // isOk stays true, so the WebView does not load it and the view intent handles it.
            // Other web links use the default, which returns false and lets the WebView load them.
            if (url.startsWith("http") || url.startsWith("https")) { // 网页链接
                if(url.endsWith(".apk")){
                    closeLoadingDialog();
                    Uri uri = Uri.parse(url);

                    Intent viewIntent = new Intent("android.intent.action.VIEW",
                            uri);

                    view.getContext().startActivity(viewIntent);
                }else{
                    isOk = super.shouldOverrideUrlLoading(view, url);
                }
            }else { // 如果不是网页链接，则进行捕获

                try{
                    // Clearing component and selector leaves only browsable apps to match.
                    // NEW_TASK allows starting from a non-activity context. On failure isOk stays
                    // true, so the WebView never tries the scheme itself.
                    Intent intent= new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                }catch(Exception e){ //防止crash(手机上没有安装处理该scheme的APP)
                    e.printStackTrace();
                    if (url.startsWith("weixin")){ //如果是微信则提示先安装微信
                        // The toast is posted to the SDK activity's UI thread, since this callback
                        // may run elsewhere.
                        KlwSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run(){
                                Toast.makeText(getContext(), "请先安装微信",Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
            return isOk;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            closeLoadingDialog();
            // Only the first finished page sets the time; later redirects do not reset it.
            if(mInitTime == 0)
                mInitTime = System.currentTimeMillis();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }
    /**
     * Logs each JS alert, confirm and prompt message, then leaves handling to the default
     * behaviour.
     */
    class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            KlwLogUtil.d("onJsAlert message = " + message);
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

            KlwLogUtil.d("onJsConfirm message = " + message);
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            KlwLogUtil.d("onJsPrompt message = " + message);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public void dismiss() {
        super.dismiss();
        // Example: first page finished at t and dismiss at t+1500 gives 1500 > 1000, so orders are
        // checked. If no page finished, mInitTime is 0 and the large difference also triggers the
        // check. A dismiss within 1000 ms of the first load skips it.
        if(System.currentTimeMillis() - mInitTime > mTimeOut){ // 超过1秒钟
            KlwLogUtil.d(mTimeOut / 1000  +"秒钟之内调关闭，不去查订单");
            checkOrderId.checkState();
        }else if(mInitTime == 0){
            checkOrderId.checkState();
        }
        KlwLogUtil.d("查订单");
    }
    public void BackPressClose() {
        // Calls the base dismiss to bypass the override's timing rule, then checks orders
        // unconditionally.
        super.dismiss();
        checkOrderId.checkState();
    }
}
