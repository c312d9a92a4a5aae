/*
 * Template for SDK activities. onCreate registers the activity in the shared ActivityUtils list,
 * sets the layout, then calls the subclass hooks for views, listeners and data, in that order.
 * onDestroy removes it from the list again. Clicks on any view that uses this activity as its
 * listener are passed to processClick.
 */
package com.zalnotec.android.tcsdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zalnotec.android.tcsdk.tools.ActivityUtils;

/**
 * SDK 界面基类: onCreate 依次调用 getLayoutId、initViews、initListener、initData; 打开的界面记在 ActivityUtils 中
 */
public abstract class SdkBaseActivity extends Activity implements View.OnClickListener {

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initListener();

    public abstract void initData();

    public abstract void processClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the hooks run, so isExist already sees this activity during initViews
        // and initData.
        ActivityUtils.getInstance().add(this);
        setContentView(getLayoutId());
        // Views must exist before listeners are attached and data is filled in, which is why the
        // hooks run in this order.
        initViews();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        ActivityUtils.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /** 打开界面, finishSelf 为 true 时关闭当前界面 */
    public void jumpActivity(Class<?> cls, boolean finishSelf) {
        jumpActivity(cls, null, finishSelf);
    }

    /**
     * Extras are skipped when null. finish runs after startActivity, so the new screen is launched
     * before this one closes.
     */
    public void jumpActivity(Class<?> cls, Bundle extras, boolean finishSelf) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        if (finishSelf) {
            finish();
        }
    }
}
