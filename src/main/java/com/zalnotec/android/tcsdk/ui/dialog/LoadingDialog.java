/*
 * Shows a non-cancelable loading dialog whose theme, layout and view ids are looked up by name,
 * with a caller-supplied message under an image. The views exist only after onCreate, so
 * setAnimation and loaddailogClosed need the dialog to have been shown first. setAnimation makes
 * the image spin, and loaddailogClosed closes the dialog and stops the spin.
 */
package com.zalnotec.android.tcsdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotec.android.tcsdk.utils.CzUtils;

public class LoadingDialog extends Dialog {
    private Context mctx;
    private ImageView imageView;
    private RotateAnimation rotate;
    private TextView textView;
    /**
     * Default text, replaced by the constructor's argument.
     */
    private String msg = "加载中···";

    public LoadingDialog(@NonNull Context context, String msg) {
        super(context, context.getResources().getIdentifier("MyDialogStyle","style",CzUtils.getPackageName(context)));
        this.mctx = context;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mctx.getResources().getIdentifier("dailog_loading","layout",CzUtils.getPackageName(mctx)));
        // With both flags false, neither the back key nor a tap outside closes the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        imageView = findViewById(mctx.getResources().getIdentifier("dailog_loading_img","id",CzUtils.getPackageName(mctx)));
        textView = findViewById(mctx.getResources().getIdentifier("dailog_loading_msg","id",CzUtils.getPackageName(mctx)));
        textView.setText(msg);
    }

    /**
     * Closes the dialog and then detaches the rotation from the image.
     */
    public void loaddailogClosed(){
        this.dismiss();
        imageView.clearAnimation();
    }

    public void setAnimation() {
        // One full turn about the image centre every 1500 ms, looping forever at a constant speed
        // until loaddailogClosed clears it.
        rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setDuration(1500);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        imageView.setAnimation(rotate);
    }

}
