/*
 * A dialog that keeps its content view, the page object that built it and an integer page type, so
 * code that holds the dialog can get back to its page. isShow meets the IDialog contract by
 * reporting the platform's showing state.
 */
package cc.klw.sdk.web_ui.dialog;

import android.content.Context;
import android.view.View;

import cc.klw.sdk.dialog.KlwBaseDialog;
import cc.klw.sdk.web_ui.view.KLWBaseView;

/**
 * 网页弹窗: 持有其内容视图、页面对象与页面类型, 由 KLWDialogManager 按栈管理
 */
public class KLWDialog extends KlwBaseDialog implements IDialog {
    private View view;
    private KLWBaseView baseView;
    private int viewType;

    public KLWDialog(Context context, int style) {
        super(context, style);
    }

    public void setView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void setKLWBaseView(KLWBaseView baseView) {
        this.baseView = baseView;
    }

    /**
     * Returns the value passed to setKLWBaseView, and null until that is called.
     */
    public KLWBaseView getMMBaseView() {
        return baseView;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public boolean isShow() {
        return isShowing();
    }
}
