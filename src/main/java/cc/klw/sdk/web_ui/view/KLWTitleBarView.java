/*
 * Title bar widget that inflates its own layout into itself and exposes the title text and the
 * right icon's click listener and visibility; the left-icon methods accept calls but change
 * nothing.
 */
package cc.klw.sdk.web_ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.klw.framework.util.ResourcesUtil;

public class KLWTitleBarView extends LinearLayout {

    private TextView mTitleTextView;
    private ImageView mRightView;

    public KLWTitleBarView(Context context) {
        this(context, null);
    }

    public KLWTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with this as root, so the bar's children attach directly to this LinearLayout.
        android.view.View view = LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutId(context, "klw_webview_title_bar"), this);
        mTitleTextView = (TextView) view.findViewById(ResourcesUtil.getViewID(context, "tv_title"));
        mRightView = (ImageView) view.findViewById(ResourcesUtil.getViewID(context, "im_right"));
    }


    public void setTitle(String text) {
        mTitleTextView.setText(text);
    }

    /**
     * Accepts the listener without attaching it to any view.
     */
    public void setOnClickLeftIconListener(android.view.View.OnClickListener listener) {
    }

    public void setOnClickRightIconListener(android.view.View.OnClickListener listener) {
        mRightView.setOnClickListener(listener);
    }

    public void setLeftIconVisibility(int visibility) {
    }

    public void setRightIconVisibility(int visibility) {
        mRightView.setVisibility(visibility);
    }


}
