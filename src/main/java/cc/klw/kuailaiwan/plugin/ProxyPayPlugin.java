/*
 * Implements the pay plugin by passing each pay request, unchanged, to ProxyPluginSDK's localpay;
 * the Activity given to the constructor is only stored.
 */
package cc.klw.kuailaiwan.plugin;

import android.app.Activity;

import cc.klw.framework.bean.KlwPayParam;
import cc.klw.framework.plugin.IPayPlugin;
import cc.klw.kuailaiwan.ProxyPluginSDK;

public class ProxyPayPlugin implements IPayPlugin {
    private Activity mActivity;

    public ProxyPayPlugin(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void pay(KlwPayParam payParam) {
        ProxyPluginSDK.getInstance().localpay(payParam);
    }


}
