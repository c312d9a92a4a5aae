/*
 * Shows the account name in a floating-window menu and routes each entry to its own screen. The
 * password-change and phone entries branch on whether a non-empty mobile number is stored: without
 * one, password change shows a dialog that leads to phone binding, and the phone entry opens the
 * bind screen instead of the change screen. Switching user tells the host app through
 * Delegate.listener, removes the floating view and closes this screen.
 */
package com.zalnotec.android.tcsdk.uifloatingwindow;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.call.Delegate;
import com.zalnotec.android.tcsdk.config.SDKStatusCode;
import com.zalnotec.android.tcsdk.floatingview.FloatingView;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.ui.dialog.DownloadDailog;
import com.zalnotec.android.tcsdk.utils.CzUtils;

/**
 * <p>
 * 个人中心
 * */
public class FWPersonalCenterActivity extends SdkBaseActivity {
    private Context mctx;
    private RelativeLayout back;
    private RelativeLayout colsed;
    private RelativeLayout go_gf_received;
    private RelativeLayout go_password_edit;
    private RelativeLayout go_mobile_change;
    private RelativeLayout go_real_name;
    private Button go_sub_admin;
    private Button switch_user;
    private LinearLayout linearLayout;
    private TextView textView_moblie;
    private TextView go_mobile_text;
    private int screenHeight, screenWidth;

    @Override
    public int getLayoutId() {
        // mctx must be set before the layout and view ids are resolved by name against the host
        // package.
        this.mctx = this;
        return getResources().getIdentifier("activity_floating_window_personal_center", "layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        this.linearLayout = (LinearLayout) findViewById(getResources().getIdentifier("fw_center_linearLayout", "id", CzUtils.getPackageName(mctx)));
        this.textView_moblie = (TextView) findViewById(getResources().getIdentifier("fw_center_textView_mobile", "id", CzUtils.getPackageName(mctx)));
        this.back = (RelativeLayout) findViewById(getResources().getIdentifier("fw_center_back", "id", CzUtils.getPackageName(mctx)));
        this.colsed = (RelativeLayout) findViewById(getResources().getIdentifier("fw_center_colsed", "id", CzUtils.getPackageName(mctx)));
        this.go_sub_admin = (Button) findViewById(getResources().getIdentifier("fw_center_go_sub_admin", "id", CzUtils.getPackageName(mctx)));
        this.go_password_edit = (RelativeLayout) findViewById(getResources().getIdentifier("fw_center_go_password_edit", "id", CzUtils.getPackageName(mctx)));
        this.go_mobile_change = (RelativeLayout) findViewById(getResources().getIdentifier("fw_center_go_mobile_change", "id", CzUtils.getPackageName(mctx)));
        this.go_real_name = (RelativeLayout) findViewById(getResources().getIdentifier("fw_center_go_real_name", "id", CzUtils.getPackageName(mctx)));
        this.switch_user = (Button) findViewById(getResources().getIdentifier("fw_center_switch_user", "id", CzUtils.getPackageName(mctx)));
        this.go_mobile_text=(TextView)findViewById(getResources().getIdentifier("fw_center_go_mobile_text","id", CzUtils.getPackageName(mctx)));
        this.go_gf_received=(RelativeLayout)findViewById(getResources().getIdentifier("fw_center_go_password_gf_received","id", CzUtils.getPackageName(mctx)));
    }

    @Override
    public void initListener() {
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.colsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.go_sub_admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpActivity(FWAccountActivity.class,false);
            }
        });
        this.go_password_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Password change needs a bound phone; a null or empty mobile shows the prompt
                // dialog instead.
                if(KSDKMsgUtil.getMobile(mctx)!=null&&!KSDKMsgUtil.getMobile(mctx).equals("")){
                    jumpActivity(FWPasswordChange1Activity.class,false);
                }else {
                    showDownloadDailog("请先绑定手机，再进行修改密码");
                }
            }
        });
        this.go_mobile_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored mobile opens FWMobileBind2Activity, and a missing or empty one opens
                // FWMobileBindActivity.
                if(KSDKMsgUtil.getMobile(mctx)!=null&&!KSDKMsgUtil.getMobile(mctx).equals("")){
                    jumpActivity(FWMobileBind2Activity.class,false);
                }else {
                    jumpActivity(FWMobileBindActivity.class,false);
                }
            }
        });
        this.go_real_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpActivity(FWRealNameActivity.class,false);
            }
        });
        this.switch_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host is notified with KSDK_LOGIN_SWITCH before the floating view is removed
                // and this screen finishes.
                Delegate.listener.callback(SDKStatusCode.KSDK_LOGIN_SWITCH, "", "", 0, "用户切换账号");
                FloatingView.get().remove();
                finish();
            }
        });
        this.go_gf_received.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpActivity(FWGfReceivedListActivity.class,false);
            }
        });
    }

    @Override
    public void initData() {
        // Prefixes the stored user name with the "账号：" label.
        this.textView_moblie.setText("账号：" + KSDKMsgUtil.getUserName(mctx));
    }

    @Override
    public void processClick(View view) {

    }
    /**
     * A new dialog is built on each call, and its confirm button opens the phone binding screen.
     * The listener is attached right after show, before the user can tap anything.
     */
    private void showDownloadDailog(String showMsg) {
        DownloadDailog downloadDailog = new DownloadDailog(mctx, showMsg);
        downloadDailog.show();
        downloadDailog.setOnSureOnClickListener(new DownloadDailog.onSureOnClickListener() {
            @Override
            public void onSureClick() {
                jumpActivity(FWMobileBindActivity.class,false);
            }
        });
    }
}
