/*
 * Holds the event-name constants for the framework's event log and sends one log entry per call
 * through klwHttp, tagged with the partner id from KlwSDKConfig. Uploads are fire-and-forget:
 * every callback is empty, so results, failures and messages are dropped and callers get no
 * feedback.
 */
package cc.klw.plugin.util;

import cc.klw.framework.KlwSDKConfig;
import cc.klw.framework.util.klwHttp;

import java.util.SortedMap;

import org.json.JSONObject;

public class EventUtil {

    public static final String EVENT_INIT = "init";
    public static final String EVENT_LOGIN = "login";
    public static final String EVENT_REGISTER = "register";
    public static final String EVENT_PAY = "pay";
    public static final String EVENT_CREATE_ROLE = "create_role";
    public static final String EVENT_LEVEL_UP = "level_up";


    /**
     * Callers pass null when there are no extra fields, as the register, pay and create-role
     * reports do.
     */
    public static void uploadSDKEventLog(String eventName, SortedMap<String,String> sdkParam){
        klwHttp.SdkEventLogForParam(sdkParam, KlwSDKConfig.KLW_PARTNERID,eventName, new klwHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject data) {

            }

            @Override
            public void onFail(JSONObject data) {

            }

            @Override
            public void onMessage(String message) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
