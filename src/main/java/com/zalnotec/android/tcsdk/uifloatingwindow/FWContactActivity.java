/*
 * Shows a square contact panel in which both top buttons close the screen and each of three rows
 * hands a URI to another app: a group-join link, a chat link and a phone number for the dialer.
 * Views and the layout are found by name through getIdentifier with the package name from CzUtils,
 * not through R constants. mctx is assigned in getLayoutId and read by initViews and initData, so
 * getLayoutId must run first. Each launch sits in a try/catch, so a device with no matching app
 * shows a toast instead of crashing.
 */
package com.zalnotec.android.tcsdk.uifloatingwindow;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.utils.CzUtils;

public class FWContactActivity extends SdkBaseActivity {

    /**
     * Set to this in getLayoutId, and every getIdentifier lookup and CzUtils call below reads it,
     * so it is null until getLayoutId has run.
     */
    private Context mctx;

    private RelativeLayout back;
    private RelativeLayout colsed;
    /**
     * Container that initData resizes to a square; its layout params are cast to
     * RelativeLayout.LayoutParams, so its parent must be a RelativeLayout.
     */
    private LinearLayout linearLayout;
    private RelativeLayout qqq;
    private RelativeLayout qq;
    private RelativeLayout call;
    private int screenWidth;
    private int screenHeight;

    @Override
    public int getLayoutId() {
        mctx = this;
        return mctx.getResources().getIdentifier("activity_floating_window_contact", "layout", CzUtils.getPackageName(mctx));
    }

    @Override
    public void initViews() {
        // If a name is missing from the resources, getIdentifier returns 0 and findViewById finds
        // no view.
        back = (RelativeLayout) findViewById(getResources().getIdentifier("fw_contact_back", "id", CzUtils.getPackageName(mctx)));
        colsed = (RelativeLayout) findViewById(getResources().getIdentifier("fw_contact_colsed", "id", CzUtils.getPackageName(mctx)));
        linearLayout = (LinearLayout) findViewById(getResources().getIdentifier("fw_contact_linearLayout", "id", CzUtils.getPackageName(mctx)));
        qqq = (RelativeLayout) findViewById(getResources().getIdentifier("fw_contact_RelativeLayout_qqq", "id", CzUtils.getPackageName(mctx)));
        qq = (RelativeLayout) findViewById(getResources().getIdentifier("fw_contact_RelativeLayout_qq", "id", CzUtils.getPackageName(mctx)));
        call = (RelativeLayout) findViewById(getResources().getIdentifier("fw_contact_RelativeLayout_call", "id", CzUtils.getPackageName(mctx)));
    }

    @Override
    public void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        colsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        qqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries only data and no action, so the system resolves it by the URI
                // scheme; with no handler startActivity throws and the catch shows a toast.
                Intent intent = new Intent();
                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DEXAMPLE_GROUP_KEY"));

                    try {
                        startActivity(intent);
                    }catch (Exception e){
                        showToast(" 未安装手Q或安装的版本不支持");
                    }

            }
        });

        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
                    // ACTION_VIEW on a custom-scheme URI; if no installed app claims the scheme,
                    // the resulting exception is caught below.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                } catch (Exception e) {
                    showToast("请先安装QQ！");
                }
            }
        });
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "13800000000"));
                    startActivity(dialIntent);
                } catch (Exception e) {
                    showToast("未找到拨号应用");
                }
            }
        });
    }

    @Override
    public void initData() {
        // The square's side is the smaller screen dimension, so the panel fits in either
        // orientation: 1080x1920 portrait gives 1080x1080, and 1920x1080 landscape also gives
        // 1080x1080.
        screenHeight = CzUtils.getScreenHeight(mctx);
        screenWidth = CzUtils.getScreenWidth(mctx);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        if (screenWidth < screenHeight) {
            layoutParams.height = screenWidth;
            layoutParams.width = screenWidth;
        } else {
            layoutParams.height = screenHeight;
            layoutParams.width = screenHeight;
        }
        // Reassigning the params requests a relayout with the new size.
        linearLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void processClick(View v) {

    }

    /**
     * Copies content to the system clipboard as plain text under the label "Label", then shows a
     * confirmation toast.
     */
    private void plainText(String content) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        ClipData mClipData = ClipData.newPlainText("Label", content);
        cm.setPrimaryClip(mClipData);
        showToast("已复制");
    }
}
