/*
 * View contract whose one callback receives an app name and label.
 */
package com.zalnotec.android.tcsdk.base;

public interface BaseView {
     void showAppInfo(String kldName, String kldLabel);
}
