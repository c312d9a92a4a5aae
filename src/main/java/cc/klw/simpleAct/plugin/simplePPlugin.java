/*
 * Implements the pay step by showing a confirmation dialog that lists the payment parameters.
 * Confirming hands the same param to simpleLAct's pay, and cancelling reports code 13 with a
 * cancel message to the SDK result callback.
 */
package cc.klw.simpleAct.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cc.klw.framework.bean.KlwPayParam;
import cc.klw.framework.plugin.IPayPlugin;
import cc.klw.framework.util.KlwLogUtil;
import cc.klw.framework.util.StringUtil;
import cc.klw.openapi.KlwSDK;
import cc.klw.simpleAct.simpleLAct;

public class simplePPlugin implements IPayPlugin {

    public simplePPlugin(Activity activity) {
    }

    @Override
    public void pay(final KlwPayParam param) {

        // The dialog is built on KlwSDK's current activity, and the constructor's activity is
        // ignored; param is final because both click listeners capture it.
        AlertDialog.Builder builder = new AlertDialog.Builder(KlwSDK.getInstance().getActivity());
        builder.setTitle("请查看充值信息是否正确");
        builder.setMessage(param.toString());
        builder.setPositiveButton("充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                simpleLAct.getInstance().pay(param);
                KlwLogUtil.d("simplePlugin:pay", param.toString());
            }
        });
        builder.setNegativeButton("取消充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel reports result code 13 before dismissing, and simpleLAct is never called
                // on this path.
                KlwSDK.getInstance().getResultCallback().onResult(13, StringUtil.toJSON("{msg:'支付取消'}"));
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

}
