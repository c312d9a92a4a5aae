/*
 * Keeps one floating button, an EnFloatingView built on the application context, and moves it
 * between activities' content frames. Icon, layout params and listener are stored and applied
 * whenever the view exists, so they can be set before or after add. add creates the view once.
 * attach records the container in a weak reference and adds the view there. detach removes the
 * view only from its current parent, and remove drops the view so the next add builds a new one.
 */
package com.zalnotec.android.tcsdk.floatingview;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.xutils.x;

import java.lang.ref.WeakReference;

/**
 * 悬浮球: add 创建, attach 到当前 Activity 的内容区 (onResume), detach 离开 (onStop), remove 销毁
 */
public class FloatingView implements IFloatingView {
    /**
     * The single shared instance holds all of this state for the life of the process.
     */
    private static final FloatingView instance = new FloatingView();
    private EnFloatingView mEnFloatingView;
    /**
     * Weak, so this singleton does not keep a finished activity's content frame alive.
     */
    private WeakReference<FrameLayout> mContainer;
    private ViewGroup.LayoutParams mLayoutParams;
    private int mIconRes;
    private MagnetViewListener mListener;

    public static FloatingView get() {
        return instance;
    }

    @Override
    public FloatingView add() {
        // Only the first add after creation or remove builds the view. It appears on screen only
        // once a container has been attached.
        if (mEnFloatingView == null) {
            mEnFloatingView = new EnFloatingView(x.app());
            // Falls back to wrap-content at top-start with a 300 px top margin when no params were
            // set.
            mEnFloatingView.setLayoutParams(mLayoutParams != null ? mLayoutParams : defaultParams());
            // Zero means no icon was chosen, so EnFloatingView keeps its own image.
            if (mIconRes != 0) {
                mEnFloatingView.setIconImage(mIconRes);
            }
            mEnFloatingView.setMagnetViewListener(mListener);
            addToContainer();
        }
        return this;
    }

    @Override
    public FloatingView remove() {
        if (mEnFloatingView != null && mEnFloatingView.getParent() != null) {
            ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
        }
        // The field is cleared even when the view was not attached.
        mEnFloatingView = null;
        return this;
    }

    @Override
    public FloatingView icon(@DrawableRes int res) {
        mIconRes = res;
        if (mEnFloatingView != null) {
            mEnFloatingView.setIconImage(res);
        }
        return this;
    }

    @Override
    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        if (mEnFloatingView != null) {
            mEnFloatingView.setLayoutParams(params);
        }
        return this;
    }

    @Override
    public FloatingView listener(MagnetViewListener magnetViewListener) {
        mListener = magnetViewListener;
        if (mEnFloatingView != null) {
            mEnFloatingView.setMagnetViewListener(magnetViewListener);
        }
        return this;
    }

    @Override
    public FloatingView attach(Activity activity) {
        // The content frame is cast to FrameLayout. If it is not found, the null is ignored by the
        // overload below.
        return attach((FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    @Override
    public FloatingView attach(FrameLayout container) {
        // A null container is ignored and any earlier container is kept.
        if (container == null) {
            return this;
        }
        mContainer = new WeakReference<FrameLayout>(container);
        addToContainer();
        return this;
    }

    @Override
    public FloatingView detach(Activity activity) {
        return detach((FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    @Override
    public FloatingView detach(FrameLayout container) {
        // Removes the view only when this container is its current parent. Then the onStop of an
        // old activity cannot pull the button out of the newly attached one.
        if (mEnFloatingView != null && container != null && mEnFloatingView.getParent() == container) {
            container.removeView(mEnFloatingView);
        }
        // The reference is cleared only when it points to this container, for the same reason.
        if (mContainer != null && mContainer.get() == container) {
            mContainer.clear();
        }
        return this;
    }

    @Override
    public EnFloatingView getView() {
        return mEnFloatingView;
    }

    /**
     * Does nothing when there is no live container, no view, or the view is already in that
     * container.
     */
    private void addToContainer() {
        FrameLayout container = mContainer == null ? null : mContainer.get();
        if (container == null || mEnFloatingView == null || mEnFloatingView.getParent() == container) {
            return;
        }
        // A view can have only one parent, so it is taken out of the old container first. addView
        // would throw otherwise.
        if (mEnFloatingView.getParent() != null) {
            ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
        }
        container.addView(mEnFloatingView);
    }

    private static FrameLayout.LayoutParams defaultParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // Set in raw pixels, not dp.
        params.topMargin = 300;
        return params;
    }
}
