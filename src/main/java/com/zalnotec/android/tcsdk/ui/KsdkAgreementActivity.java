/*
 * Shows the agreement page in a WebView with a close control that finishes the activity. Layout
 * and view ids are looked up by name in the app's package at run time. initListener and initData
 * use the fields that initViews sets, so they depend on being called after it.
 */
package com.zalnotec.android.tcsdk.ui;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.utils.CzUtils;

public class KsdkAgreementActivity extends SdkBaseActivity{
    private WebView webView;
    private RelativeLayout colosed;
    @Override
    public int getLayoutId() {
        // getIdentifier returns 0 when no resource of that name and type exists in the package.
        return getResources().getIdentifier("activity_ksdk_agreement", "layout", CzUtils.getPackageName(this));

    }

    @Override
    public void initViews() {
        webView = (WebView) findViewById(getResources().getIdentifier("agreement_webView", "id", CzUtils.getPackageName(this)));
        colosed = (RelativeLayout) findViewById(getResources().getIdentifier("agreement_colsed", "id", CzUtils.getPackageName(this)));

    }

    @Override
    public void initListener() {
        colosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
    @Override
    public void initData() {
           webView.loadUrl("https://sdk.gamesvc.example/sdk/kagree");
        //设置WebView缓存模式，优先使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }


    @Override
    public void processClick(View view) {

    }
}
