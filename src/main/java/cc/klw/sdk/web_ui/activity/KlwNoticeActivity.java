/*
 * Activity that shows a notice page in a WebView inside a sized panel. onCreate reads the
 * "noticeUrl" extra and finishes when it is empty. Otherwise it picks a panel size from the screen
 * size and the "orientation" config value, lets init build the view, and sets that view as
 * content. init inflates the "klw_web" layout, sizes "ll_super", sets up the title bar and
 * WebView, installs the page client, chrome client and script bridge, shows the progress bar and
 * loads the URL. Back presses are ignored, so the title bar's right icon is the way out.
 */
package cc.klw.sdk.web_ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cc.klw.framework.util.KlwLogUtil;
import cc.klw.framework.util.PlatformConfig;
import cc.klw.framework.utilsweb.WebProgressBarUtil;
import cc.klw.framework.util.ResourcesUtil;
import cc.klw.framework.util.StringUtil;
import org.xutils.x;
import cc.klw.openapi.KlwSDK;
import cc.klw.sdk.web_ui.tools.DisplayUtil;
import cc.klw.sdk.web_ui.view.KLWTitleBarView;

public class KlwNoticeActivity extends KlwBaseActivity implements View.OnClickListener {
    private static String TAG = "KlwNoticeActivity";

    private WebView mWebView;
    private ValueCallback<Uri[]> mFilePathCallback;
    private String mCameraPhotoPath;
    public final static int INPUT_FILE_REQUEST_CODE = 1;
    private KLWTitleBarView KLWTitleBarView;
    public final static String EXTRA_FROM_NOTIFICATION = "EXTRA_FROM_NOTIFICATION";
    private Context mContext;
    /**
     * Panel size in pixels given to init; it is applied only when both values are positive.
     */
    private int webPageHeight;
    private int webPageWidth;
    private String noticeUrl = "";
    private View noticeWebsiteView;
    private View mLl_super;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen size in pixels, read from the application context.
        int height = DisplayUtil.getScreenHeight(x.app());
        int width = DisplayUtil.getScreenWidth(x.app());
        noticeUrl = getIntent().getStringExtra("noticeUrl");
        // With no URL the activity finishes without ever setting content.
        if (StringUtil.isEmpty(noticeUrl)){
            finish();
        }else {
            // The config value defaults to "0" and only "0" and "1" are handled.
            String orientation = PlatformConfig.getInstance().getData("orientation","0");
            if (orientation.equals("0")){
                // For "0" on a 1920x1080 screen, height 1920/1.2 = 1600 and width 1080/1.4 = 771
                // after truncation; for "1" it would be 1371 by 900.
                init(this, (int) (height / 1.2), (int) (width / 1.4));
            }else if (orientation.equals("1")){
                init(this, (int) (height / 1.4), (int) (width / 1.2));
            }
            setContentView(noticeWebsiteView);
        }
    }

    public void init(Context context, int height, int width) {
        mContext = context;
        // The layout id is looked up by name with this activity's context, while the view ids
        // below are resolved with the SDK activity.
        int id = ResourcesUtil.getLayoutId(mContext, "klw_web");
        noticeWebsiteView = (View) View.inflate(mContext, id, null);

        this.webPageHeight = height;
        this.webPageWidth = width;

        mLl_super = noticeWebsiteView.findViewById(ResourcesUtil.getViewID(KlwSDK.getInstance().getActivity(), "ll_super"));
        if (webPageHeight > 0 && webPageWidth > 0) {
            // The cast requires ll_super's layout params to be LinearLayout params, which holds
            // when its parent in the layout is a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLl_super.getLayoutParams();
            lp.height = webPageHeight;
            lp.width = webPageWidth;
            mLl_super.setLayoutParams(lp);
        }
        // The title is fixed to "公告" and the right icon is shown; both icons send clicks to
        // onClick, where only the right one acts.
        KLWTitleBarView = noticeWebsiteView.findViewById(ResourcesUtil.getViewID(KlwSDK.getInstance().getActivity(), "tbv_title"));
        KLWTitleBarView.setBackgroundResource(ResourcesUtil.getDrawableId(KlwSDK.getInstance().getActivity(), "klw_title_bar_view"));
        KLWTitleBarView.setPadding(0, 0, 0, 0);
        KLWTitleBarView.setOnClickRightIconListener(this);
        KLWTitleBarView.setTitle("公告");
        KLWTitleBarView.setRightIconVisibility(View.VISIBLE);
        KLWTitleBarView.setOnClickLeftIconListener(this);
        mWebView = (WebView) noticeWebsiteView.findViewById(ResourcesUtil.getViewID(KlwSDK.getInstance().getActivity(), "web_content"));
        WebSettings webSettings = mWebView.getSettings();
        // The page runs with JavaScript, DOM storage, database, file and content access enabled,
        // and script may open windows.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());

        // Page script reaches the bridge object under the name "webNoticeplugin"; only its
        // @JavascriptInterface methods are callable.
        mWebView.addJavascriptInterface(new webplugin(), webplugin.ANDROIDJSPLUG);

        // The progress bar is shown over the SDK activity rather than this one, and is hidden in
        // onPageFinished.
        showLoadingDialog();
        mWebView.loadUrl(noticeUrl);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Ids are resolved by name on each click; a left-icon click matches nothing and does
        // nothing.
        if (i == ResourcesUtil.getViewID(mContext, "im_right")) {
            finish();
            KlwLogUtil.d(TAG, "KlwNotive Acitivty call KlwSDK.getInstance().login()");
        }

    }


    /**
     * 显示loading dialog.
     */
    private void showLoadingDialog() {
        WebProgressBarUtil.showProgressBar(KlwSDK.getInstance().getActivity());
    }

    /**
     * 隐藏loading dialog.
     */
    private void closeLoadingDialog() {
        WebProgressBarUtil.hideProgressBar(KlwSDK.getInstance().getActivity());
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed completely, so the user cannot leave the notice with the back key.
        return;
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            KlwLogUtil.d("shouldOverrideUrlLoading : " + url);
            // The progress bar is shown before the URL is sorted; each external branch hides it
            // again before handing off, and an in-place load hides it when the page finishes.
            showLoadingDialog();
            if (url.startsWith("http:") || url.startsWith("https:")) {

                if (url.endsWith(".apk")) {
                    //打开浏览器下载
                    closeLoadingDialog();
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    KlwSDK.getInstance().getActivity().startActivity(intent);
                    return true;
                }else{
                    // The default client returns false, so the WebView loads the http or https
                    // page itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                // Otherwise allow the OS to handle things like tel, mailto, etc.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    closeLoadingDialog();
                    KlwSDK.getInstance().getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    KlwLogUtil.d("Error opening external app " + url + ": " + e.toString());
                }
                // True is returned even when no app can handle the scheme, so the WebView never
                // tries to load tel, mailto or similar URLs itself.
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.getCookie(url);
            // Hides the progress bar shown by init or by shouldOverrideUrlLoading.
            closeLoadingDialog();

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }


    }

    /**
     * Most callbacks only defer to the default behaviour; file choosing is the one that changes
     * it.
     */
    public class MyWebChromeClient extends WebChromeClient{

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }

        /**
         * All three file-chooser overloads end in the two-argument form, which passes null back to
         * the callback.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            openFileChooser(uploadMsg, "");

        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {

            // no file chooser here: the page's upload ends with no file
            valueCallback.onReceiveValue(null);

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

            openFileChooser(uploadMsg, acceptType);

        }
    }

    /**
     * Bridge object for page script; refresh, jumpOutSite and copy are the methods it exposes.
     */
    public class webplugin {

        /**
         * Name under which init registers the bridge with addJavascriptInterface.
         */
        public final static String ANDROIDJSPLUG = "webNoticeplugin";

        @JavascriptInterface
        public void refresh() {
            // bridge calls come on a background thread; the web view is used on the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.reload();
                }
            });
        }

        /**
         * 监听WebView打开外链接,使用系统浏览器打开
         */
        @JavascriptInterface
        public void jumpOutSite(String url) {
            // Starts from the SDK activity and leaves the progress bar alone; if no app can handle
            // the URL, the failure is only logged.
            try {
                KlwLogUtil.d("opening external app " + url);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                KlwSDK.getInstance().getActivity().startActivity(i);
            } catch (ActivityNotFoundException e) {
                KlwLogUtil.d("Error opening external app " + url + ": " + e.toString());
            }
        }

        /**
         * 监听WebView复制功能把内容复制到粘贴板
         */
        @JavascriptInterface
        public void copy(String text) {
            try {
                // Uses the text-only clipboard API; any exception, such as a null service, is
                // printed and swallowed, so the page gets no error.
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
