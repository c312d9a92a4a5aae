/*
 * Base for pages shown inside the SDK dialogs: the constructor inflates the layout and runs the
 * setup hooks in a fixed order, and KLWDialogManager calls the show, dismiss and visibility hooks
 * as dialogs move on its stack.
 */
package cc.klw.sdk.web_ui.view;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

public abstract class KLWBaseView {

    protected int viewType;//页面类型
    protected HashMap<String, String> paramHash;//参数
    protected View mView;
    private boolean isGameIn = true;

    public KLWBaseView(Context context, int viewTpye, HashMap<String, String> paramHash, int layoutId) {
        this.viewType = viewTpye;
        this.paramHash = paramHash;
        // Inflated with the application context and no parent, so the caller decides where the
        // view is attached.
        mView = View.inflate(context.getApplicationContext(),
                layoutId, null);
        if (paramHash != null && "1".equals(paramHash.get("isGameIn"))) {
            isGameIn = true;
        }
        // Subclasses depend on this order: init finds shared views, initData reads paramHash, and
        // initView and initViewData use both. These hooks run inside the super constructor, before
        // any subclass field initializers.
        init();
        initData();
        initView();
        initViewData();
        initListener();
    }

    protected void init() {
    }

    protected void initData() {
    }

    public abstract void initListener();

    public abstract void initView();

    public abstract void initViewData();

    public android.view.View getView() {
        return mView;
    }

    public void setmView(android.view.View view) {
        this.mView = view;
    }

    /**
     * 获取短信验证码发送结果
     *
     * @param bSuccess 是否成功
     */
    public void setCodeSendResult(boolean bSuccess) {
    }

    /**
     * show回调
     */
    public void onShow() {
    }

    /**
     * dismiss回调
     */
    public void onDismiss() {
    }

    public void onInvisible() {
    }

    public void onVisible() {
    }
}
