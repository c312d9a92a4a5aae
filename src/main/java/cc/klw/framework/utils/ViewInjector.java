/*
 * Declares view injection into an Activity, a View or any handler object; the inflater overload
 * returns the View it produces.
 */
package cc.klw.framework.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ViewInjector {

    View inject(Object handler, LayoutInflater inflater, ViewGroup container);

    void inject(Activity activity);

    void inject(View view);

    void inject(Object handler, View view);
}
