/*
 * Adds the shared title bar and outer container to a page. init, the first setup hook, finds both
 * in the inflated view, styles the bar and wires both of its icons to
 * WebViewWindowManager.closeDialog.
 */
package cc.klw.sdk.web_ui.view;

import android.content.Context;
import android.view.View;

import cc.klw.framework.util.ResourcesUtil;
import cc.klw.openapi.KlwSDK;
import cc.klw.sdk.web_ui.WebViewWindowManager;

import java.util.HashMap;

public abstract class KLWCommonBaseView extends KLWBaseView {
    protected KLWTitleBarView KLWTitleBarView;
    protected View mLl_super;

    public KLWCommonBaseView(Context context, int viewTpye, HashMap<String, String> paramHash, int layoutId) {
        super(context, viewTpye, paramHash, layoutId);
    }


    @Override
    protected void init() {
        // IDs are looked up through the SDK's current activity, so an activity must be set before
        // any page is built.
        KLWTitleBarView = (KLWTitleBarView) mView.findViewById(ResourcesUtil.getViewID(KlwSDK.getInstance().getActivity(), "tbv_title"));
        int klw_title_bar_view = ResourcesUtil.getDrawableId(KlwSDK.getInstance().getActivity(), "klw_title_bar_view");
        KLWTitleBarView.setBackgroundResource(klw_title_bar_view);
        KLWTitleBarView.setPadding(0, 0, 0, 0);

        KLWTitleBarView.setOnClickRightIconListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                WebViewWindowManager.closeDialog();
            }
        });
        KLWTitleBarView.setRightIconVisibility(android.view.View.VISIBLE);

        // KLWTitleBarView attaches no left-icon listener, so only the right icon responds.
        KLWTitleBarView.setOnClickLeftIconListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                WebViewWindowManager.closeDialog();
            }
        });
        // Found here so subclasses can size it later in initView.
        mLl_super = mView.findViewById(ResourcesUtil.getViewID(KlwSDK.getInstance().getActivity(), "ll_super"));


    }


}
