/*
 * Page that shows a web address or an HTML string inside an SDK dialog. Its settings come from
 * paramHash in initData. initView sizes the outer container, configures the WebView, binds a
 * KLWJSInteractive bridge for page scripts and starts loading, while initViewData sets up the
 * title bar. During loading the shared KLWWaitingView spinner is shown, with a handler message
 * that closes it after 20 seconds if the page has not finished. KLWDialogManager uses the bridge
 * to refresh the page when its dialog returns to the top, and KLWViewFactory reads the page size
 * to decide on full screen.
 */
package cc.klw.sdk.web_ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cc.klw.framework.util.KlwLogUtil;
import cc.klw.framework.util.ResourcesUtil;
import org.xutils.common.util.DensityUtil;
import cc.klw.openapi.KlwSDK;
import cc.klw.sdk.web_ui.WebViewWindowManager;
import cc.klw.sdk.web_ui.web_logic.KLWJSInteractive;

import java.util.HashMap;

public class KLWWebView extends KLWCommonBaseView {


    public static final int NOTICE = 100;//公告
    public static final int PAY_WEB_TYPE = 200;//web页

    /**
     * what code of the delayed message that hides the spinner if a page is still loading.
     */
    private static final int TIMEOUT_CLOSE_DIALOG = 1001;

    private static String TAG = "MMWebView";

    private static IsCloseLastPageListener mIsCloseLastPageListener;

    private WebView mWebView;

    private String mWebUrl, mWebContent, mNextParam;
    private String mWebTitle;//web title
    private boolean mIsShowTitleBar;//是否显示title bar
    private int mWebType;//web界面类型
    /**
     * Its initializer runs after the super constructor returns, so the true that initData may set
     * is read by initView during construction and then reset to false.
     */
    private boolean isFullScreen = false;

    /**
     * Page size in pixels from webHeight and webWidth, or the screen size when a value is missing
     * or empty.
     */
    private int webPageHeight;
    private int webPageWidth;

    public KLWWebView(Context context, int viewTpye, HashMap<String, String> paramHash, int layoutId) {
        super(context, viewTpye, paramHash, layoutId);
    }

