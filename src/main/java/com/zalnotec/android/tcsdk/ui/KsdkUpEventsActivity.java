/*
 * Notice screen that loads a fixed notice page into a transparent WebView. It offers a button and
 * a close area that both do the same thing: if KSDKMsgUtil.getSuspend returns 1, they re-add the
 * floating view through FloatingView.get().add(), then finish. SSL errors cancel the page load.
 */
package com.zalnotec.android.tcsdk.ui;

import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.floatingview.FloatingView;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.utils.CzUtils;

/*
 * just web
 * */
public class KsdkUpEventsActivity extends SdkBaseActivity {
    private RelativeLayout colsed;
    private Button button;
    private WebView webView;
    @Override
    public int getLayoutId() {
        return getResources().getIdentifier("activity_ksdk_upcoming_events", "layout", CzUtils.getPackageName(this));
    }

    @Override
    public void initViews() {
        webView = findViewById(getResources().getIdentifier("upcoming_events_web", "id", CzUtils.getPackageName(this)));
        colsed = findViewById(getResources().getIdentifier("upcoming_events_colsed", "id", CzUtils.getPackageName(this)));
        button = findViewById(getResources().getIdentifier("upcoming_events_button", "id", CzUtils.getPackageName(this)));

    }

    @Override
    public void initListener() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A suspend value of 1 means the floating view is shown again before leaving. Any
                // other value just closes the screen.
                if (KSDKMsgUtil.getSuspend(KsdkUpEventsActivity.this) == 1) {
                    FloatingView.get().add();
                }
                finish();
            }
        });

        colsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (KSDKMsgUtil.getSuspend(KsdkUpEventsActivity.this) == 1) {
                    FloatingView.get().add();
                }
                finish();
            }
        });



    }

    @Override
    public void initData() {

        // Colour 0 is fully transparent, so the layout behind the WebView shows through while the
        // page loads.
        webView.setBackgroundColor(0);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // cancel() stops the load when the certificate fails, instead of going on to show
                // the page.
                sslErrorHandler.cancel();
            }
        });

        webView.loadUrl("http://sdk.example/sdk/notice/klwbuy");

    }

    @Override
    public void processClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips Activity's own key handling, including its
        // back-key tracking. Leaving the screen then goes through the two controls above.
        return false;
    }
}
