/*
 * Fluent contract for showing and placing the floating button: each operation returns a
 * FloatingView so calls can chain, containers are given either as a FrameLayout or as an Activity,
 * and getView exposes the EnFloatingView.
 */
package com.zalnotec.android.tcsdk.floatingview;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public interface IFloatingView {
    FloatingView add();

    FloatingView remove();

    FloatingView icon(@DrawableRes int res);

    FloatingView layoutParams(ViewGroup.LayoutParams params);

    FloatingView listener(MagnetViewListener magnetViewListener);

    FloatingView attach(FrameLayout frameLayout);

    FloatingView attach(Activity activity);

    FloatingView detach(FrameLayout frameLayout);

    FloatingView detach(Activity activity);

    EnFloatingView getView();
}
