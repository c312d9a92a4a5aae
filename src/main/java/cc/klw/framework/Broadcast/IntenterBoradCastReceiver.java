/*
 * Listens for connectivity-change broadcasts and, once an active network is available, re-runs SDK
 * initialization with the SDK's stored activity when KlwSDKConfig.isNetwork is false. The WiFi,
 * Ethernet and mobile branches take no action, so any available connection type leads to the same
 * retry.
 */
package cc.klw.framework.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cc.klw.framework.KlwSDKConfig;
import cc.klw.openapi.KlwSDK;

public class IntenterBoradCastReceiver extends BroadcastReceiver {

    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, which the next check
            // guards against.
            netInfo = mConnectivityManager.getActiveNetworkInfo();

            if (netInfo != null && netInfo.isAvailable()) {

                /***** 接入网络 ******/
                String name = netInfo.getTypeName();
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    /***** WiFi网络 ******/
                } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    /***** 有线网络 ******/
                } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    /***** 移动网络 ******/
                }
                // Initialization is retried only when the config flag is false and the SDK still
                // holds an activity; a null activity skips it.
                if(!KlwSDKConfig.isNetwork && KlwSDK.getInstance().getActivity()!=null){
                    KlwSDK.getInstance().init(KlwSDK.getInstance().getActivity());
                }
            } else {
                /***** 当前无网络连接 ******/
            }
        }
    }
}
