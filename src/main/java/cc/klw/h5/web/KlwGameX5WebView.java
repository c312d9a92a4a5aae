/*
 * Hosts an H5 game page in an X5 WebView and exposes a JavaScript object named "klw_client_h5_sdk"
 * whose methods parse JSON from the page and forward login, role, payment and query calls to the
 * KlwSDK singleton. Page loading drives a progress overlay: onPageStarted shows it,
 * onProgressChanged updates its percent text, and progress 100 or onPageFinished hides it, after
 * which a timer hides the activity background. URL loads either stay in this view or go to other
 * apps, load errors swap a retry view into the activity's "fkweb_layout" container, and prompt()
 * calls whose message starts with "local_js_bridge::" are routed to registered
 * SecurityJsBridgeBundle handlers. Both constructors cast the context to Activity, so the view
 * must be created from an Activity.
 */
package cc.klw.h5.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.klw.framework.KlwSDKConfig;
import cc.klw.framework.bean.KlwPayParam;
import cc.klw.framework.bean.KlwRoleParam;
import cc.klw.framework.callback.IShowLogoCallBack;
import cc.klw.framework.util.AppInfo;
import cc.klw.framework.util.KlwLogUtil;
import cc.klw.framework.util.ResourcesUtil;
import cc.klw.framework.util.SharePreferencesHelper;
import cc.klw.framework.util.StringUtil;
import cc.klw.framework.util.ToastUtil;
import org.xutils.x;
import cc.klw.framework.utilsweb.ClipboardUtils;
import cc.klw.framework.utilsweb.SecurityJsBridgeBundle;
import cc.klw.framework.utilsweb.UrlCache;
import cc.klw.framework.utilsweb.WebProgressBarUtil;
import cc.klw.framework.utilsweb.WebViewJavaScriptFunction;
import cc.klw.openapi.KlwSDK;

import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tbs_ methods near the end pass the X5 view callbacks straight to the matching super_
 * implementations, so default scrolling and touch handling stays in place.
 */
@SuppressLint({"SetJavaScriptEnabled"})
class KlwGameX5WebView extends WebView
{

    public final String LOG_TAG = KlwGameX5WebView.class.getSimpleName();
    // Same object as mCtx, cast in the constructors; used to start activities, find the error
    // page's container and run timer work on the UI thread.
    private Activity mAct = null;
    private Context mCtx = null;
    // One client instance per view; it also holds the mIsErrorPage flag that keeps error views
    // from stacking.
    WebViewClientImpl mWebviewClient = null;

    TextView title;

    private boolean mIsCache = false;

    @SuppressWarnings("unused")
    private UrlCache urlCache = null;

    // Inflated once by initErrorPage and reused for every later error, so the retry listener is
    // attached only once.
    private View mErrorView;

    /** The page's upload waiting for the file chooser's answer (request code 1). */
    private ValueCallback<Uri> mUploadFile;

    /** Hands the chosen file, or none, to the page's upload. */
    public void onFileChosen(int resultCode, Intent data) {
        // Expects the result of the chooser started with request code 1 in openFileChooser.
        // Clearing the callback after delivery makes a second result a no-op; a cancelled or empty
        // result passes null so the page's file input is still released.
        if (mUploadFile != null) {
            mUploadFile.onReceiveValue(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
            mUploadFile = null;
        }
    }

    // Static, so the flag is shared by every instance; it decides whether onCreateWindow builds a
    // popup view.
    private static boolean isSmallWebViewDisplayed;

    // Keyed by "block" + block name + "-method" + method name; created lazily by
    // addJavascriptBridge, so it stays null until the first registration and onJsPrompt checks for
    // that.
    private Map<String,Object> mJsBridges;

    // Shared by both constructors; it handles uploads, alerts, bridge prompts, load progress and
    // popup windows.
    private WebChromeClient chromeClient = new WebChromeClient()
    {


        // Starts a system chooser for any openable content; acceptType and capture do not narrow
        // the intent. The callback is stored only after the start succeeds, so when no activity
        // can take the intent the default handling receives the callback instead. getContext()
        // must be an Activity for the cast.
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            Log.e("app", "openFileChooser");
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("*/*");
            i.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                ((Activity) getContext()).startActivityForResult(Intent.createChooser(i, "choose files"), 1);
                mUploadFile = uploadFile;
            } catch (ActivityNotFoundException ex) {
                super.openFileChooser(uploadFile,acceptType,capture);
            }
        }

