/*
 * Prompt dialog with a content text and either one or two buttons, built from resources looked up
 * by name. A constructor stores the texts and one of two listener kinds. onCreate inflates the
 * layout against the SDK's current activity, binds the views, renders the texts as HTML and shows
 * the one-button or two-button row. onClick maps the clicked view's id back to a listener call and
 * passes this dialog, so dismissal is left to the listener. The dialog is made cancelable in
 * onCreate, yet onKeyDown swallows the first back press.
 */
package cc.klw.push.dialog;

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

/**
 * 推送提示dialog
 */
public class PushTipsDialogPush
    extends KlwPushBaseDialog
    implements View.OnClickListener {

  /**
   * Null until onCreate. findViews and onClick resolve ids through it, so they only work after
   * onCreate has run.
   */
  private Activity mAct;

  /**
   * dialog上的几个节点
   */
  private TextView mDialogContent, mDialogPositiveButton, mDialogNegativeButton, mDialogSinglePositiveButton;

  /**
   * dialog上对应的文字
   */
  private String mContent, mPositiveButtonText, mNegativeButtonText;

  /**
   * 操作接口
   */
  private OnDialogOperateListener mListener;
  /**
   * Each constructor fills only one of mListener and mSingleBtnListener and leaves the other null.
   */
  private OnDialogSingleBtnClickListener mSingleBtnListener;

  private View tipsView;
  /**
   * onCreate makes exactly one of these rows visible, chosen by whether both button texts are
   * non-empty.
   */
  private LinearLayout oneBtnLayout, twoBtnLayout;

  public PushTipsDialogPush(final Context context, final String content, final String positiveButtonText, final OnDialogSingleBtnClickListener listener) {
    super(context, ResourcesUtil.getStyleId(context, "PushTipsAlertDialog"));
    this.mAct = null;
    mSingleBtnListener = listener;
    mContent = content;
    // mNegativeButtonText is left null in this form.
    mPositiveButtonText = positiveButtonText;
  }

  /**
   * @param content            内容
   * @param negativeButtonText 取消按钮文字
   * @param positiveButtonText 确定按钮文字
   * @param listener           监听
   */
  public PushTipsDialogPush(final Context context, final String content, final String negativeButtonText, final String positiveButtonText, final OnDialogOperateListener listener) {
    super(context, ResourcesUtil.getStyleId(context, "PushTipsAlertDialog"));
    this.mAct = null;
    mListener = listener;
    mContent = content;
    mNegativeButtonText = negativeButtonText;
    mPositiveButtonText = positiveButtonText;
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout is inflated, and ids are resolved, against the SDK's activity rather than the
    // context passed to the constructor.
    this.mAct = KlwSDK.getInstance().getActivity();
    final int id = ResourcesUtil.getLayoutId(mAct, "klw_push_dialog_frame");
    tipsView = View.inflate(mAct, id, null);
    // Must come before findViews, since findViewById searches the content set here.
    setContentView(tipsView);
    WindowManager.LayoutParams lay = getWindow().getAttributes();
    // Sets the window attributes' size to fill the parent in both directions.
    lay.height = WindowManager.LayoutParams.MATCH_PARENT;
    lay.width = WindowManager.LayoutParams.MATCH_PARENT;
    findViews();
    setCancelable(true);
    mDialogContent.setText(Html.fromHtml(mContent));

    // Example: texts "OK" and "" give the single row showing "OK"; "OK" and "Cancel" give the
    // two-button row. A dialog built with the two-button constructor can therefore end up in the
    // single row, which onClick handles.
    if (StringUtil.isEmpty(mPositiveButtonText) || StringUtil.isEmpty(mNegativeButtonText)) {
      oneBtnLayout.setVisibility(View.VISIBLE);
      mDialogSinglePositiveButton.setText(Html.fromHtml(mPositiveButtonText));
    }
    else {
      twoBtnLayout.setVisibility(View.VISIBLE);
      mDialogPositiveButton.setText(Html.fromHtml(mPositiveButtonText));
      mDialogNegativeButton.setText(Html.fromHtml(mNegativeButtonText));
    }
  }

  @Override
  public void onClick(final View v) {
    // Ids are looked up by name on every click and compared with the clicked view's id. No branch
    // dismisses the dialog itself.
    if (v.getId() == ResourcesUtil.getViewID(mAct, "btn_dialog_positive")) { // 确定按钮
      if (mListener != null) {
        mListener.onPositiveButtonClick(this);
      }
    }
    else if (v.getId() == ResourcesUtil.getViewID(mAct, "btn_dialog_negative")) { // 取消按钮
      if (mListener != null) {
        mListener.onNegativeButtonClick(this);
      }
    }
    else if (v.getId() == ResourcesUtil.getViewID(mAct, "btn_dialog_single_positive")) { // 确定按钮
      if (mSingleBtnListener != null) {
        mSingleBtnListener.onPositiveButtonClick(this);
      }
      else if (mListener != null) {
        // a two-button dialog without a negative text shows only this button
        mListener.onPositiveButtonClick(this);
      }
    }
  }

  /**
   * The layout must contain all three buttons, or setting their click listeners fails with a
   * NullPointerException. Each button reports to this dialog's onClick.
   */
  private void findViews() {
    mDialogContent = (TextView) findViewById(ResourcesUtil.getViewID(mAct, "dialog_content")); // dialog文本内容
    mDialogPositiveButton = (TextView) findViewById(ResourcesUtil.getViewID(mAct, "btn_dialog_positive")); // dialog确定按钮
    mDialogNegativeButton = (TextView) findViewById(ResourcesUtil.getViewID(mAct, "btn_dialog_negative")); // dialog取消按钮
    mDialogSinglePositiveButton = (TextView) findViewById(ResourcesUtil.getViewID(mAct, "btn_dialog_single_positive")); // dialog确定按钮

    oneBtnLayout = (LinearLayout) findViewById(ResourcesUtil.getViewID(mAct, "one_button_layout"));
    twoBtnLayout = (LinearLayout) findViewById(ResourcesUtil.getViewID(mAct, "two_button_layout"));

    mDialogPositiveButton.setOnClickListener(this);
    mDialogNegativeButton.setOnClickListener(this);
    mDialogSinglePositiveButton.setOnClickListener(this);


  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    // Returns true only for a back key-down with repeat count 0, so that press never reaches
    // Dialog's own handling. Repeats and all other keys return false without calling super.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      return true;
    }
    return false;
  }

  /**
   * dialog上的监听
   */
  public interface OnDialogOperateListener {

    /**
     * 确定按钮的事件
     */
    void onPositiveButtonClick(Dialog dialog);

    /**
     * 取消按钮的事件
     */
    void onNegativeButtonClick(Dialog dialog);
  }

  /**
   * Set by the three-argument constructor; only the single button calls it.
   */
  public interface OnDialogSingleBtnClickListener {

    /**
     * 确定按钮的事件
     */
    void onPositiveButtonClick(Dialog dialog);
  }

}