    /**
     * The no-argument Handler binds to the constructing thread's Looper; as a field initializer it
     * is set only after the setup hooks, and the page-load callbacks read it later.
     */
    Handler TimeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMEOUT_CLOSE_DIALOG:
                    KLWWaitingView.dismissprogress();
                    break;
            }
        }
    };

    /**
     * Runs inside the super constructor before initView. paramHash must hold a numeric webType,
     * and any given webHeight or webWidth must also be numeric, or parseInt throws
     * NumberFormatException.
     */
    protected void initData() {
        super.initData();
        if (paramHash != null) {
            mWebUrl = paramHash.get("webUrl");
            mWebTitle = paramHash.get("webTitle");
            mWebContent = paramHash.get("webContent");
            mNextParam = paramHash.get("nextParam");
            mIsShowTitleBar = "1".equals(paramHash.get("isShowTitleBar"));
            mWebType = Integer.parseInt(paramHash.get("webType"));
            String webHeight = paramHash.get("webHeight");
            String webWidth = paramHash.get("webWidth");
            // A missing size falls back to the screen and marks the page full screen. With
            // webHeight 600 and no webWidth, the page is 600 high, screen-wide and flagged full
            // screen here, while KLWViewFactory's stricter check still sees a dialog that is not
            // full screen unless the screen is 600 high.
            if (TextUtils.isEmpty(webHeight)) {
                webPageHeight = DensityUtil.getScreenHeight();
                isFullScreen = true;
            } else {
                webPageHeight = Integer.parseInt(webHeight);
            }
            if (TextUtils.isEmpty(webWidth)) {
                webPageWidth = DensityUtil.getScreenWidth();
                isFullScreen = true;
            } else {
                webPageWidth = Integer.parseInt(webWidth);
            }
        }
    }

    public void initViewData() {
        if (!TextUtils.isEmpty(mWebTitle)) {
            KLWTitleBarView.setTitle(mWebTitle);
        }
        // The bar stays visible only when isShowTitleBar is exactly "1".
        if (!mIsShowTitleBar) {
            KLWTitleBarView.setVisibility(android.view.View.GONE);
        }
        KLWTitleBarView.setLeftIconVisibility(android.view.View.VISIBLE);

        // Both icons are wired again to close the dialog, replacing the listeners set in init.
        KLWTitleBarView.setOnClickRightIconListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                WebViewWindowManager.closeDialog();
            }
        });

        KLWTitleBarView.setOnClickLeftIconListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                WebViewWindowManager.closeDialog();
            }
        });


    }

    public void initView() {
        // The outer container is resized only when both sizes are positive; its layout params must
        // be LinearLayout params or the cast throws ClassCastException.
        if (webPageHeight > 0 && webPageWidth > 0) {
            if (isFullScreen) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mLl_super.getLayoutParams();
                llp.height = webPageHeight;
                llp.width = webPageWidth;
                mLl_super.setLayoutParams(llp);
            } else {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mLl_super.getLayoutParams();
                llp.height = webPageHeight;
                llp.width = webPageWidth;
                mLl_super.setLayoutParams(llp);
            }
        }
        // View IDs resolve through the SDK activity, like the lookups in init.
        mWebView = (WebView) mView.findViewById(ResourcesUtil.getViewID(KlwSDK.getInstance().getActivity(), "web_content"));
        LinearLayout mLlWeb = (LinearLayout) mView.findViewById(ResourcesUtil.getViewID(KlwSDK.getInstance().getActivity(), "klw_web_layout_web"));
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // With a software layer, this WebView draws without hardware acceleration.
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The later setSupportZoom and setBuiltInZoomControls calls turn zoom off again, so the
        // page ends up without zoom.
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The bridge gets the WebView, the nextParam value and the title bar; page JavaScript
        // reaches it under the name MMJSObject, and KLWDialogManager calls it to refresh the page.
        mjsInteractive = new KLWJSInteractive(mWebView, mNextParam, KLWTitleBarView);
        mWebView.addJavascriptInterface(mjsInteractive, "MMJSObject");
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setTextZoom(100); //防止字体变大
        webSettings.setBlockNetworkImage(false); //允许从网络下载图片
        webSettings.setBlockNetworkLoads(false); //允许从网络载入数据
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); //提高渲染的优先级
        webSettings.setAppCacheEnabled(true); //启用缓存
        //设置缓存路径 //必须保证设置了缓存路径, setAppCacheEnabled 才能生效.
        String appCachePath = "xxx";
        webSettings.setAppCachePath(appCachePath);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath("xxx");//设置数据库路径
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Mixed content mode exists from Lollipop on; NEVER_ALLOW stops an https page from loading
        // http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                KlwLogUtil.d(TAG, "shouldOverrideUrlLoading url = " + url);

                boolean override = false;

                // http and https links load in this WebView. Other schemes go to the system as
                // ACTION_VIEW intents, and returning true stops the WebView from trying them
                // itself, even when no activity can handle the intent.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    override = false;
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        Activity activity = KlwSDK.getInstance().getActivity();
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    override = true;
                }
                return override;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Arms a 20 * 1000 = 20000 ms timeout that dismisses the spinner if onPageFinished
                // has not arrived by then.
                TimeoutHandler.sendEmptyMessageDelayed(TIMEOUT_CLOSE_DIALOG, 20 * 1000);
                KLWWaitingView.showprogress(KlwSDK.getInstance().getActivity(), "加载中");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing all pending messages cancels the timeout before the spinner is closed
                // directly.
                TimeoutHandler.removeCallbacksAndMessages(null);
                KLWWaitingView.dismissprogress();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title fills the bar only when no webTitle was given.
                if (TextUtils.isEmpty(mWebTitle)) {
                    KLWTitleBarView.setTitle(title);
                }
            }
        });
        // Without webUrl, the webContent string is rendered as HTML with no base URL.
        if (!TextUtils.isEmpty(mWebUrl)) {
            mWebView.loadUrl(mWebUrl);
        } else {
            mWebView.loadDataWithBaseURL(null, mWebContent, "text/html", "utf-8", null);
        }
    }

    public void initListener() {

    }


    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    public static abstract interface IsCloseLastPageListener {

        public void needClose();
    }

    /**
     * Bridge created in initView; it keeps its value after construction because the field has no
     * initializer.
     */
    public KLWJSInteractive mjsInteractive;

    public int getWebType() {
        return mWebType;
    }

    /**
     * Read by KLWViewFactory to test for full screen.
     */
    public int getWebPageHeight() {
        return webPageHeight;
    }

    public int getWebPageWidth() {
        return webPageWidth;
    }
}
