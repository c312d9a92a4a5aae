/*
 * Listener for reported game data: a payment outcome with order price and goods, and a
 * registration outcome with its uid.
 */
package com.zalnotec.android.tcsdk.callback;

public interface SdkDataCallbackListener {
    /**
     * 提供游戏调用CP数据上报提供回调
     */
    void onPaySuccess(boolean isSuccess, String errMsg, String cpOrderNo, double price, String goodsId,
                      String goodsName);

    void onRegisterSuccess(boolean isSuccess, String errMsg, String uid);
}
