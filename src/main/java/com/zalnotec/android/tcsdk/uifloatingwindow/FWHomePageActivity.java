/*
 * Floating-window home menu that sizes itself into a square panel plus a strip covering the rest
 * of the screen, and routes taps to the other floating-window screens. initViews finds the views
 * by resource name, initListener wires the navigation, and initData shows the user name and
 * computes the split from the screen size. Switching user tells the SDK delegate, removes the
 * floating view and opens the login screen. The strategy and chat entries both check whether a
 * companion app package is installed. They then offer to open it, or to open a download page in a
 * browser, through a dialog placed according to orientation.
 */
package com.zalnotec.android.tcsdk.uifloatingwindow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.call.Delegate;
import com.zalnotec.android.tcsdk.config.SDKStatusCode;
import com.zalnotec.android.tcsdk.floatingview.FloatingView;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.ui.KsdkLoginActivity;
import com.zalnotec.android.tcsdk.ui.dialog.DownloadDailog;
import com.zalnotec.android.tcsdk.utils.CzUtils;

/**
 * 悬浮首页
 */
public class FWHomePageActivity extends SdkBaseActivity {
    private TextView mobile,switch_user;
    private RelativeLayout go_center,go_contact,go_cp_list,go_gf_list,go_wall,go_msg,go_strategy;
    private LinearLayout linearLayout;
    private RelativeLayout relativeLayout;
    /**
     * Filled in initData; both stay 0 until then, which sends showDownloadDailog into its
     * landscape branch.
     */
    private int screenHeight;// 获取屏幕高
    private int screenWidth;// 获取屏幕宽
    private Context mctx;


