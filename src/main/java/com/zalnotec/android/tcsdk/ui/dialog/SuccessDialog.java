/*
 * Shows a non-cancelable result dialog with a message, a close area and an optional go-to-login
 * button, all looked up by resource name at runtime. The constructor flag decides, in initData,
 * whether the login button is visible or removed from the layout. Neither control closes the
 * dialog by itself. Each only calls its registered listener, so the caller must dismiss the dialog
 * from there.
 */
package com.zalnotec.android.tcsdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnotec.android.tcsdk.utils.CzUtils;

public class SuccessDialog extends Dialog {

    private Context mctx;
    private RelativeLayout colse;
    private Button go_login;
    private TextView msg_text;
    private String msg = "成功";
    /**
     * When false, the login button is set to GONE, so it takes no space in the layout.
     */
    private boolean show_button = false;
    private onColseOnClickListener onColseOnClickListener;
    private onGoLoginOnClickListener onGoLoginOnClickListener;

    public SuccessDialog(@NonNull Context context, String msg, boolean show_button) {
        super(context, context.getResources().getIdentifier("dialog","style",CzUtils.getPackageName(context)));
        this.mctx = context;
        this.msg = msg;
        this.show_button = show_button;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key does not close the dialog, which leaves the listeners as the only way to
        // close it.
        setCancelable(false);
        setContentView(mctx.getResources().getIdentifier("dailog_success","layout",CzUtils.getPackageName(mctx)));
        // initView must run first, because the event and data steps use the views it finds.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        msg_text.setText(msg);
        if (show_button) {
            go_login.setVisibility(View.VISIBLE);
        } else {
            go_login.setVisibility(View.GONE);
        }
    }

    private void initView() {
        colse = findViewById(mctx.getResources().getIdentifier("dailog_register_success_colse","id",CzUtils.getPackageName(mctx)));
        go_login = findViewById(mctx.getResources().getIdentifier("dailog_register_success_gologin","id",CzUtils.getPackageName(mctx)));
        msg_text = findViewById(mctx.getResources().getIdentifier("dailog_textview_success_msg","id",CzUtils.getPackageName(mctx)));
    }

    private void initEvent() {
        colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a tap here does nothing, not even dismissing the dialog.
                if (onColseOnClickListener != null) {
                    onColseOnClickListener.onColseClick();
                }
            }
        });
        go_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open after this call unless the listener itself dismisses it.
                if (onGoLoginOnClickListener != null) {
                    onGoLoginOnClickListener.onGoLoginClick();
                }
            }
        });
    }

    public void setOnColseOnClickListener(SuccessDialog.onColseOnClickListener onColseOnClickListener) {
        this.onColseOnClickListener = onColseOnClickListener;
    }

    public void setOnGoLoginOnClickListener(SuccessDialog.onGoLoginOnClickListener onGoLoginOnClickListener) {
        this.onGoLoginOnClickListener = onGoLoginOnClickListener;
    }


    public interface onColseOnClickListener {
        void onColseClick();
    }

    public interface onGoLoginOnClickListener {
        void onGoLoginClick();
    }
}
