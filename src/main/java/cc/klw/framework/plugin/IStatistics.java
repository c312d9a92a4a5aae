/*
 * Contract a statistics plugin must implement in full: SDK setup from a Context, register, login,
 * payment and game events, and Activity lifecycle and permission-result callbacks.
 */
package cc.klw.framework.plugin;

import android.app.Activity;
import android.content.Context;

import cc.klw.framework.bean.KlwPayParam;
import cc.klw.framework.bean.KlwRoleParam;

import java.util.SortedMap;

public interface IStatistics {

    void initStatisticsSDK(Context context);

    /**
     * A SortedMap iterates in key order, so an implementation reading these parameters sees the
     * same keys in the same order on every call.
     */
    void setRegisterSuccess(SortedMap<String, String> params);

    void setLoginSuccess(SortedMap<String, String> params);

    void setPaymentStart(KlwPayParam payParam, SortedMap<String, String> params);

    void setPayment(KlwPayParam payParam, SortedMap<String, String> params);

    void setGameEvent(KlwRoleParam roleParam, String event);

    void onCreate( Activity activity);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onDestroy( Activity activity);
    void onRestart(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
