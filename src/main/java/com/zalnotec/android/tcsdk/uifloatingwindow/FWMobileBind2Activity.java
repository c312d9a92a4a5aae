/*
 * Shows the stored mobile number for the current user with an unbind button. The button opens a
 * confirmation dialog warning that password changes and phone login will no longer be possible.
 * Confirming opens FWMobileUnBindActivity, and the back button closes this screen.
 */
package com.zalnotec.android.tcsdk.uifloatingwindow;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.ui.dialog.DownloadDailog;
import com.zalnotec.android.tcsdk.utils.CzUtils;

/**
 * 手机解绑，有手机未绑定 处理
 */
public class FWMobileBind2Activity extends SdkBaseActivity {
    private TextView text; //显示当前绑定的手机号
    private RelativeLayout back;  //返回按钮
    private Button button;  //解绑按钮
    private Context mctx;


    @Override
    public int getLayoutId() {
        // mctx is set here and used by initViews and initData, so this must run before them.
        this.mctx=FWMobileBind2Activity.this;
        return getResources().getIdentifier("activity_floating_window_bind_mobile2","layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        text=(TextView) findViewById(getResources().getIdentifier("fw_mobile_bind_2_text","id", CzUtils.getPackageName(mctx)));
        back=(RelativeLayout) findViewById(getResources().getIdentifier("fw_mobile_bind_2_back","id", CzUtils.getPackageName(mctx)));
        button=(Button) findViewById(getResources().getIdentifier("fw_mobile_bind_2_button","id", CzUtils.getPackageName(mctx)));
    }

    @Override
    public void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FWMobileBind2Activity.this.finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is unbound here; this only asks the user to confirm.
                showDownloadDailog("解绑后将无法修改密码和使用手机号登录，确认解绑？");
            }
        });
    }

    private void showDownloadDailog(String showMsg) {
        final DownloadDailog downloadDailog = new DownloadDailog(mctx, showMsg);
        downloadDailog.show();
        // The listener is attached after show, and confirming only moves on to the unbind screen,
        // leaving this activity open.
        downloadDailog.setOnSureOnClickListener(new DownloadDailog. onSureOnClickListener() {
            @Override
            public void onSureClick() {
                jumpActivity(FWMobileUnBindActivity.class,false);
            }
        });
    }


    @Override
    public void initData() {
        // The number comes from locally stored SDK data, not from a server request.
        String mobiles=KSDKMsgUtil.getMobile(mctx);
        text.setText(mobiles);
    }

    @Override
    public void processClick(View v) {

    }
}