        //自定义view和callback
        View myVideoView;
        View myNormalView;
        IX5WebChromeClient.CustomViewCallback callback;

        // Notifies the X5 callback once and clears it so a repeat call does nothing; if a video
        // view is attached, it is swapped back for myNormalView in the same parent.
        @Override
        public void onHideCustomView() {
            if (callback != null) {
                callback.onCustomViewHidden();
                callback = null;
            }
            if (myVideoView != null) {
                ViewGroup parent = (ViewGroup) myVideoView.getParent();
                parent.removeView(myVideoView);
                parent.addView(myNormalView);
            }
        }

        // Grants twenty times the space asked for, e.g. a request for 5 MB raises the quota to 100
        // MB, so the cache limit is hit less often.
        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded,
                                             long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            quotaUpdater.updateQuota(spaceNeeded * 20);
        }

        // Uses the "myCorDialog" style resource, looked up by name, on API 11 and above. Returning
        // true tells X5 the alert is handled so its own dialog is not shown.
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(getContext(),
                        ResourcesUtil.getStyleId(getContext(), "myCorDialog"));
            } else {
                builder = new AlertDialog.Builder(getContext());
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
            // Confirmed right after show(), so the page's script resumes at once instead of
            // waiting for the button.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        // Only prompts carrying the bridge prefix go to the outer onJsPrompt; on a match the
        // prompt is confirmed and true is returned, otherwise false leaves it to default handling.
        // Any other prompt uses the default behaviour.
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
        {
            if(isMsgPrompt(message)){
                boolean isIntercepted = KlwGameX5WebView.this.onJsPrompt(message, defaultValue);
                if(isIntercepted){
                    result.confirm();
                    return true;
                }else{
                    return false;
                }
            }else{

                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        // Progress 100 closes the overlay; any other value updates its label, e.g. 42 becomes
        // "正在进入42%" through loadingDialogChange.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                closeLoadingDialog();
            }else{
                loadingDialogChange(newProgress+"%");
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        // Returns true in both branches; when the small-window flag is off no view is built and
        // resultMsg is not sent.
        @Override
        public boolean onCreateWindow(WebView webView, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            if(isSmallWebViewDisplayed){
                // 如果支持多窗口并且需要弹出小窗口,使用下面方式
                WebViewTransport transport = (WebViewTransport) resultMsg.obj;
                // Draws a small green label at (10,10) over the popup's content after each draw.
                WebView NewWebView = new WebView(getContext())
                {

                    @Override
                    protected void onDraw(Canvas canvas)
                    {

                        super.onDraw(canvas);
                        Paint p = new Paint();
                        p.setColor(Color.GREEN);
                        p.setTextSize(15);
                        canvas.drawText("新建窗口", 10, 10, p);
                    }
                };

                // Links clicked inside the popup load in the popup itself rather than in this
                // view.
                NewWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView v, String url) {
                        v.loadUrl(url);
                        return true;
                    }
                });


                // Fixed 400 by 600 pixel popup centred as a child of this view. The view is set on
                // the transport before sendToTarget so the engine finds it when the message
                // arrives.
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                        400, 600);
                fl.gravity = Gravity.CENTER;
                KlwGameX5WebView.this.addView(NewWebView, fl);
                transport.setWebView(NewWebView);
                resultMsg.sendToTarget();
            }

            return true;
        }

    };

    // Clients are installed before initWebView so the settings and bridge are applied to a fully
    // wired view; a non-Activity context throws ClassCastException at the cast.
    public KlwGameX5WebView(Context context) {
        super(context);
        mCtx = context;
        mAct = (Activity) context;
        mWebviewClient = new WebViewClientImpl(context);
        this.setWebViewClient(mWebviewClient);
        this.setWebChromeClient(chromeClient);
        this.initWebView(context);
        this.setBackgroundColor(85621);
    }


    // Constructor used for XML inflation. It also marks the inner view clickable and adds a touch
    // listener that returns false, so touches still reach the WebView's own handling.
    public KlwGameX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCtx = context;
        mAct = (Activity) context;
        mWebviewClient = new WebViewClientImpl(context);
        this.setWebViewClient(mWebviewClient);
        this.setWebChromeClient(chromeClient);
        this.initWebView(context);
        this.getView().setClickable(true);
        this.getView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

    }

    // Reads the boolean manifest meta-data "cc.klwsdk.h5cache" using flag 128 (GET_META_DATA); an
    // absent key gives true. If the meta-data bundle is null the exception is caught and mIsCache
    // keeps its prior value.
    public void readConfig()
    {
        try {
            mIsCache = org.xutils.x.app().getPackageManager().getApplicationInfo(x.app().getPackageName(), 128).metaData.getBoolean("cc.klwsdk.h5cache", true);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    // Settings are applied first, then the bridge object is registered under "klw_client_h5_sdk".
    // On API 17 and above only methods marked @JavascriptInterface are callable from the page, so
    // onJsFunctionCalled is not reachable from script.
    @SuppressLint("JavascriptInterface")
    private void initWebView(Context context) {

        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);

        initWebViewSettings(context);

        this.addJavascriptInterface(new WebViewJavaScriptFunction() {

            @Override
            public void onJsFunctionCalled(String tag) {

            }

            @JavascriptInterface
            public void login() {
                KlwSDK.getInstance().login();
            }
            @JavascriptInterface
            public void logout() {
                KlwSDK.getInstance().logout();
            }
            // Parses the page's JSON with fixed defaults: role_id "1", role_name "", rolelevel 1,
            // server_id "", server_name "", role_createtime 0. For example {"role_id":"42"} yields
            // level 1 and create time 0. Malformed JSON logs, shows a toast and skips the SDK
            // call; a non-numeric rolelevel reads as 0 through optInt.
            @JavascriptInterface
            public void createRole(String params) {

                try {
                    KlwLogUtil.i("createRole: ->"+params);
                    JSONObject jsonObject = new JSONObject(params);
                    String roleId = jsonObject.has("role_id")?jsonObject.optString("role_id"):"1";
                    String roleName = jsonObject.has("role_name")?jsonObject.optString("role_name"):"";
                    int roleLevel=jsonObject.has("rolelevel")?jsonObject.optInt("rolelevel"):1;
                    String serverId = jsonObject.has("server_id")?jsonObject.optString("server_id"):"";
                    String serverName = jsonObject.has("server_name")?jsonObject.optString("server_name"):"";
                    int roleCretetime=jsonObject.has("role_createtime")?jsonObject.optInt("role_createtime"):0;

                    KlwRoleParam param = new KlwRoleParam();
                    param.setRoleId(roleId);
                    param.setRoleName(roleName);
                    param.setRoleLevel(roleLevel);
                    param.setServerId(serverId);
                    param.setRoleCreateTime(roleCretetime);
                    param.setServerName(serverName);
                    KlwSDK.getInstance().createRole(param);
                }  catch (JSONException e) {
                    KlwLogUtil.d("createRole出错!");
                    ToastUtil.showToast(context, "X5webview createRole出错");
                }
            }

            // Same parsing and defaults as createRole; only the SDK call differs.
            @JavascriptInterface
            public void enterGame(String params)
            {
                try {
                    KlwLogUtil.i("enterGame: ->"+params);
                    JSONObject jsonObject = new JSONObject(params);
                    String roleId = jsonObject.has("role_id")?jsonObject.optString("role_id"):"1";
                    String roleName = jsonObject.has("role_name")?jsonObject.optString("role_name"):"";
                    int roleLevel=jsonObject.has("rolelevel")?jsonObject.optInt("rolelevel"):1;
                    String serverId = jsonObject.has("server_id")?jsonObject.optString("server_id"):"";
                    String serverName = jsonObject.has("server_name")?jsonObject.optString("server_name"):"";
                    int roleCretetime=jsonObject.has("role_createtime")?jsonObject.optInt("role_createtime"):0;

                    KlwRoleParam param = new KlwRoleParam();
                    param.setRoleId(roleId);
                    param.setRoleName(roleName);
                    param.setRoleLevel(roleLevel);
                    param.setServerId(serverId);
                    param.setRoleCreateTime(roleCretetime);
                    param.setServerName(serverName);
                    KlwSDK.getInstance().enterGame(param);
                } catch (JSONException e) {
                    KlwLogUtil.d("enterGame出错!");
                    ToastUtil.showToast(context,"X5webview enterGame出错");
                }

            }

            // Same parsing and defaults as createRole, passed to the level-up call.
            @JavascriptInterface
            public void roleUpLevel(String params)
            {
                try {
                    KlwLogUtil.i("roleUpLevel: ->"+params);
                    JSONObject jsonObject = new JSONObject(params);
                    String roleId = jsonObject.has("role_id")?jsonObject.optString("role_id"):"1";
                    String roleName = jsonObject.has("role_name")?jsonObject.optString("role_name"):"";
                    int roleLevel=jsonObject.has("rolelevel")?jsonObject.optInt("rolelevel"):1;
                    String serverId = jsonObject.has("server_id")?jsonObject.optString("server_id"):"";
                    String serverName = jsonObject.has("server_name")?jsonObject.optString("server_name"):"";
                    int roleCretetime=jsonObject.has("role_createtime")?jsonObject.optInt("role_createtime"):0;

                    KlwRoleParam param = new KlwRoleParam();
                    param.setRoleId(roleId);
                    param.setRoleName(roleName);
                    param.setRoleLevel(roleLevel);
                    param.setServerId(serverId);
                    param.setRoleCreateTime(roleCretetime);
                    param.setServerName(serverName);
                    KlwSDK.getInstance().roleUpLevel(param);
                } catch (JSONException e) {
                    KlwLogUtil.d("roleUpLevel出错!");
                    ToastUtil.showToast(context,"X5webview roleUpLevel出错");
                }
            }

            // Builds the payment order from page JSON; the user id comes from
            // KlwSDKConfig.sNewUid, not from the page. Missing fields get the defaults shown, and
            // an absent price becomes 1.
            @JavascriptInterface
            public void pay(String params)
            {
                try {
                    KlwLogUtil.i("pay: ->"+params);
                    JSONObject jsonObject = new JSONObject(params);
                    String cpBill = jsonObject.has("cp_bill") ? jsonObject.optString("cp_bill") : "";
                    String productId = jsonObject.has("product_id") ? jsonObject.optString("product_id") : "";
                    String productName = jsonObject.has("product_name") ? jsonObject.optString("product_name") : "";
                    String productDesc = jsonObject.has("product_desc") ? jsonObject.optString("product_desc") : "";
                    String roleId = jsonObject.has("role_id") ? jsonObject.optString("role_id") : "1";
                    String roleName = jsonObject.has("role_name") ? jsonObject.optString("role_name") : "";
                    int roleLevel = jsonObject.has("rolelevel") ? jsonObject.optInt("rolelevel") : 1;
                    String serverId = jsonObject.has("server_id") ? jsonObject.optString("server_id") : "";
                    String serverName = jsonObject.has("server_name") ? jsonObject.optString("server_name") : "";
                    int roleCreateTime = jsonObject.has("role_createtime") ? jsonObject.optInt("role_createtime") : 0;
                    // getDouble, unlike the opt readers, throws JSONException when price cannot be
                    // read as a number, which lands in the catch so no payment is started.
                    double price = jsonObject.has("price") ? jsonObject.getDouble("price") : 1;
                    String extension = jsonObject.has("extension") ? jsonObject.optString("extension") : "";
                    String notifyUrl = jsonObject.has("notifyurl") ? jsonObject.optString("notifyurl") : "";

                    KlwPayParam param = new KlwPayParam();
                    param.setUserid(KlwSDKConfig.sNewUid);
                    param.setCpBill(cpBill);
                    param.setProductId(productId);
                    param.setProductName(productName);
                    param.setProductDesc(productDesc);
                    param.setServerId(serverId);
                    param.setServerName(serverName);
                    param.setRoleId(roleId);
                    param.setRoleName(roleName);
                    param.setRoleLevel(roleLevel);
                    param.setRoleCreteTime(roleCreateTime);
                    param.setPrice(price);
                    param.setExtension(extension);
                    param.setPayNotifyUrl(notifyUrl);
                    KlwSDK.getInstance().pay(param);
                } catch (JSONException e) {
                    e.printStackTrace();
                    KlwLogUtil.d("支付订单出错!");
                    ToastUtil.showToast(context,"X5webview 支付订单出错");
                }

            }

            // Shown on the activity returned by KlwWebviewActivity.getInstance(); the completion
            // callback has an empty body, so the page gets no signal when it ends.
            @JavascriptInterface
            public void showLogo(String imagePath)
            {

                KlwSDK.getInstance().showLogo(KlwWebviewActivity.getInstance(), imagePath, 1000, new IShowLogoCallBack() {
                    @Override
                    public void onFinished(String name, int result) {
                    }
                });

            }

            // Name and params are passed through unparsed; their meaning is left to the SDK.
            @JavascriptInterface
            public void extendedFunctions(String name,String params)
            {
                KlwSDK.getInstance().ExtendedFunctions(name,params);
            }

            // These getters return SDK values straight to the page as JavaScript strings.
            @JavascriptInterface
            public String getGamePkg() {
                String gamePkg = KlwSDK.getInstance().getGamePkg();
                return gamePkg;
            }

            @JavascriptInterface
            public String getGameId() {
                String gameId = KlwSDK.getInstance().getGameId();
                return gameId;
            }

            @JavascriptInterface
            public String getSdkPartnerid() {
                String sdkPartnerId = KlwSDK.getInstance().getSdkPartnerid();
                return sdkPartnerId;
            }

            @JavascriptInterface
            public String getChannelId() {
                String channelId = KlwSDK.getInstance().getChannelId();
                return channelId;
            }

            @JavascriptInterface
            public String getGameChannel() {
                String gameChannel = KlwSDK.getInstance().getGameChannel();
                return gameChannel;
            }

            // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns
            // its last intent without keeping a registration.
            @JavascriptInterface
            public String getbatteryLevel() {
                KlwLogUtil.d("JavascriptInterface getbatteryLevel in");

                IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                Intent batteryStatus = org.xutils.x.app().registerReceiver(null, ifilter);

                // Raw EXTRA_LEVEL, not divided by EXTRA_SCALE, so a reading of 57 is returned as
                // "57"; -1 means no level and becomes an empty string.
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

                if(level == -1){
                    KlwLogUtil.d("JavascriptInterface getbatteryLevel level is -1");
                    return "";
                }

                return ""+level;
            }

            // Copies only non-empty text; the toast shows copyMessage, and both use the SDK's
            // activity rather than this view's context.
            @JavascriptInterface
            public void copy(String copyValue,String copyMessage) {
                KlwLogUtil.d("JavascriptInterface copy in");
                if(!StringUtil.isEmpty(copyValue)){
                    ClipboardUtils.copyText(KlwSDK.getInstance().getActivity(),copyValue);
                    ToastUtil.showToast(KlwSDK.getInstance().getActivity(),copyMessage);
                    KlwLogUtil.d("JavascriptInterface copy alterMsg is "+copyMessage);
                }else{
                    KlwLogUtil.d("JavascriptInterface copy content is null");
                }
            }

            // Both values are static fields of KlwSDKConfig, read at call time.
            @JavascriptInterface
            public String getUserName() {
                KlwLogUtil.d("getUserName = "+KlwSDKConfig.sUserName);
                return KlwSDKConfig.sUserName;
            }

            @JavascriptInterface
            public String getDeviceNumber() {
                KlwLogUtil.d("getDeviceCode = "+KlwSDKConfig.sDeviceCode);
                return KlwSDKConfig.sDeviceCode;
            }

        }, "klw_client_h5_sdk");

    }

    /**
     * WebSettings 配置
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    private void initWebViewSettings(Context context) {
        WebSettings webSetting = this.getSettings();

        // JavaScript must be on for the "klw_client_h5_sdk" bridge to be reachable.
        webSetting.setJavaScriptEnabled(true);


        // Lets script open windows without a gesture; such requests arrive at onCreateWindow.
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSetting.setDisplayZoomControls(false);
        }

        // Wide viewport plus overview mode lay the page out at its declared width and zoom it out
        // to fit the screen.
        webSetting.setUseWideViewPort(true);

        webSetting.setLoadWithOverviewMode(true);

        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);

        webSetting.setSavePassword(false);

        webSetting.setAppCacheEnabled(true);

        webSetting.setDomStorageEnabled(true);

        webSetting.setGeolocationEnabled(true);

        // Long.MAX_VALUE lifts the size limit; onReachedMaxAppCacheSize grows the quota further if
        // the engine asks.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);

        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The constant comes from android.webkit and is passed to the X5 settings; it keeps
            // https pages from loading http subresources.
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Appended with no separator, e.g. "...Safari/537.36klwopenapi-1.0", so servers can spot
        // this client by the suffix.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + "klwopenapi-1.0");

        this.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        webSetting.setAllowFileAccess(true);
        webSetting.setDatabaseEnabled(true);
        // getDir creates each private directory if it does not exist yet.
        String dir = context.getDir("appcache", Context.MODE_PRIVATE).getPath();
        webSetting.setAppCachePath(dir);
        webSetting.setDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // for Android 4.1+
                webSetting.setAllowFileAccessFromFileURLs(false);
                webSetting.setAllowUniversalAccessFromFileURLs(false);
                webSetting.setAllowContentAccess(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //init cookie
        CookieSyncManager.createInstance(context);
        // createInstance must run before getInstance, which is why the two calls come in this
        // order.
        CookieSyncManager.getInstance().sync();

    }



    // Thin delegates to SharePreferencesHelper so the page layer can use one call path.
    public boolean setCommonPreferences(Context context,int mode,String name,String key,String value)
    {
        return SharePreferencesHelper.getInstance().setCommonPreferences(context, mode, name, key, value);
    }

    public String getCommonPreferences(Context context,int mode,String name,String key,String defVal)
    {
        return SharePreferencesHelper.getInstance().getCommonPreferences(context, mode, name, key, defVal);
    }
    // MD5 of the string's bytes in the platform default charset, each byte written as two
    // lowercase hex digits, e.g. byte 0x0a gives "0a", so the result is always 32 characters. A
    // null or empty input returns "" without hashing.
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    // Reaches the WebView class's private mWebViewCore through reflection and calls
    // nativeRegisterURLSchemeAsLocal for "http" and "https". If any field or method is absent the
    // exception is caught and only logged.
    public void enablecrossdomain() {
        try {
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field.setAccessible(true);
            Object webviewcore = field.get(this);
            Method method = webviewcore.getClass().getDeclaredMethod(
                    "nativeRegisterURLSchemeAsLocal",
                    new Class[]{String.class});
            method.setAccessible(true);

            method.invoke(webviewcore, new Object[]{"http"});
            method.invoke(webviewcore, new Object[]{"https"});
        } catch (Exception e) {
            Log.d("wokao", "enablecrossdomain error");
            e.printStackTrace();
        }
    }

    // Same registration by a longer path: mProvider, then its mWebViewCore and mNativeClass. The
    // native handle is passed as the first argument, and Method.invoke unboxes it to the int
    // parameter.
    public void enablecrossdomain41() {
        try {
            //4.1+的特殊性
            Field sProviderInstance = WebView.class.getDeclaredField("mProvider");
            sProviderInstance.setAccessible(true);
            Object sProviderInstanceObj = sProviderInstance.get(this);
            Field mWebViewCore = sProviderInstanceObj.getClass().getDeclaredField("mWebViewCore");
            mWebViewCore.setAccessible(true);
            Object mWebViewCoreObj = mWebViewCore.get(sProviderInstanceObj);

            Field mNativeClass = sProviderInstanceObj.getClass().getDeclaredField("mNativeClass");
            mNativeClass.setAccessible(true);
            Object mNativeClassObj = mNativeClass.get(sProviderInstanceObj);
            Method method = mWebViewCoreObj.getClass().getDeclaredMethod(
                    "nativeRegisterURLSchemeAsLocal",
                    new Class[]{int.class, String.class});
            method.setAccessible(true);

            method.invoke(mWebViewCoreObj, new Object[]{mNativeClassObj, "http"});
            method.invoke(mWebViewCoreObj, new Object[]{mNativeClassObj, "https"});
        } catch (Exception e) {
            Log.d("wokao", "enablecrossdomain error");
            e.printStackTrace();
        }
    }

    // mkdir creates only the last path segment; if a parent is missing it returns false and
    // nothing is reported. An existing folder is left untouched.
    public void createFolder(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdir();
        }
    }


    // Static and shared across instances; it takes effect on the next onCreateWindow.
    public static  void setSmallWebViewEnabled(boolean flag)
    {
        isSmallWebViewDisplayed=flag;
    }

    // mIsErrorPage stays true while an error view is shown so repeated load errors do not insert
    // more views. The constructor does not use its context.
    public class WebViewClientImpl extends WebViewClient {
        boolean mIsErrorPage;

        public WebViewClientImpl(
                Context context) {

        }

        /**
         * Every load returns true, so this method decides all navigation. "tel:123" or a non-game
         * https site open in another app; a game-host URL ending ".apk" opens through mAct; any
         * other game-host URL loads in this view. The first test reduces to "does not start with
         * http", since an https URL also starts with http.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // other schemes and other sites than the game's open outside, away from the page bridge
            if (!url.startsWith("http") && !url.startsWith("https") || !KlwGameSystemWebView.isGameHost(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Starts the outside app in its own task; with no app to handle the URL, only a
                // log line is written.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    KlwLogUtil.d("webview", "no activity for " + url);
                }
                return true;
            }else if (url.endsWith(".apk")) {
                closeLoadingDialog();
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mAct.startActivity(intent);
                return true;
            }

            view.loadUrl(url);
            return true;
        }

        /**
         * 接受用户名和密码
         */
        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                                              HttpAuthHandler handler, String host, String realm) {
            // Answers with stored HTTP credentials for the host without prompting the user.
            handler.useHttpAuthUsernamePassword();
        }

        /**
         * Each new page shows the overlay reset to 0%.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoadingDialog();
            KlwLogUtil.d("webview",System.currentTimeMillis()+"onPageStarted");
        }

        /**
         * The overlay always closes, but the background timer starts only at progress 100. It
         * ticks every 500 ms from zero delay; the count drops on the timer thread and is checked
         * on the UI thread. With DKM_WEB_HIDE_BG_DELAY_TIME 3 the values run 2, 1, 0, -1, so the
         * timer is cancelled and hideBg runs at about 1.5 s. Each such page finish creates a new
         * Timer.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            closeLoadingDialog();
            if(view.getProgress() == 100){

                KlwLogUtil.d("webview",System.currentTimeMillis()+"onPageFinished");

                Timer timer;
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    int timeValue = KlwGameWebViewManager.DKM_WEB_HIDE_BG_DELAY_TIME;
                    @Override
                    public void run() {
                        timeValue = timeValue - 1;
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(timeValue<0){
                                    timer.cancel();
                                    KlwLogUtil.d("webview",System.currentTimeMillis()+"hideBg");
                                    KlwWebviewActivity.getInstance().hideBg();
                                }
                            }
                        });
                    }
                }, 0, 500);
            }

        }

        /**
         * All shouldInterceptRequest overrides return the base result, so every request goes to
         * the network or the engine's own cache.
         */
        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            return super.shouldInterceptRequest(view, url);

        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @TargetApi(11)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        private boolean isResUrl(String url) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(url);
            switch (ext) {
                case "":
                case "php":
                case "ico":
                case "apk":
                case "ipa":
                case "html":
                    return false;
                default:
                    return true;
            }
        }

        /**
         * The md5 of the URL plus ".data", giving a 37-character name per URL.
         */
        private String getResourcesFileName(String url) {
            return md5(url) + ".data";
        }


        @TargetApi(21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request, Bundle bundle) {
            return super.shouldInterceptRequest(view, request, bundle);
        }

        /**
         * Any load error with this callback shows the error page, whatever the code or URL.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            showErrorPage();
        }

        /**
         * Trims "fkweb_layout" to its last child, then inserts the error view at index 0 filling
         * the parent (-1 is MATCH_PARENT). If the lookup fails or the view is not a LinearLayout,
         * the exception is caught and nothing changes.
         */
        protected void showErrorPage() {

            try {
                if (!mIsErrorPage) {
                    LinearLayout webParentView = (LinearLayout) mAct
                            .findViewById(ResourcesUtil.getViewID(mAct,"fkweb_layout"));

                    initErrorPage();
                    while (webParentView.getChildCount() > 1) {
                        webParentView.removeViewAt(0);
                    }
                    android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                            -1, -1);

                    webParentView.addView(mErrorView, 0, lp);
                    mIsErrorPage = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Clears the flag and trims the container back to its last child, which drops an error
         * view inserted at index 0.
         */
        protected void hideErrorPage() {
            try {
                LinearLayout webParentView = (LinearLayout) mAct
                        .findViewById(ResourcesUtil.getViewID(mAct,"fkweb_layout"));
                mIsErrorPage = false;
                while (webParentView.getChildCount() > 1) {
                    webParentView.removeViewAt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Inflates "klw_web_neterror" once. Retry reloads through KlwGameWebViewManager, removes
         * the error view and clears the flag so a later error can show it again.
         */
        protected void initErrorPage() {
            try {
                if (mErrorView == null) {
                    mErrorView = View.inflate(mCtx,
                            ResourcesUtil.getLayoutId(mCtx, "klw_web_neterror"), null);
                    RelativeLayout rl = (RelativeLayout) mErrorView
                            .findViewById(ResourcesUtil.getViewID(mCtx, "fk_web_error_retry"));
                    rl.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            KlwGameWebViewManager.getInstance().reload();

                            LinearLayout webParentView = (LinearLayout) mAct
                                    .findViewById(ResourcesUtil.getViewID(mAct,"fkweb_layout"));
                            webParentView.removeView(mErrorView);
                            mIsErrorPage = false;
                        }
                    });
                    // A null listener still marks the root clickable, so taps on it are consumed
                    // rather than passing to views below.
                    mErrorView.setOnClickListener(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // Called only after isMsgPrompt, so the prefix is known to be there. Message
    // "local_js_bridge::share" with default value "main" builds key "blockmain-methodshare"; a
    // null default value becomes "blocknull". Returns true only when a registered handler ran.
    private boolean onJsPrompt(String message, String defaultValue) {

        String methodName = message.substring("local_js_bridge::".length());
        String blockName = defaultValue;

        String key = "block" + blockName + "-method" + methodName;
        if (this.mJsBridges != null && this.mJsBridges.containsKey(key))
        {
            SecurityJsBridgeBundle jsBridge = (SecurityJsBridgeBundle) this.mJsBridges.get(key);
            jsBridge.onCallMethod();
            return true;
        }

        return false;
    }

    // The key is built exactly as in onJsPrompt; registering the same block and method again
    // replaces the earlier handler. A null bundle is ignored, though the map is still created.
    public void addJavascriptBridge(SecurityJsBridgeBundle jsBridge) {
        if (this.mJsBridges == null) {
            this.mJsBridges = new HashMap<>(5);
        }
        if (jsBridge != null) {
            String key = "block" + jsBridge.getJsBlockName() + "-method" + jsBridge.getMethodName();
            this.mJsBridges.put(key, jsBridge);
        }
    }

    // A null message is never treated as a bridge call.
    private boolean isMsgPrompt(String message) {

        return (message != null) && (message.startsWith("local_js_bridge::"));
    }
    // The tbs_ hooks call the super_ methods so the engine's default behaviour runs; the view
    // argument is not consulted.
    public boolean tbs_dispatchTouchEvent(MotionEvent ev, View view){
        return super.super_dispatchTouchEvent(ev);
    }

    public boolean tbs_onInterceptTouchEvent(MotionEvent ev, View view){
        return super.super_onInterceptTouchEvent(ev);
    }



    // Passes scroll changes through unchanged.
    protected void tbs_onScrollChanged(int l, int t, int oldl, int oldt, View view){
        super_onScrollChanged(l, t, oldl, oldt);
    }



    protected void tbs_onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view){
        super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }



    protected void tbs_computeScroll(View view){
        super_computeScroll();
    }



    // All arguments are forwarded as given, so overscroll limits stay the engine's.
    protected boolean tbs_overScrollBy(int deltaX, int deltaY,
                                       int scrollX, int scrollY,
                                       int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                       boolean isTouchEvent,View view){
        return super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    // Stores the label only; no shown method reads it.
    public  void setTitle(TextView title){
        this.title=title;
    }


    protected boolean tbs_onTouchEvent(MotionEvent event, View view)
    {
        return super_onTouchEvent(event);
    }

    // Shows the overlay on the SDK's activity and resets its text to 0%.
    private void showLoadingDialog() {
        WebProgressBarUtil.showProgressBar(KlwSDK.getInstance().getActivity());
        WebProgressBarUtil.setProgressChange("正在进入0%");
    }

    // Prefixes the text, e.g. "37%" becomes "正在进入37%".
    private void loadingDialogChange(String loadProgress) {

        WebProgressBarUtil.setProgressChange("正在进入"+loadProgress);
    }

    // Hides the overlay on the same SDK activity that showLoadingDialog used.
    private void closeLoadingDialog() {
        WebProgressBarUtil.hideProgressBar(KlwSDK.getInstance().getActivity());
    }

}
