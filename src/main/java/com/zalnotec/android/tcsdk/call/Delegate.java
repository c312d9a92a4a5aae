/*
 * Holds the host's login, data and pay callbacks in static fields that KSdkManager sets; each new
 * assignment replaces the previous listener.
 */
package com.zalnotec.android.tcsdk.call;

import com.zalnotec.android.tcsdk.callback.SdkCallbackListener;
import com.zalnotec.android.tcsdk.callback.SdkDataCallbackListener;
import com.zalnotec.android.tcsdk.callback.SdkPayCallbackListener;

public final class Delegate {
    public static SdkCallbackListener listener;
    public static SdkDataCallbackListener dataCallbackListener;
    public static SdkPayCallbackListener payCallbackListener;
}
