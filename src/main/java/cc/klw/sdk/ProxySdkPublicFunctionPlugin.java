/*
 * Hooks into the framework's public plugin callbacks. After the base class handles each event,
 * init-success data is forwarded to the AddPrePlugin singleton and login-success data to the
 * RealNamePlugin singleton.
 */
package cc.klw.sdk;

import cc.klw.framework.plugin.IPublicPlugin;
import cc.klw.sdk.plugin.addictionprevention.AddPrePlugin;
import cc.klw.sdk.plugin.realname.RealNamePlugin;

import org.json.JSONObject;

public class ProxySdkPublicFunctionPlugin extends IPublicPlugin {

    @Override
    public void initSuccessData(JSONObject jsObj) {
        super.initSuccessData(jsObj);
        AddPrePlugin.getInstance().initSuccessData(jsObj);
    }

    @Override
    public void loginSuccess(JSONObject jsonObject) {
        super.loginSuccess(jsonObject);
        RealNamePlugin.getInstance().loginSuccess(jsonObject);
    }
}
