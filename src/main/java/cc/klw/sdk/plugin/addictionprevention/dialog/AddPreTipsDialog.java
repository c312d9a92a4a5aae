/*
 * Full-screen tips dialog that shows HTML content with one or two buttons, built from layout,
 * style and view ids looked up by name at runtime. onCreate inflates the layout, findViews binds
 * the views and registers this class as their click listener, and onClick sends each press to
 * whichever listener the constructor stored.
 */
package cc.klw.sdk.plugin.addictionprevention.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.klw.framework.util.ResourcesUtil;
import cc.klw.framework.util.StringUtil;
import cc.klw.openapi.KlwSDK;
import cc.klw.push.dialog.KlwPushBaseDialog;

public class AddPreTipsDialog extends KlwPushBaseDialog implements View.OnClickListener {
	public interface OnDialogOperateListener {
		public void onNegativeButtonClick(Dialog dialog);
		public void onPositiveButtonClick(Dialog dialog);
	}
	public interface OnDialogSingleBtnClickListener {
		public void onPositiveButtonClick(Dialog dialog);
	}
	private Activity mAct = null;
	private OnDialogOperateListener mListener;
	private TextView mDialogContent;
	private String mContent;
	private String mNegativeButtonText;
	private TextView mDialogNegativeButton;
	private TextView mDialogPositiveButton;
	private TextView mDialogSinglePositiveButton;
	private String mPositiveButtonText;
	private View tipsView;
	private LinearLayout oneBtnLayout, twoBtnLayout;
	private OnDialogSingleBtnClickListener mSingleBtnListener;

	/**
	 * Two-button form: both button texts need to be non-empty for onCreate to show the two-button
	 * row.
	 */
	public AddPreTipsDialog(Context context,String content, String negativeButtonText, String positiveButtonText,
							OnDialogOperateListener listener) {
		super(context , ResourcesUtil.getStyleId(context, "AddpreTipsAlertDialog"));
		mListener = listener;
		mContent = content;
		mNegativeButtonText = negativeButtonText;
		mPositiveButtonText = positiveButtonText;

	}
	/**
	 * Single-button form: with no negative text, onCreate always picks the one-button row.
	 */
	public AddPreTipsDialog(Context context,String content, String positiveButtonText,
							OnDialogSingleBtnClickListener listener) {
		super(context , ResourcesUtil.getStyleId(context, "AddpreTipsAlertDialog"));
		mSingleBtnListener = listener;
		mContent = content;
		mPositiveButtonText = positiveButtonText;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are inflated from the SDK's current activity, not from the context passed to the
		// constructor.
		mAct = KlwSDK.getInstance().getActivity();
		int id = ResourcesUtil.getLayoutId(mAct, "klw_addpre_dialog_frame");
		tipsView = View.inflate(mAct, id, null);
		setContentView(tipsView);
		// Both dimensions are set to MATCH_PARENT on the window's attributes, so the dialog covers
		// the screen.
		WindowManager.LayoutParams lay = getWindow().getAttributes();
	      lay.height = WindowManager.LayoutParams.MATCH_PARENT;
	      lay.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Must run after setContentView, since findViewById searches the view that was just set.
		findViews();
		setCancelable(true);
		mDialogContent.setText(Html.fromHtml(mContent));
		// Both rows start hidden; only one is made visible, and an empty positive text still leads
		// to the single-button row.
		if (!StringUtil.isEmpty(mPositiveButtonText)&&!StringUtil.isEmpty(mNegativeButtonText)) {
			twoBtnLayout.setVisibility(View.VISIBLE);
			mDialogPositiveButton.setText(Html.fromHtml(mPositiveButtonText));
			mDialogNegativeButton.setText(Html.fromHtml(mNegativeButtonText));
		}else {
			
			oneBtnLayout.setVisibility(View.VISIBLE);
			mDialogSinglePositiveButton.setText(Html.fromHtml(mPositiveButtonText));
		}
	}

	@Override
	public void onClick(View v) {

		// Two-button clicks go to mListener and the single-button click to mSingleBtnListener, or
		// to mListener's positive action when the dialog was built with two buttons.
		if (v.getId() == ResourcesUtil.getViewID(mAct, "btn_dialog_positive")) {
			if (mListener != null) {
				mListener.onPositiveButtonClick(this);
			}
		} else if (v.getId() == ResourcesUtil.getViewID(mAct, "btn_dialog_negative")) {
			if (mListener != null) {
				mListener.onNegativeButtonClick(this);
			}
		}else if (v.getId() == ResourcesUtil.getViewID(mAct, "btn_dialog_single_positive")) {
			if (mSingleBtnListener != null) {
				mSingleBtnListener.onPositiveButtonClick(this);
			} else if (mListener != null) {
				// a two-button dialog without a negative label shows only this button
				mListener.onPositiveButtonClick(this);
			}
		}
	}

	/**
	 * Every view id comes from a name lookup, so the layout has to contain all six views, or the
	 * casts and setOnClickListener calls get null.
	 */
	private void findViews() {
		mDialogContent = (TextView) findViewById(ResourcesUtil.getViewID(mAct, "dialog_content"));
		mDialogPositiveButton = (TextView) findViewById(ResourcesUtil.getViewID(mAct, "btn_dialog_positive"));
		mDialogNegativeButton = (TextView) findViewById(ResourcesUtil.getViewID(mAct, "btn_dialog_negative"));
		mDialogSinglePositiveButton = (TextView) findViewById(ResourcesUtil.getViewID(mAct, "btn_dialog_single_positive"));
		oneBtnLayout = (LinearLayout) findViewById(ResourcesUtil.getViewID(mAct, "one_button_layout"));
		twoBtnLayout = (LinearLayout) findViewById(ResourcesUtil.getViewID(mAct, "two_button_layout"));
		mDialogPositiveButton.setOnClickListener(this);
		mDialogNegativeButton.setOnClickListener(this);
		mDialogSinglePositiveButton.setOnClickListener(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is marked handled here, and repeats and all other keys return
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //监控/拦截/屏蔽返回键
			return true;
        } else {
            return false;
    
        }
	}
}