    @Override
    public int getLayoutId() {
        // mctx is assigned here and used by every later setup method, so this must run first.
        this.mctx=FWHomePageActivity.this;
        return getResources().getIdentifier("activity_floating_window_page","layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        linearLayout=(LinearLayout) findViewById(getResources().getIdentifier("fw_page_linearLayout","id", CzUtils.getPackageName(mctx)));
        // This view fills the space beside the square panel; tapping it closes the activity.
        relativeLayout=(RelativeLayout) findViewById(getResources().getIdentifier("fw_page_relativeLayout","id", CzUtils.getPackageName(mctx)));
        mobile=(TextView) findViewById(getResources().getIdentifier("fw_page_textView_mobile","id", CzUtils.getPackageName(mctx)));
        go_center=(RelativeLayout) findViewById(getResources().getIdentifier("fw_page_go_center","id", CzUtils.getPackageName(mctx)));
        go_contact=(RelativeLayout) findViewById(getResources().getIdentifier("fw_page_go_contact","id", CzUtils.getPackageName(mctx)));
        go_cp_list=(RelativeLayout) findViewById(getResources().getIdentifier("fw_page_go_cp_list","id", CzUtils.getPackageName(mctx)));
        go_gf_list=(RelativeLayout) findViewById(getResources().getIdentifier("fw_page_go_gf_list","id", CzUtils.getPackageName(mctx)));
        switch_user=(TextView) findViewById(getResources().getIdentifier("fw_page_switch_user","id", CzUtils.getPackageName(mctx)));
        go_wall=(RelativeLayout) findViewById(getResources().getIdentifier("fw_page_go_wall","id", CzUtils.getPackageName(mctx)));
        go_msg=(RelativeLayout) findViewById(getResources().getIdentifier("fw_page_go_msg","id", CzUtils.getPackageName(mctx)));
        go_strategy=(RelativeLayout) findViewById(getResources().getIdentifier("fw_page_go_strategy","id", CzUtils.getPackageName(mctx)));
    }

    @Override
    public void initListener() {
        //关闭
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FWHomePageActivity.this.finish();
            }
        });

        //个人中心
        go_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpActivity(FWPersonalCenterActivity.class, false);
            }
        });
        //联系客服
        go_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpActivity(FWContactActivity.class, false);
            }
        });
        //CP列表
        go_cp_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpActivity(FWCpListActivity.class, false);
            }
        });
        //跳转到礼包
        go_gf_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpActivity(FWGfListActivity.class, false);
            }
        });
        //切换用户
        switch_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delegate is told about the account switch first, then the floating view is
                // removed, and only then does the login screen open.
                Delegate.listener.callback(SDKStatusCode.KSDK_LOGIN_SWITCH, "", "", 0,"用户切换账号");
                FloatingView.get().remove();
                jumpActivity(KsdkLoginActivity.class,true);
            }
        });
        //账号钱包
        go_wall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpActivity(FWWallActivity.class, false);
            }
        });
        //攻略
        go_strategy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isGoDownload();
            }
        });
        //聊天工具
        go_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isGoDownload();
            }
        });
    }

    //判断APP是否安装
    private void isGoDownload(){
        // Both the strategy and chat entries come here, so they show the same prompt and act the
        // same way.
        if (isAppInstall(mctx)){
            showDownloadDailog("是否前往APP？",false);
        }else {
            showDownloadDailog("是否前往下载APP？",true);
        }
    }

    //提示下载APP
    private void showDownloadDailog(String showMsg, final boolean isDownload) {
        final DownloadDailog downloadDailog = new DownloadDailog(mctx, showMsg);
        Window downloadWindow = downloadDailog.getWindow();
        WindowManager.LayoutParams lp = downloadWindow.getAttributes();
        // Portrait check uses the sizes stored by initData.
        if (screenWidth<screenHeight){
            downloadWindow.setGravity(Gravity.BOTTOM);
            lp.x = 0;
            // In portrait the dialog sits at the bottom, centred horizontally, lifted 35dp.
            lp.y = CzUtils.dip2px(mctx,35);
        }else{
            downloadWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            // In landscape the square panel is screenHeight wide, so this centres a 270dp span
            // over it: with screenHeight 1080 and 3px per dp, x = (1080 − 810) / 2 = 135.
            lp.x = (screenHeight-CzUtils.dip2px(mctx,270))/2;
            lp.y = CzUtils.dip2px(mctx,35);
        }
        downloadWindow.setAttributes(lp);
        downloadDailog.show();
        downloadDailog.setOnSureOnClickListener(new DownloadDailog. onSureOnClickListener() {
            @Override
            public void onSureClick() {
                // isDownload was fixed when the dialog was built: true when the package was not
                // found, so a browser page opens; otherwise the installed app is launched.
                if (isDownload){
                    openBrowser(mctx,"http://www.gamehub.example");
                }else{
                    // The launch intent is null if the package has been removed since the check.
                    Intent launch = getPackageManager().getLaunchIntentForPackage("com.app.tcyouwan");
                    if (launch != null) {
                        startActivity(launch);
                    }
                }
            }
        });
    }
    /**
     * 判断软件是否安装 true 安装了
     */
    public boolean isAppInstall(Context mContext) {
        boolean b = false;
        PackageInfo mInfo = null;
        try {
            // getPackageInfo throws when the package is absent; the catch leaves mInfo null, so
            // the method returns false.
            mInfo = mContext.getPackageManager().getPackageInfo("com.app.tcyouwan", 0);
        } catch (Exception e) {
        }
        if (mInfo != null) {b = true;}
        return b;
    }
    /*跳转浏览器*/
    public void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        // Only when some activity can handle a VIEW intent for the URL is a chooser started;
        // otherwise a toast is shown and nothing is launched.
        if (intent.resolveActivity(context.getPackageManager()) != null) {// 有浏览器
            intent.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));// 选择浏览器
        }else{  //请下载浏览器
            showToast("链接错误或无浏览器");
        }
    }


    @Override
    public void initData() {
        mobile.setText(KSDKMsgUtil.getUserName(mctx));//显示用户名
        screenHeight = CzUtils.getScreenHeight(mctx);
        screenWidth = CzUtils.getScreenWidth(mctx);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        // Portrait example, 1080×1920: the panel becomes 1080×1080 and the strip below it 1080
        // wide by 840 tall.
        if (screenWidth<screenHeight){
            layoutParams.height=screenWidth;
            layoutParams.width=screenWidth;
            layoutParams2.height=screenHeight-screenWidth;//分割后的高度(即竖屏时的宽度)
            layoutParams2.width=screenWidth;
        }else {
            // Landscape example, 1920×1080: the panel becomes 1080×1080 and the strip beside it
            // 840 wide by 1080 tall.
            layoutParams.height=screenHeight;
            layoutParams.width=screenHeight;
            layoutParams2.height=screenHeight;
            layoutParams2.width=screenWidth-screenHeight;
        }
        // Setting the changed params back makes the new sizes take effect on the next layout pass.
        linearLayout.setLayoutParams(layoutParams);  //重新布局
        relativeLayout.setLayoutParams(layoutParams2);  //重新布局
    }

    @Override
    public void processClick(View v) {

    }

    /**
     * Key handling is left entirely to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
