/*
 * Shows a non-cancelable, title-less message dialog with two buttons whose captions the caller
 * supplies. onCreate builds it in code on a white rounded background. Either button closes the
 * dialog, but first acts on the static KsdkInitActivity: the positive button finishes that
 * activity, and the negative one calls its init() again. Both buttons route to the single onClick
 * here, which tells them apart by the ids set at creation.
 */
package com.zalnotec.android.tcsdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnotec.android.tcsdk.ui.KsdkInitActivity;
import com.zalnotec.android.tcsdk.utils.CzUtils;
import cc.klw.framework.util.NewUtils;

public class KsdkNetMessageDialog extends Dialog implements View.OnClickListener {

    /**
     * Fixed view ids that let onClick switch on getId(). They must differ from each other for the
     * switch to pick the right branch.
     */
    private static final int BTN_POSITIVE = 1003;
    private static final int BTN_NEGATIVE = 1004;
    private TextView tvMessage;
    private Button btnPositive, btnNegative;
    private String message, strPositive, strNegative;
    private Context mctx;
    private LinearLayout mainlayout;
    private LinearLayout layout;

    public KsdkNetMessageDialog(Context context, String message, String strPositive, String strNegative) {
        super(context);
        this.mctx = context;
        this.message = message;
        this.strPositive = strPositive;
        this.strNegative = strNegative;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This comes before setContentView, since window features must be requested before content
        // is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(false);

        mainlayout = new LinearLayout(mctx);
        mainlayout.setBackground(
                NewUtils.createRoundCornerShapeDrawable(5, 0, Color.WHITE));
        mainlayout.setOrientation(LinearLayout.VERTICAL);
        mainlayout.setGravity(Gravity.CENTER);
        this.setContentView(mainlayout);

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins scale as DPI*N/320. At DPI 320 the message gets 50 px on each side, 60 above and
        // 50 below.
        lp1.setMargins(CzUtils.getScreenDPI(mctx) * 50 / 320,
                CzUtils.getScreenDPI(mctx) * 60 / 320,
                CzUtils.getScreenDPI(mctx) * 50 / 320,
                CzUtils.getScreenDPI(mctx) * 50 / 320);

        tvMessage = new TextView(mctx);
        tvMessage.setTextSize(14);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setTextColor(Color.BLACK);
        mainlayout.addView(tvMessage, lp1);

        layout = new LinearLayout(mctx);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.setMargins(CzUtils.getScreenDPI(mctx) * 15 / 320,
                0,
                CzUtils.getScreenDPI(mctx) * 15 / 320,
                CzUtils.getScreenDPI(mctx) * 60 / 320);
        mainlayout.addView(layout, lp2);

        // Zero width with weight 1 makes the two buttons split the row equally. The same params
        // object is given to both.
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        lp3.setMargins(CzUtils.getScreenDPI(mctx) * 15 / 320, 0,
                CzUtils.getScreenDPI(mctx) * 15 / 320, 0);

        btnPositive = new Button(mctx);
        btnPositive.setId(BTN_POSITIVE);
        btnPositive.setText(strPositive);
        btnPositive.setTextSize(18);
        btnPositive.setTextColor(Color.WHITE);
        // The positive button is grey and the negative one red-orange, both with corner radius
        // DPI*9/320, for example 9 px at DPI 320.
        btnPositive.setBackground(NewUtils.createRoundCornerShapeDrawable(
                CzUtils.getScreenDPI(mctx) * 9 / 320, 0, 0xFFB7B7B7));
        layout.addView(btnPositive, lp3);

        btnNegative = new Button(mctx);
        btnNegative.setId(BTN_NEGATIVE);
        btnNegative.setText(strNegative);
        btnNegative.setTextSize(18);
        btnNegative.setTextColor(Color.WHITE);
        btnNegative.setBackground(NewUtils.createRoundCornerShapeDrawable(
                CzUtils.getScreenDPI(mctx) * 9 / 320, 0, 0xFFE4573B));
        layout.addView(btnNegative, lp3);

        tvMessage.setText(message);

        btnPositive.setOnClickListener(this);
        btnNegative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case BTN_POSITIVE:
                // The positive branch reads the static instance field, while the negative branch
                // calls getInstance(). Both need KsdkInitActivity to hold an instance when the
                // click happens.
                KsdkInitActivity.instance.finish();
                break;
            case BTN_NEGATIVE:
                KsdkInitActivity.getInstance().init();
                break;
            default:
                break;
        }

        // Runs after every click, including ids that match no case above.
        KsdkNetMessageDialog.this.dismiss();
    }

}
