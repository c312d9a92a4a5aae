/*
 * Entry screen with two choices: one button opens KsdkFreeRegisterActivity and the other
 * KsdkLoginActivity, each passing false to jumpActivity; it loads no data and handles no key
 * presses.
 */
package com.zalnotec.android.tcsdk.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.utils.CzUtils;

/**
 * 首次登陆界面
 */

public class KsdkFirstLoginActivity extends SdkBaseActivity {
    private Button button2, button3;
    private Context mctx;

    @Override
    public int getLayoutId() {
        // mctx has to be set here because initViews resolves both button ids with it.
        mctx = this;
        return getResources().getIdentifier("activity_ksdk_firstlogin", "layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        button2 = (Button) findViewById(getResources().getIdentifier(
                "first_login_button2", "id", CzUtils.getPackageName(mctx)));
        button3 = (Button) findViewById(getResources().getIdentifier(
                "first_login_button3", "id", CzUtils.getPackageName(mctx)));
    }

    @Override
    public void initListener() {
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(KsdkFreeRegisterActivity.class, false);
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(KsdkLoginActivity.class, false);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void processClick(View v) {

    }

    /**
     * The user cannot leave this screen with keys; KsdkFastGameActivity closes it by class through
     * ActivityUtils after a successful login.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 不交给父类处理，返回键等按键在此界面无效
        return false;
    }
}
