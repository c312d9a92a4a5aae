/*
 * Builds a bottom-anchored popup from a layout resource through a fluent Builder. build inflates
 * the layout and wraps it in a focusable PopupWindow. It then hands the window, the root view and
 * the layout id to the ViewClickListener, so the caller can wire up the children. showAsBottom can
 * dim the host activity's window, and the dismiss listener always sets it back to full opacity.
 */
package com.zalnotec.android.tcsdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 底部弹出窗口: 由 layout 资源创建, 创建后把 PopupWindow 与其视图交给 ViewClickListener 绑定事件
 */
public class CommonPopWindow {
    private final PopupWindow mPopupWindow;
    private final Builder mBuilder;
    private final Context mContext;

    public interface ViewClickListener {
        void getChildView(PopupWindow mPopupWindow, View view, int mLayoutResId);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private CommonPopWindow(Context context, Builder builder) {
        mContext = context;
        mBuilder = builder;
        // Inflated with no parent, so the root's own layout size attributes are ignored; the
        // window size comes from setSize.
        View view = LayoutInflater.from(context).inflate(builder.layoutResId, null);
        mPopupWindow = new PopupWindow(view, builder.width, builder.height, true);
        mPopupWindow.setBackgroundDrawable(builder.background);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        // Runs once, inside build, before the popup is ever shown.
        if (builder.listener != null) {
            builder.listener.getChildView(mPopupWindow, view, builder.layoutResId);
        }
    }

    public CommonPopWindow showAsBottom(View parent) {
        // With dark enabled but no setBackgroundAlpha, alpha stays 1f and nothing dims. A value of
        // 0.5f, for example, halves the activity window's opacity until dismiss.
        if (mBuilder.darkEnable) {
            setWindowAlpha(mBuilder.alpha);
        }
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        return this;
    }

    private void setWindowAlpha(float alpha) {
        // A context that is not an activity has no window to dim, so alpha changes are skipped.
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) mContext).getWindow().setAttributes(lp);
        }
    }

    public static class Builder {
        private int layoutResId;
        private Drawable background;
        private int width;
        private int height;
        private ViewClickListener listener;
        private boolean darkEnable;
        private float alpha = 1f;

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setBackgroundDrawable(Drawable background) {
            this.background = background;
            return this;
        }

        /**
         * Passed straight to PopupWindow, so MATCH_PARENT and WRAP_CONTENT work; if left unset,
         * both stay 0.
         */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setViewOnClickListener(ViewClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setBackgroundDarkEnable(boolean darkEnable) {
            this.darkEnable = darkEnable;
            return this;
        }

        public Builder setBackgroundAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public CommonPopWindow build(Context context) {
            return new CommonPopWindow(context, this);
        }
    }
}
