/*
 * Builds a non-cancelable, untitled dialog entirely in code: a rounded white vertical panel with a
 * centered message above a row of two equal-width buttons. Margins and corner radii scale from a
 * base of 320 by the density that NewUtils reports. Views are created in onCreate, so the strings
 * passed to the constructor appear only when the dialog is first shown. Either button notifies the
 * optional listener and then dismisses the dialog.
 */
package cc.klw.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cc.klw.framework.util.NewUtils;

public class KsdkNetMessageDialog extends Dialog implements View.OnClickListener {
    /**
     * Fixed view ids let onClick tell the two buttons apart, since the views are built in code
     * rather than from resources.
     */
    private static final int BTN_POSITIVE = 1003;
    private static final int BTN_NEGATIVE = 1004;

    private TextView tvMessage;
    private Button btnPositive;
    private Button btnNegative;
    private LinearLayout layout;
    private LinearLayout mainlayout;
    private Context mctx;
    private OnDialogOperateListener mListener;
    private String strPositive;
    private String strNegative;
    private String message;

    public KsdkNetMessageDialog(Context context, String message,
                                String strPositive, String strNegative, OnDialogOperateListener listener) {
        super(context);

        this.mctx = context;
        this.message = message;
        this.strPositive = strPositive;
        this.strNegative = strNegative;
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature can no longer be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside touches do not close the dialog, so the buttons are the user's
        // way out.
        setCancelable(false);
        mainlayout = new LinearLayout(mctx);
        mainlayout.setBackground(NewUtils.createRoundCornerShapeDrawable(5, 0, 0xffffffff));
        mainlayout.setOrientation(LinearLayout.VERTICAL);
        mainlayout.setGravity(Gravity.CENTER);
        setContentView(mainlayout);
        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Each margin scales with density: if getScreenDPI returns 480, 50 becomes 50 * 480 / 320
        // = 75 pixels, and integer division drops any fraction.
        lp1.setMargins(50 * NewUtils.getScreenDPI(mctx) / 320, 60 * NewUtils.getScreenDPI(mctx) / 320,
                50 * NewUtils.getScreenDPI(mctx) / 320, 50 * NewUtils.getScreenDPI(mctx) / 320);
        tvMessage = new TextView(mctx);
        tvMessage.setTextSize(14);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setTextColor(0xff000000);
        mainlayout.addView(tvMessage, lp1);
        layout = new LinearLayout(mctx);
        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp2.setMargins(15 * NewUtils.getScreenDPI(mctx) / 320, 0, 15 * NewUtils.getScreenDPI(mctx) / 320, 60 * NewUtils.getScreenDPI(mctx) / 320);
        mainlayout.addView(layout, lp2);
        // Zero width with weight 1 splits the row evenly between the two buttons, which share this
        // same params object.
        LayoutParams lp3 = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        lp3.setMargins(15 * NewUtils.getScreenDPI(mctx) / 320, 0, 15 * NewUtils.getScreenDPI(mctx) / 320, 0);
        btnPositive = new Button(mctx);
        btnPositive.setId(BTN_POSITIVE);
        btnPositive.setText(strPositive);
        btnPositive.setTextSize(18);
        btnPositive.setTextColor(0xffffffff);
        // The positive button is grey and the negative one red-orange; both corner radii scale
        // like the margins.
        btnPositive.setBackground(NewUtils.createRoundCornerShapeDrawable(9 * NewUtils.getScreenDPI(mctx) / 320, 0, 0xffB7B7B7));
        layout.addView(btnPositive, lp3);
        btnNegative = new Button(mctx);
        btnNegative.setId(BTN_NEGATIVE);
        btnNegative.setText(strNegative);
        btnNegative.setTextSize(18);
        btnNegative.setTextColor(0xffffffff);
        btnNegative.setBackground(NewUtils.createRoundCornerShapeDrawable(9 * NewUtils.getScreenDPI(mctx) / 320, 0, 0xffE4573B));
        layout.addView(btnNegative, lp3);
        tvMessage.setText(this.message);
        btnPositive.setOnClickListener(this);
        btnNegative.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // An unknown id reaches the default branch, yet the dialog is still dismissed below.
        switch (view.getId()) {
            case BTN_POSITIVE:
                if (mListener != null) {
                    mListener.onPositiveButtonClick(this);
                }
                break;
            case BTN_NEGATIVE:
                if (mListener != null) {
                    mListener.onNegativeButtonClick(this);
                }
                break;
            default:
                break;
        }
        // Dismissal runs after the listener returns, so the listener still sees this dialog open.
        dismiss();
    }

    /**
     * Both callbacks receive this dialog; with a null listener a click only dismisses it.
     */
    public interface OnDialogOperateListener {
        void onPositiveButtonClick(Dialog dialog);

        void onNegativeButtonClick(Dialog dialog);
    }
}
