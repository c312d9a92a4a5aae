package cc.klw.framework.callback;

import org.json.JSONObject;

/**
 * 游戏结果回调: 1 初始化成功, 2 初始化失败, 3 登录成功, 4 登录失败, 7 注销, 9 支付成功, 11 支付失败, 12 退出, 13 取消支付
 */
public interface KlwResultCallback {
    /**
     * Called with one of the codes listed above and the data for that result.
     */
    void onResult(int code, JSONObject data);
}
