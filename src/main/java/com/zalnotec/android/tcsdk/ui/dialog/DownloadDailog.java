/*
 * Shows a modal, non-cancelable confirm dialog whose theme, layout and view ids are looked up by
 * name at runtime in the package given by CzUtils.getPackageName. The constructor stores the
 * message, and onCreate writes it into the text view once the layout is inflated. Pressing the
 * sure button calls the registered sure listener, if any, and then closes the dialog. Pressing
 * cancel only closes it.
 */
package com.zalnotec.android.tcsdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnotec.android.tcsdk.utils.CzUtils;

public class DownloadDailog extends Dialog {

    private Context mctx;
    private Button sure;
    private Button cancel;
    private TextView msg_text;
    /**
     * Default text, replaced by whatever the constructor receives, including null.
     */
    private String msg = "是否前往下载APP？";
    private onColseOnClickListener onColseOnClickListener;
    private onSureOnClickListener onSureOnClickListener;
    public DownloadDailog(@NonNull Context context, String msg) {
        // The theme id comes from a style resource named by string, and getIdentifier yields 0
        // when that package has no such resource.
        super(context, context.getResources().getIdentifier("dialog","style",CzUtils.getPackageName(context)));
        this.mctx = context;
        this.msg=msg;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses do not close the dialog, so from the user's side it closes only through its
        // two buttons.
        setCancelable(false);
        setContentView(mctx.getResources().getIdentifier("dailog_download_app","layout",CzUtils.getPackageName(mctx)));
        // Order matters: the click handlers and the text setter use the views that initView finds.
        initView();
        initEvent();
        initData();
    }
    private void initData() {
        msg_text.setText(msg);
    }

    private void initView() {
        sure = findViewById(mctx.getResources().getIdentifier("dailog_download_button_sure","id",CzUtils.getPackageName(mctx)));
        cancel = findViewById(mctx.getResources().getIdentifier("dailog_download_button_cancel","id",CzUtils.getPackageName(mctx)));
        msg_text = findViewById(mctx.getResources().getIdentifier("dailog_download_textview_msg","id",CzUtils.getPackageName(mctx)));
    }

    private void initEvent() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so it is called while the dialog is still
                // showing.
                if(onSureOnClickListener!=null){
                    onSureOnClickListener.onSureClick();
                }
                dismiss();
            }
        });
    }

    public void setOnColseOnClickListener(DownloadDailog.onColseOnClickListener onColseOnClickListener) {
        this.onColseOnClickListener = onColseOnClickListener;
    }

    public void setOnSureOnClickListener(DownloadDailog.onSureOnClickListener onSureOnClickListener) {
        this.onSureOnClickListener = onSureOnClickListener;
    }

    public interface onColseOnClickListener{
        void onColseClick();
    }
    public interface onSureOnClickListener{
        void onSureClick();
    }

}
