/*
 * Connects a WebView page with native code. The constructor stores the WebView, a parameter string
 * and a title bar view. wakeUpNativeObject can be called from page script and only logs the JSON
 * it is given. upDataPage runs the page's reWillShow function. openNewView reads window settings
 * from a JSON object and opens a new page through WebViewWindowManager.
 */
package cc.klw.sdk.web_ui.web_logic;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cc.klw.framework.util.KlwLogUtil;
import org.xutils.common.util.DensityUtil;
import cc.klw.sdk.web_ui.WebViewWindowManager;
import cc.klw.sdk.web_ui.view.KLWTitleBarView;

import org.json.JSONException;
import org.json.JSONObject;

public class KLWJSInteractive {

    private static String TAG = "KLWJSInteractive";
    private WebView mWebView;
    private final String mNextParam;
    private final KLWTitleBarView mKLWTitleBarView;

    public KLWJSInteractive(WebView web, String nextParam, KLWTitleBarView KLWTitleBarView){
        mWebView = web;
        mNextParam = nextParam;
        mKLWTitleBarView = KLWTitleBarView;
    }



    /**
     * The annotation lets page script call this method once the object is registered with
     * addJavascriptInterface; on newer Android versions, unannotated methods are hidden from
     * script.
     */
    @JavascriptInterface
    public void wakeUpNativeObject(String json){
        KlwLogUtil.d(TAG,"wakeUpNativeObject json = "+json);
    }



    public void upDataPage(){
        // post queues the Runnable on the view's UI thread, so the script runs there whatever
        // thread calls upDataPage; the page must define reWillShow for the call to do anything.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:reWillShow()");
            }
        });
    }



    /**
     * All seven keys are required, since getString and getInt throw JSONException when a key is
     * missing; then nothing opens. nextParam must itself hold JSON text.
     */
    private void openNewView(JSONObject data){
        try {
            String url = data.getString("url");
            int webWidth = data.getInt("webWidth");
            int webHeight = data.getInt("webHeight");
            String bExternalWeb = data.getString("bExternalWeb");//网页是 1是外部网页或 0是内部网页
            String nextParam = data.getString("nextParam");
            String webTitle = data.getString("webTitle");
            String titleBarStyle = data.getString("titleBarStyle");
            JSONObject nextParamJson = new JSONObject(nextParam);
            // For URLs containing "editpwd", isBindPhone in nextParamJson is rewritten from "true"
            // to "1" or from "false" to "0"; any other value stays as it is.
            if(url.contains("editpwd")){
                String isBindPhone = nextParamJson.getString("isBindPhone");
                if(isBindPhone.equals("true")){
                    nextParamJson.remove("isBindPhone");
                    nextParamJson.put("isBindPhone", "1");
                }else if(isBindPhone.equals("false")){
                    nextParamJson.remove("isBindPhone");
                    nextParamJson.put("isBindPhone", "0");
                }
            }
            if(TextUtils.isEmpty(titleBarStyle)){
                titleBarStyle = "0";//有默认标题
            }
            // A negative size means full screen: a webWidth of -1 becomes the screen width, while
            // 0 is kept as it is.
            if(webWidth<0){
                webWidth = DensityUtil.getScreenWidth();
            }
            if(webHeight<0){
                webHeight = DensityUtil.getScreenHeight();
            }
            // Only an external page with titleBarStyle "0" gets a title bar; an internal page
            // (bExternalWeb "0") always opens without one, whatever its style.
            if("1".equals(bExternalWeb)){
                if("0".equals(titleBarStyle)) {   //0：有默认标题 1：无标题
                    WebViewWindowManager.openHtmlWithTitleBarPage(url, webTitle, webHeight, webWidth,
                            1, nextParam);
                }else{
                    WebViewWindowManager.openHtmlNotitleBarPage(url,webHeight,webWidth,1,
                            nextParam);
                }
            }else{
                //打开网页
                WebViewWindowManager.openHtmlNotitleBarPage(url,webHeight,webWidth,1,nextParam);
            }
        } catch (JSONException e) {
            // On a JSON error the stack trace is printed and no window opens.
            e.printStackTrace();
        }
    }

}
