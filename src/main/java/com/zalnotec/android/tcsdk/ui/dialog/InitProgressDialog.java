/*
 * Builds a non-cancelable, title-less loading dialog entirely in code, inside the constructor. The
 * content is a transparent, centred layout with a loading icon above a fixed initializing message
 * in bold white. Sizes and margins scale with CzUtils.getScreenDPI as value*N/320. The icon spins
 * only after setAnimation is called, and stopAnimation removes that rotation. The caller shows and
 * dismisses the dialog.
 */
package com.zalnotec.android.tcsdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnotec.android.tcsdk.utils.CzUtils;

public class InitProgressDialog extends Dialog {

    private Context mctx;

    private LinearLayout mainlayout;// line主题
    private LinearLayout layout;// 配置line

    private TextView textview;
    private ImageView imageview;

    private RotateAnimation rotate;

    @SuppressWarnings("deprecation")
    public InitProgressDialog(Context context, int width, int height) {
        super(context);
        this.mctx = context;

        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        // Window features must be requested before setContentView adds content, which is why this
        // comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        // The caller's width and height set the window size, either in pixels or as layout
        // constants.
        this.getWindow().setLayout(width, height);
        this.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        mainlayout = new LinearLayout(mctx);
        this.setContentView(mainlayout);
        mainlayout.setGravity(Gravity.CENTER);
        mainlayout.setBackgroundColor(Color.TRANSPARENT);

        layout = new LinearLayout(mctx);
        layout.setGravity(Gravity.CENTER);
        mainlayout.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setOrientation(LinearLayout.VERTICAL);

        // The icon is a square of DPI*66/320 pixels, using integer division. At DPI 480 that is
        // 66*480/320 = 99, with top and bottom margins of 20*480/320 = 30.
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(
                CzUtils.getScreenDPI(mctx) * 66 / 320, CzUtils.getScreenDPI(mctx) * 66 / 320);
        lp0.setMargins(0, CzUtils.getScreenDPI(mctx) * 20 / 320, 0,
                CzUtils.getScreenDPI(mctx) * 20 / 320);

        imageview = new ImageView(mctx);
        // The drawable is looked up by name in the context's own package name, not the CzUtils one
        // used elsewhere.
        imageview.setImageDrawable(mctx.getResources().getDrawable(mctx.getResources()
                .getIdentifier("klwsdk_icon_init_loading", "drawable", mctx.getPackageName())));
        layout.addView(imageview, lp0);

        textview = new TextView(mctx);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.setMargins(0, CzUtils.getScreenDPI(mctx) * 20 / 320, 0, 0);
        textview.setText("正在初始化...");
        textview.setTextSize(15);
        textview.setTextColor(Color.WHITE);
        textview.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(textview, lp1);


    }

    public void setAnimation() {

        // One full turn about the icon's centre each second, repeating without end at a constant
        // speed.
        rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        imageview.setAnimation(rotate);

    }

    public void stopAnimation() {
        imageview.clearAnimation();
    }

}
