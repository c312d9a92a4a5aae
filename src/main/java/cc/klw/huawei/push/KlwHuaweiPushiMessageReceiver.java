/*
 * Receives Huawei push callbacks: it reports a new or changed push token to the server, turns
 * pushed JSON payloads into notifications, acknowledges each shown message, and logs notification
 * events. The last reported token is kept in the "pushid" preferences under "token". onToken reads
 * it and sdkPushToken writes it, so a token equal to the stored one is not sent again.
 */
package cc.klw.huawei.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import cc.klw.framework.util.KlwHttpUtil;
import cc.klw.framework.util.KlwLogUtil;
import cc.klw.framework.util.SharePreferencesHelper;
import cc.klw.framework.util.StringUtil;
import cc.klw.model.PushBean;
import cc.klw.push.NotifyUtils;
import cc.klw.push.PushUtil;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class KlwHuaweiPushiMessageReceiver extends PushEventReceiver {
    private static String TAG = KlwHuaweiPushiMessageReceiver.class.getSimpleName();
    private static int messageNotificationID = 1000;
    private Notification messageNotification = null;
    private NotificationManager messageNotificatioManager = null;
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // belongId is only used in the log line below.
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;

        KlwLogUtil.d(TAG,content);
        //读取本地保存的token
        String localToken = SharePreferencesHelper.getInstance().getCommonPreferences(context, Context.MODE_PRIVATE,"pushid","token","");
        // An empty stored value means nothing has been reported yet, or the last report failed and
        // cleared it, so the token is reported.
        if (StringUtil.isEmpty(localToken)) {
            //第一次调用
            sdkPushToken(context,token);
        }else {
            // An equal token is already known to the server and is skipped; any difference, such
            // as a refreshed token, is reported again.
            if (!localToken.equals(token)) {
                //与本地获取的不一致，进行上报
                sdkPushToken(context,token);
            }
        }

    }

    private void sdkPushToken(final Context context,String token) {
        // The current notification permission goes along with the token as "1" for enabled or "0"
        // for disabled.
        boolean isNotificationEnabled = PushUtil.getInstance().isNotificationEnabled(context);
        KlwLogUtil.d(TAG,"huawei SdkPushSign in");
        // A TreeMap keeps the parameters in key order, so they reach KlwHttpUtil sorted by name.
        SortedMap<String, String> sdkParam = new TreeMap<String, String>();
        sdkParam.put("push_id", token);
        sdkParam.put("type", "1");
        sdkParam.put("isNotificationEnabled",isNotificationEnabled ? "1" : "0");
        KlwHttpUtil.sdkPushToken(sdkParam, new KlwHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                KlwLogUtil.d(TAG,"huawei sdkPushToken onSuccess");
            }

            @Override
            public void onFaile(String s) {
                KlwLogUtil.d(TAG,"huawei sdkPushToken onFail");
                // the server does not have it: the same token is sent again next time
                SharePreferencesHelper.getInstance().setCommonPreferences(context,Context.MODE_PRIVATE,"pushid","token","");
            }
        });
        // The token is stored right after the request is queued, so a later identical token is
        // skipped while it is on its way; a failed report clears it again.
        SharePreferencesHelper.getInstance().setCommonPreferences(context,Context.MODE_PRIVATE,"pushid","token",token);
        KlwLogUtil.d(TAG,"huawei sdkPushToken out");
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            //CP可以自己解析消息内容，然后做相应的处理
            String content = new String(msg, "UTF-8");
            KlwLogUtil.d(TAG,"onPushMsg = " + content);
            // 创建和展示通知
            if (!StringUtil.isEmpty(content)){
                //转换成json对象
                JSONObject jsonObj = new JSONObject(content);
                if (jsonObj != null) {
                    // Missing fields fall back to defaults rather than failing. For example,
                    // {"msg_id":"m1","title":"T"} gives message "" and action 1.
                    String msgId = jsonObj.optString("msg_id","");
                    String message = jsonObj.optString("message","");
                    String title = jsonObj.optString("title","");
                    int action = jsonObj.optInt("action",1);
                    // Payloads without msg_id are dropped entirely: no notification and no
                    // acknowledgement.
                    if (!StringUtil.isEmpty(msgId)) {
                        PushBean pushBean = new PushBean();
                        pushBean.setMessageID(msgId);
                        pushBean.setMessage(message);
                        pushBean.setTitle(title);
                        pushBean.setAction(action);
                        NotifyUtils.sendNotification(context,pushBean);

                        // The acknowledgement echoes msg_id and sends the action as text under
                        // "type", so action 2 becomes "2".
                        SortedMap<String, String> sdkParam = new TreeMap<String, String>();
                        sdkParam.put("msg_id", msgId);
                        sdkParam.put("type", "" + action);
                        KlwHttpUtil.sdkPushCallback(sdkParam, new KlwHttpUtil.SuccessCallback() {
                            @Override
                            public void onSuccess(JSONObject data) {
                                KlwLogUtil.d(TAG,"huawei onPushMsg callback onSuccess");
                            }

                            @Override
                            public void onFaile(String s) {
                                KlwLogUtil.d(TAG,"huawei onPushMsg callback onFaile");
                            }
                        });
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns false for every payload, including ones that were shown.
        return false;
    }
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        // Only the "pushMsg" extra is logged; the event itself is handled by the superclass call.
        String content = "收到通知附加消息： " + extras.getString("pushMsg");
        KlwLogUtil.d(TAG,content);
        super.onEvent(context, event, extras);
    }
}
