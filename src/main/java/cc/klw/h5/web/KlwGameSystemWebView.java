/*
 * Hosts a game page in a WebView and links it to the native SDK. At construction it applies its
 * settings and registers a script object, "klw_client_h5_sdk", whose methods turn JSON strings
 * into role and payment parameter objects and pass them to KlwSDK. It also installs its own view
 * client and chrome client. The view client drives the shared progress overlay, sends non-web or
 * off-host links to outside activities, and puts an error layout in place when a load fails. The
 * chrome client updates the overlay percentage and handles alerts, popup windows, and a
 * prompt-based bridge whose handlers are stored by addJavascriptBridge. Both clients use mAct, so
 * the context given to either constructor must be an Activity.
 */
package cc.klw.h5.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.klw.framework.KlwSDKConfig;
import cc.klw.framework.bean.KlwPayParam;
import cc.klw.framework.bean.KlwRoleParam;
import cc.klw.framework.callback.IShowLogoCallBack;
import cc.klw.framework.util.AppInfo;
import cc.klw.framework.util.KlwLogUtil;
import cc.klw.framework.util.ResourcesUtil;
import cc.klw.framework.util.StringUtil;
import cc.klw.framework.util.ToastUtil;
import org.xutils.x;
import cc.klw.framework.utilsweb.ClipboardUtils;
import cc.klw.framework.utilsweb.SecurityJsBridgeBundle;
import cc.klw.framework.utilsweb.WebProgressBarUtil;
import cc.klw.framework.utilsweb.WebViewJavaScriptFunction;
import cc.klw.openapi.KlwSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class KlwGameSystemWebView extends WebView {
    /**
     * Context used to inflate the error page and look up resource ids for it.
     */
    private Context mCtx = null;

    private boolean finishLoad = false;
    /**
     * The same context cast to Activity; the cast throws ClassCastException for any other context.
     * It is used for runOnUiThread, findViewById and starting activities.
     */
    private Activity mAct = null;

    public KlwGameSystemWebView (Context context)
    {
        // Field initializers run after super() returns, so webViewClient and chromeClient already
        // exist by the time the calls below install them.
        super(context);
        this.mCtx = context;
        this.mAct = (Activity)context;
        this.initWebView(context);
        this.setWebViewClient(this.webViewClient);
        this.setWebChromeClient(this.chromeClient);
    }

    public KlwGameSystemWebView (Context context, AttributeSet attrs) {
        // Constructor used when the view is inflated from XML; it does the same setup as the
        // one-argument constructor.
        super (context, attrs);
        this.mCtx = context;
        this.mAct = (Activity)context;
        this.initWebView(context);
        this.setWebViewClient(this.webViewClient);
        this.setWebChromeClient(this.chromeClient);
    }

    private void initWebView(Context context) {
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.initWebViewSettings(context);
        // Page script can call only the methods marked @JavascriptInterface. WebView invokes them
        // on its own background thread, not the UI thread, and each one returns to the page
        // synchronously.
        this.addJavascriptInterface(new WebViewJavaScriptFunction() {
            @JavascriptInterface
            public void login() {
                KlwSDK.getInstance().login();
            }

            @JavascriptInterface
            public void logout() {
                KlwSDK.getInstance().logout();
            }

            @JavascriptInterface
            public void createRole(String param) {
                try {
                    // Malformed JSON throws here. The catch below logs it and the SDK is not
                    // called.
                    JSONObject jsonObject = new JSONObject(param);
                    // A missing key falls back to a default: role_id becomes "1", rolelevel 1,
                    // role_createtime 0, and the name fields become empty strings. For
                    // {"role_id":"9","rolelevel":"12"}, the result is id "9", level 12 (optInt
                    // accepts numeric strings), empty names and create time 0.
                    String roleId = jsonObject.has("role_id") ? jsonObject.optString("role_id") : "1";
                    String roleName = jsonObject.has("role_name") ? jsonObject.optString("role_name") : "";
                    // Once the key is present the default no longer applies, so a value that is
                    // not numeric, such as "abc", gives optInt's fallback of 0 rather than 1.
                    int roleLevel = jsonObject.has("rolelevel") ? jsonObject.optInt("rolelevel") : 1;
                    String serverId = jsonObject.has("server_id") ? jsonObject.optString("server_id") : "";
                    String serverName = jsonObject.has("server_name") ? jsonObject.optString("server_name") : "";
                    int roleCreattime = jsonObject.has("role_createtime") ? jsonObject.optInt("role_createtime") : 0;
                    KlwRoleParam roleParam = new KlwRoleParam();
                    roleParam.setRoleId(roleId);
                    roleParam.setRoleName(roleName);
                    roleParam.setRoleLevel(roleLevel);
                    roleParam.setServerId(serverId);
                    roleParam.setRoleCreateTime(roleCreattime);
                    roleParam.setServerName(serverName);
                    KlwSDK.getInstance().createRole(roleParam);
                } catch (JSONException e) {
                    KlwLogUtil.d("createRole出错!");
                }
            }

            @JavascriptInterface
            public void enterGame(String param) {
                try {
                    // Parsing and defaults match createRole; the finished role object goes to
                    // enterGame instead.
                    JSONObject jsonObject = new JSONObject(param);
                    String roleId = jsonObject.has("role_id") ? jsonObject.optString("role_id") : "1";
                    String roleName = jsonObject.has("role_name") ? jsonObject.optString("role_name") : "";
                    int roleLevel = jsonObject.has("rolelevel") ? jsonObject.optInt("rolelevel") : 1;
                    String serverId = jsonObject.has("server_id") ? jsonObject.optString("server_id") : "";
                    String serverName = jsonObject.has("server_name") ? jsonObject.optString("server_name") : "";
                    int roleCreattime = jsonObject.has("role_createtime") ? jsonObject.optInt("role_createtime") : 0;
                    KlwRoleParam roleParam = new KlwRoleParam();
                    roleParam.setRoleId(roleId);
                    roleParam.setRoleName(roleName);
                    roleParam.setRoleLevel(roleLevel);
                    roleParam.setServerId(serverId);
                    roleParam.setRoleCreateTime(roleCreattime);
                    roleParam.setServerName(serverName);
                    KlwSDK.getInstance().enterGame(roleParam);
                } catch (JSONException e) {
                    KlwLogUtil.d("enterGame出错!");
                }
            }

            @JavascriptInterface
            public void roleUpLevel(String param) {
                try {
                    // Parsing and defaults match createRole; the finished role object goes to
                    // roleUpLevel.
                    JSONObject jsonObject = new JSONObject(param);
                    String roleId = jsonObject.has("role_id") ? jsonObject.optString("role_id") : "1";
                    String roleName = jsonObject.has("role_name") ? jsonObject.optString("role_name") : "";
                    int roleLevel = jsonObject.has("rolelevel") ? jsonObject.optInt("rolelevel") : 1;
                    String serverId = jsonObject.has("server_id") ? jsonObject.optString("server_id") : "";
                    String serverName = jsonObject.has("server_name") ? jsonObject.optString("server_name") : "";
                    int roleCreattime = jsonObject.has("role_createtime") ? jsonObject.optInt("role_createtime") : 0;
                    KlwRoleParam roleParam = new KlwRoleParam();
                    roleParam.setRoleId(roleId);
                    roleParam.setRoleName(roleName);
                    roleParam.setRoleLevel(roleLevel);
                    roleParam.setServerId(serverId);
                    roleParam.setRoleCreateTime(roleCreattime);
                    roleParam.setServerName(serverName);
                    KlwSDK.getInstance().roleUpLevel(roleParam);
                } catch (JSONException e) {
                    KlwLogUtil.d("roleUpLevel出错!");
                }
            }

            @JavascriptInterface
            public void pay(String payParam) {
                try {
                    KlwLogUtil.i("pay: ->" + payParam);
                    // Reads the order fields and the same role fields as createRole, with the same
                    // defaults.
                    JSONObject jsonObject = new JSONObject(payParam);
                    String cpbill = jsonObject.has("cp_bill") ? jsonObject.optString("cp_bill") : "";
                    String productId = jsonObject.has("product_id") ? jsonObject.optString("product_id") : "";
                    String productName = jsonObject.has("product_name") ? jsonObject.optString("product_name") : "";
                    String productDesc = jsonObject.has("product_desc") ? jsonObject.optString("product_desc") : "";
                    String roleId = jsonObject.has("role_id") ? jsonObject.optString("role_id") : "1";
                    String roleName = jsonObject.has("role_name") ? jsonObject.optString("role_name") : "";
                    int roleLevel = jsonObject.has("rolelevel") ? jsonObject.optInt("rolelevel") : 1;
                    String serverId = jsonObject.has("server_id") ? jsonObject.optString("server_id") : "";
                    String serverName = jsonObject.has("server_name") ? jsonObject.optString("server_name") : "";
                    int roleCreattime = jsonObject.has("role_createtime") ? jsonObject.optInt("role_createtime") : 0;
                    // Unlike the other fields, price uses getDouble. A missing price becomes 1,
                    // and "6.5" parses to 6.5. A present value that is not numeric, such as
                    // "free", throws JSONException, which skips the pay call and ends in the catch
                    // below.
                    double price = jsonObject.has("price") ? jsonObject.getDouble("price") : 1;
                    String extension = jsonObject.has("extension") ? jsonObject.optString("extension") : "";
                    String payNotifyUrl = jsonObject.has("notifyurl") ? jsonObject.optString("notifyurl") : "";
                    KlwPayParam klwPayParam = new KlwPayParam();
                    // The user id comes from KlwSDKConfig.sNewUid, not from the page's JSON, so
                    // the page cannot set it.
                    klwPayParam.setUserid(KlwSDKConfig.sNewUid);
                    klwPayParam.setCpBill(cpbill);
                    klwPayParam.setProductId(productId);
                    klwPayParam.setProductName(productName);
                    klwPayParam.setProductDesc(productDesc);
                    klwPayParam.setServerId(serverId);
                    klwPayParam.setServerName(serverName);
                    klwPayParam.setRoleId(roleId);
                    klwPayParam.setRoleName(roleName);
                    klwPayParam.setRoleLevel(roleLevel);
                    klwPayParam.setRoleCreteTime(roleCreattime);
                    klwPayParam.setPrice(price);
                    klwPayParam.setExtension(extension);
                    klwPayParam.setPayNotifyUrl(payNotifyUrl);
                    KlwSDK.getInstance().pay(klwPayParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                    KlwLogUtil.d("支付订单出错!");
                }
            }

            // This method has no @JavascriptInterface annotation, so page script cannot reach it.
            @Override
            public void onJsFunctionCalled(String tag) {

            }

            @JavascriptInterface
            public void showLogo(String callBackParam) {
                // The activity comes from KlwWebviewActivity.getInstance(). The callback body is
                // empty, so the finish status never goes back to the page.
                KlwSDK.getInstance().showLogo(KlwWebviewActivity.getInstance(), callBackParam, 1000, new IShowLogoCallBack() {
                    @Override
                    public void onFinished(String param, int status) {

                    }
                });
            }

            @JavascriptInterface
            public void extendedFunctions(String param, String callBackParam) {
                // Both strings go to the SDK unchanged; the page gets no return value.
                KlwSDK.getInstance().ExtendedFunctions(param, callBackParam);
            }

            @JavascriptInterface
            public String getGamePkg() {
                // The string-returning getters below hand SDK or config values straight back to
                // page script.
                return KlwSDK.getInstance().getGamePkg();
            }

            @JavascriptInterface
            public String getGameId() {
                return KlwSDK.getInstance().getGameId();
            }

            @JavascriptInterface
            public String getSdkPartnerid() {
                return KlwSDK.getInstance().getSdkPartnerid();
            }

            @JavascriptInterface
            public String getChannelId() {
                return KlwSDK.getInstance().getChannelId();
            }

            @JavascriptInterface
            public String getbatteryLevel() {
                KlwLogUtil.d("JavascriptInterface getbatteryLevel in");
                IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // Registering with a null receiver registers nothing and just returns the last
                // sticky ACTION_BATTERY_CHANGED intent.
                Intent batteryStatus = x.app().registerReceiver(null, ifilter);
                // This is the raw level extra, not divided by EXTRA_SCALE. A level of 57 is
                // returned as "57", and a missing extra (-1) as an empty string.
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                if (level == -1) {
                    KlwLogUtil.d("JavascriptInterface getbatteryLevel level is -1");
                    return "";
                }
                return level + "";
            }

            @JavascriptInterface
            public void copy(String content, String alterMsg) {
                KlwLogUtil.d("JavascriptInterface copy in");
                // If content is empty, the method only logs. Otherwise it copies the text to the
                // clipboard and shows alterMsg as a toast using the SDK's activity.
                if (!StringUtil.isEmpty(content)) {
                    ClipboardUtils.copyText(KlwSDK.getInstance().getActivity(), content);
                    ToastUtil.showToast(KlwSDK.getInstance().getActivity(), alterMsg);
                    KlwLogUtil.d("JavascriptInterface copy alterMsg is " + alterMsg);
                    return;
                }
                KlwLogUtil.d("JavascriptInterface copy content is null");
            }

            @JavascriptInterface
            public String getUserName() {
                KlwLogUtil.d("getUserName = " + KlwSDKConfig.sUserName);
                return KlwSDKConfig.sUserName;
            }

            @JavascriptInterface
            public String getDeviceNumber() {
                KlwLogUtil.d("getDeviceCode = " + KlwSDKConfig.sDeviceCode);
                return KlwSDKConfig.sDeviceCode;
            }
        }, "klw_client_h5_sdk");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings(Context context) {
        WebSettings webSettings = this.getSettings();
        // JavaScript must stay enabled, because the bridge object and the prompt bridge depend on
        // it.
        webSettings.setJavaScriptEnabled(true); // 设置可以执行javascript脚本
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Pages loaded from file URLs may not read other files or other origins. The setters
            // exist from API 16.
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Together with overview mode, the page is laid out at its viewport width and then zoomed
        // out to fit the screen.
        webSettings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setSupportZoom(false); // 设置是否支持缩放
        webSettings.setBuiltInZoomControls(false);
        // setDisplayZoomControls exists from API 11, which is why the check uses a strict
        // greater-than against API 10.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            webSettings.setDisplayZoomControls(false);
        }
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);

        webSettings.setSavePassword(false);

        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Sets the app cache size limit to Long.MAX_VALUE.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, an HTTPS page cannot load HTTP subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        String ua = webSettings.getUserAgentString();
        // The suffix is appended with no separator, so it merges with the last token of the stock
        // user agent; a server test for the suffix has to look for the substring.
        ua = ua + "klwopenapi-1.0";
        webSettings.setUserAgentString(ua);
        this.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    /**
     * Maps keys of the form "block" + block name + "-method" + method name to bridge objects. It
     * stays null until addJavascriptBridge first runs, which is why onJsPrompt checks for null.
     */
    private Map<String, Object> mJsBridges; // js回调函数集合 按照js模块分Map保存函数对象

    /**
     * Static, so the flag applies to every instance. onCreateWindow reads it when the page opens a
     * new window.
     */
    public static void setSmallWebViewEnabled(boolean value) {
        isSmallWebViewDisplayed = value;
    }

    private static boolean isSmallWebViewDisplayed;

    /**
     * The overlay is shown on each page start and closed when the page finishes or progress
     * reaches 100, whichever comes first.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        /**
         * 开始加载指定URL的页面，在此我们最要增加的代码是：如果开始加载URL，显示Progress对话框
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
            showLoadingDialog();
            KlwLogUtil.d("webview", System.currentTimeMillis() + "onPageStarted");
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            // The overlay is closed even when progress is below 100, for example after a failed or
            // redirected load.
            closeLoadingDialog();

            // Only a load that reports 100 percent starts the timer that hides the background.
            // Each such finish starts its own Timer.
            if (view.getProgress() == 100) {
                KlwLogUtil.d("webview", System.currentTimeMillis() + "onPageFinished");
                final Timer timer = new Timer();
                // Ticks every 500 ms starting at once. The counter is decremented on the timer
                // thread and checked on the UI thread. With a start value of 3, ticks at 0, 500,
                // 1000 and 1500 ms give 2, 1, 0 and -1, so hideBg runs at about 1500 ms, and the
                // timer is cancelled at that point.
                timer.schedule(new TimerTask() {
                    int timeValue = KlwGameWebViewManager.DKM_WEB_HIDE_BG_DELAY_TIME;

                    @Override
                    public void run() {
                        timeValue--;
                        mAct.runOnUiThread(new Runnable() {
                            public void run() {
                                if (timeValue < 0) {
                                    timer.cancel();
                                    KlwLogUtil.d("webview", System.currentTimeMillis() + "hideBg");
                                    KlwWebviewActivity.getInstance().hideBg();
                                }
                            }
                        });
                    }
                }, 0, 500);
            }
        }

        // && binds tighter than ||, so a URL leaves the view when its scheme is not http(s), or
        // when its host differs from the game page's host. A "tel:" link and a page on another
        // host both go to an outside activity. A link on the game host ending in ".apk" falls
        // through to the download branch.
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // other schemes and other sites than the game's open outside, away from the page bridge
            if (!url.startsWith("http") && !url.startsWith("https") || !isGameHost(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // With component and selector cleared and the BROWSABLE category added, only
                // activities that accept browsable VIEW intents can match. The intent starts in a
                // new task.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // If nothing handles the scheme, the failure is only logged. The method still
                    // returns true, so the WebView does not try to load the URL itself.
                    KlwLogUtil.d("webview", "no activity for " + url);
                }
                return true;
            }
            if (url.endsWith(".apk")) {
                // No page load follows, so the overlay shown by onPageStarted is closed here
                // before the APK URL is handed to a viewing activity.
                closeLoadingDialog();
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mAct.startActivity(intent);
                return true;
            }
            // Other game-host links load in this same view.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On newer API levels the default handler of the request-based overload calls this
            // legacy method only for main-frame errors.
            showErrorPage();
        }
        // Keeps a second failure from stacking another error view. The retry click clears it.
        boolean mIsErrorPage;

        protected void showErrorPage() {
            try {
                if (!mIsErrorPage) {
                    LinearLayout webParentView =
                            (LinearLayout) mAct.findViewById(ResourcesUtil.getViewID(mAct, "fkweb_layout"));
                    initErrorPage();// 初始化自定义页面

                    // Removes children from the front until one is left. For children [a, b], a is
                    // removed and b stays; the error view then goes in front, giving [error, b].
                    // Removed children are not added back on retry.
                    while (webParentView.getChildCount() > 1) {
                        webParentView.removeViewAt(0);
                    }

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT);

                    webParentView.addView(mErrorView, 0, lp);     // 添加自定义页面
                    mIsErrorPage = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private View mErrorView;

        protected void initErrorPage() {
            try {
                // The error view is inflated once and reused for later failures.
                if (mErrorView == null) {
                    mErrorView = View.inflate(mCtx, ResourcesUtil.getLayoutId(mCtx, "klw_web_neterror"), null);

                    RelativeLayout webView =
                            (RelativeLayout) mErrorView.findViewById(ResourcesUtil.getViewID(mCtx,
                            "fk_web_error_retry"));
                    webView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Reloads through the manager, then removes the error view and clears
                            // the flag so a later failure can show it again.
                            KlwGameWebViewManager.getInstance().reload();
                            LinearLayout webParentView =
                                    (LinearLayout) mAct.findViewById(ResourcesUtil.getViewID(mAct,
                                    "fkweb_layout"));
                            webParentView.removeView(mErrorView);
                            mIsErrorPage = false;
                        }
                    });
                    // Passing a null listener still marks the root clickable, so taps on the error
                    // page are consumed instead of reaching the views behind it.
                    mErrorView.setOnClickListener(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {

        View myVideoView, myNormalView;
        CustomViewCallback callback;

        /** 视频全屏时,隐藏视频窗口 */
        @Override
        public void onHideCustomView() {
            // Tells WebView the full-screen view is gone and drops the callback so it is not
            // signalled twice.
            if (callback != null) {
                callback.onCustomViewHidden();
                callback = null;
            }
            if (myVideoView != null) {
                ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                viewGroup.removeView(myVideoView);
                viewGroup.addView(myNormalView);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams
                fileChooserParams) {
            // Leaves file inputs to the default handler, which returns false and opens no chooser.
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            // When the flag is off, the method returns true without sending resultMsg, so the
            // page's window.open gets no new window.
            if (isSmallWebViewDisplayed) {
                WebViewTransport transport = (WebViewTransport) resultMsg.obj;
                // The child WebView draws a green label at (10, 10) on top of its own content.
                WebView newWebView = new WebView(KlwGameSystemWebView.this.getContext()) {
                    @Override
                    protected void onDraw(Canvas canvas) {
                        super.onDraw(canvas);
                        Paint paint = new Paint();
                        paint.setColor(Color.GREEN);
                        paint.setTextSize(15);
                        canvas.drawText("新建窗口", 10, 10, paint);
                    }
                };

                // The child loads every link inside itself and never uses the external routing of
                // the main view client.
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView
                                                                    view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });

                // The popup is a fixed 400 by 600 pixels and is added as a child of this WebView.
                FrameLayout.LayoutParams windowParams = new FrameLayout.LayoutParams(400, 600);
                windowParams.gravity = Gravity.CENTER;
                KlwGameSystemWebView.this.addView(newWebView, windowParams);
                // The transport must carry the new view before sendToTarget delivers it to the
                // opener.
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
            }
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = null;

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // On API 11 and later the dialog uses the myCorDialog style, looked up by name.
                builder = new AlertDialog.Builder(KlwGameSystemWebView.this.getContext(),
                        ResourcesUtil.getStyleId(getContext(), "myCorDialog"));
            } else {
                builder = new AlertDialog.Builder(KlwGameSystemWebView.this.getContext());
            }
            builder.setTitle(AppInfo.getAppName());
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            // The result is confirmed as soon as the dialog is shown, so page script continues
            // without waiting for the OK button.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String
                message, String defaultValue, JsPromptResult result) {
            // Prompts that start with the bridge prefix are calls to a registered bridge. A
            // matched call is confirmed and returns true. A prefixed prompt with no matching
            // bridge returns false, so WebView shows its default prompt.
            if (isMsgPrompt(message)) {
                boolean isProcessed = KlwGameSystemWebView.this.onJsPrompt(message, defaultValue);
                if (isProcessed) {
                    result.confirm();
                    return true;
                }
                return false;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // For example, 42 updates the overlay text to "正在进入42%", and 100 closes the overlay.
            if (newProgress == 100) {
                closeLoadingDialog();
            } else {
                loadingDialogChange(newProgress + "%");
            }
            super.onProgressChanged(view, newProgress);
        }
    };

    private void showLoadingDialog() {
        // The overlay is attached to the SDK's current activity, which need not be mAct.
        WebProgressBarUtil.showProgressBar(KlwSDK.getInstance().getActivity());
        WebProgressBarUtil.setProgressChange("正在进入0%");
    }

    private void loadingDialogChange(String value) {
        WebProgressBarUtil.setProgressChange("正在进入" + value);
    }

    private void closeLoadingDialog() {
        WebProgressBarUtil.hideProgressBar(KlwSDK.getInstance().getActivity());
    }

    /** Whether the url is on the game page's host (any host while no game url is known). */
    static boolean isGameHost(String url) {
        // The game URL is the "url" field of KLW_INITDATA. Only hosts are compared, ignoring case;
        // scheme, port and path are not. String.valueOf turns a null game host into "null", and a
        // URL with no host, such as "tel:", never matches it.
        String game = KlwSDKConfig.KLW_INITDATA.optString("url");
        return StringUtil.isEmpty(game) || String.valueOf(Uri.parse(game).getHost()).equalsIgnoreCase(Uri.parse(url).getHost());
    }

    private boolean isMsgPrompt(String message) {
        // A null message is not a bridge call.
        if ((message != null) && (message.startsWith("local_js_bridge::"))) {
            return true;
        }
        return false;
    }

    private boolean onJsPrompt(String message, String defaultValue) {
        // For prompt("local_js_bridge::share", "game"), the key is "blockgame-methodshare". That
        // matches a bridge registered with block name "game" and method name "share". onCallMethod
        // takes no arguments, so nothing else in the prompt reaches the handler.
        String mid = "block" + defaultValue + "-method" + message.substring("local_js_bridge::".length());
        if ((mJsBridges != null) && (mJsBridges.containsKey(mid))) {
            SecurityJsBridgeBundle bridge = (SecurityJsBridgeBundle) mJsBridges.get(mid);
            bridge.onCallMethod();
            return true;
        }
        return false;
    }

    public void addJavascriptBridge(SecurityJsBridgeBundle bridge) {
        // The map is created on the first call even when bridge is null. A null bridge is then
        // ignored, and a bridge with the same block and method names replaces the earlier one.
        if (mJsBridges == null) {
            mJsBridges = new HashMap(5);
        }
        if (bridge != null) {
            String mid = "block" + bridge.getJsBlockName() + "-method" + bridge.getMethodName();
            mJsBridges.put(mid, bridge);
        }
    }
}
