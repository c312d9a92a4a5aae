/*
 * Keeps a per-device record of pending payment orders in SharedPreferences as one JSON object that
 * maps each order ID to that order's pay parameters serialized as JSON, and asks the server for
 * the status of the recorded orders. addOrderId, queryOrderId and the remove methods each read the
 * whole JSON string, change the map and write it all back with commit. checkState joins all
 * recorded IDs into a comma list and sends them through checkOrderIdStatus, whose replies go to
 * the listener that checkOderIdStatus installs, so that method has to run first. On that path a
 * paid order is reported and then dropped from the record. checkOrderIdStatusForSetGamePayment
 * runs the same query but passes paid orders to statistics through uploadData.
 */
package cc.klw.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import cc.klw.framework.KlwSDKConfig;
import cc.klw.framework.bean.KlwPayParam;
import cc.klw.framework.callback.KlwCheckOrderIdCallback;
import cc.klw.framework.plugin.KlwPublicPlugin;
import cc.klw.framework.plugin.KlwStatistics;
import org.xutils.x;
import cc.klw.openapi.KlwSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class checkOrderId {

    /**
     * Key in the preference file under which the whole order map is kept as a single JSON string;
     * an empty string stands for no orders.
     */
    private static final String KLW_WAPALLRODERID = "LOCALAllWapOrderId";
    private static final String KLW_WAPORDERIDINFO = "LOCALKLWWapOrderInfo";
    /**
     * Cap compared with a stored record's raised retry count in addOrderId.
     */
    public static final int OrderIdRecordMax = 1;

    /**
     * ID from the latest addOrderId call; checkState queues a status task for it once and then
     * resets it to empty.
     */
    private static String currentOrderId = "";

    /**
     * For an unseen ID, stores payParam as JSON; a null payParam leaves the ID unrecorded, though
     * the map is still written back. For a known ID, the stored JSON is parsed and its retry count
     * raised by one. The record is rewritten only while the new count stays below
     * OrderIdRecordMax. For example, a stored count of 0 becomes 1, which is not below 1, so the
     * old entry is kept as it was.
     */
    public static void addOrderId(Context context, String orderID,
                                  KlwPayParam payParam) {
        // Set before any storage work, so even an ID that ends up unrecorded becomes the current
        // order.
        currentOrderId = orderID;
        SharedPreferences preferences = context.getSharedPreferences(
                KLW_WAPORDERIDINFO, Context.MODE_PRIVATE);
        // 获得editor对象，用它来写入数据
        SharedPreferences.Editor editor = preferences.edit();

        Map<String, String> orderMap;

        String orderList = preferences.getString(KLW_WAPALLRODERID, null);

        // A missing or empty stored string, like the one removeAllOrderId writes, starts an empty
        // map instead of being parsed.
        if (orderList == null || "".equals(orderList)) {
            orderMap = new HashMap<String, String>();
        } else {
            orderMap = UserDateCacheUtil.getMapForJson(orderList);
        }

        if (orderMap.containsKey(orderID)) {
            String PayParamJson = orderMap.get(orderID);
            KlwPayParam klwpayparam = new KlwPayParam();
            klwpayparam.JsontoObj(PayParamJson);
            klwpayparam.setRetryCount(klwpayparam.getRetryCount() + 1);
            if (klwpayparam.getRetryCount() < OrderIdRecordMax) {
                orderMap.put(orderID, klwpayparam.toJsonString());
            }
        } else {
            if (payParam != null) {

                orderMap.put(orderID, payParam.toJsonString());
            }
        }

        // The whole map is serialized again; commit writes synchronously, so a read that follows
        // sees the change.
        editor.putString(KLW_WAPALLRODERID, new JSONObject(orderMap)
                .toString());
        editor.commit();
    }

    /**
     * Never returns null: for an unknown ID it returns a fresh KlwPayParam with default fields, so
     * callers read getCpBill and the like from that default object.
     */
    public static KlwPayParam queryOrderId(Context context, String orderID) {

        SharedPreferences preferences = context.getSharedPreferences(
                KLW_WAPORDERIDINFO, Context.MODE_PRIVATE);
        Map<String, String> orderMap;
        String orderList = preferences.getString(KLW_WAPALLRODERID, null);

        if (orderList == null || "".equals(orderList)) {
            orderMap = new HashMap<String, String>();
        } else {
            orderMap = UserDateCacheUtil.getMapForJson(orderList);
        }
        KlwPayParam klwpayparam = new KlwPayParam();
        if (orderMap.containsKey(orderID)) {
            String PayParamJson = orderMap.get(orderID);
            klwpayparam.JsontoObj(PayParamJson);
        }

        return klwpayparam;
    }

    /**
     * An unknown ID leaves the content unchanged, but the map is still written back.
     */
    public static void removeOrderId(Context context, String orderID) {

        SharedPreferences preferences = context.getSharedPreferences(
                KLW_WAPORDERIDINFO, Context.MODE_PRIVATE);
        // 获得editor对象，用它来写入数据
        SharedPreferences.Editor editor = preferences.edit();
        Map<String, String> orderMap;
        String orderList = preferences.getString(KLW_WAPALLRODERID, null);

        if (orderList == null || "".equals(orderList)) {
            orderMap = new HashMap<String, String>();
        } else {
            orderMap = UserDateCacheUtil.getMapForJson(orderList);
        }

        if (orderMap.containsKey(orderID)) {
            orderMap.remove(orderID);
        }

        editor.putString(KLW_WAPALLRODERID,
                new JSONObject(orderMap).toString()); // 设置的值
        editor.commit(); // 完成数据写入

    }

    /**
     * Drops each order whose createTime is more than 86,400,000 ms (24 hours) before now. For
     * example, an order created 90,000,000 ms ago is removed, while one created 3,600,000 ms ago
     * stays. It depends on x.app() for its context and returns at once when that is null.
     */
    public static void removeMoreThanoneDayOrder() {

        if (x.app() == null) {
            return;
        }

        SharedPreferences preferences = x.app().getSharedPreferences(
                KLW_WAPORDERIDINFO, Context.MODE_PRIVATE);
        // 获得editor对象，用它来写入数据
        SharedPreferences.Editor editor = preferences.edit();
        Map<String, String> orderMap;
        String orderList = preferences.getString(KLW_WAPALLRODERID, null);

        if (orderList == null || "".equals(orderList)) {
            orderMap = new HashMap<String, String>();
        } else {
            orderMap = UserDateCacheUtil.getMapForJson(orderList);
        }

        // One object serves every entry: each entry's JSON is loaded into it before getCreateTime
        // is read.
        KlwPayParam klwpayparam = new KlwPayParam();

        Iterator<Map.Entry<String, String>> entries = orderMap.entrySet()
                .iterator();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            klwpayparam.JsontoObj(entry.getValue());
            if ((System.currentTimeMillis() - klwpayparam.getCreateTime()) > 24 * 60 * 60 * 1000) {
                // Removing through the iterator keeps the loop valid; calling orderMap.remove
                // inside it would throw ConcurrentModificationException.
                entries.remove();
            }
        }

        editor.putString(KLW_WAPALLRODERID,
                new JSONObject(orderMap).toString()); // 设置的值
        editor.commit(); // 完成数据写入

    }

    /**
     * Writes an empty string instead of removing the key. The readers treat that as an empty map,
     * and checkState's JSON parse of it fails, which leaves no IDs to send.
     */
    public static void removeAllOrderId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                KLW_WAPORDERIDINFO, Context.MODE_PRIVATE);
        // 获得editor对象，用它来写入数据
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KLW_WAPALLRODERID, "");
        editor.commit(); // 完成数据写入
    }

    /**
     * 修改支付状态的地方
     */
    public static void checkOderIdStatus() {
        // 判断sdk是否在工作
        if (x.app() == null)
            return;
        // Installs the shared listener only when none is set, so repeated calls keep the first
        // one. checkOrderIdStatus captures the listener when it is called and skips every callback
        // if it is null.
        final KlwCheckOrderIdCallback.onCheckOrderListener CheckOrderListener = KlwCheckOrderIdCallback
                .getCheckOrderListener();

        if (CheckOrderListener == null) {
            KlwCheckOrderIdCallback
                    .setCheckOrderListener(new KlwCheckOrderIdCallback.onCheckOrderListener() {

                        @Override
                        public void onFinished(int checkStatus,
                                               String plugin_name, JSONObject jsobj) {
                            // 请求订单结果
                            switch (checkStatus) {

                                // Codes -3, 0, -1 and -2 pass through with no action; only state 1
                                // carries order data to act on.
                                case -3://已经回调结果，不在给予任何通知

                                    break;
                                case 0: // 服务器无响应
                                    break;
                                case -1:// SIGN失败
                                    break;
                                case -2:// 服务器返回无state节点
                                    break;
                                case 1:// 请求成功

                                    JSONArray checkArray;

                                    // jsobj is non-null here: only onSuccess passes a server
                                    // state, and it does so only for a non-null reply.
                                    try {
                                        if (jsobj.has("data")) {
                                            checkArray = jsobj.getJSONArray("data");
                                        } else {
                                            checkArray = new JSONArray();
                                        }

                                        for (int i = 0; i < checkArray.length(); i++) {
                                            JSONObject jObject = (JSONObject) checkArray
                                                    .get(i);

                                            // Missing fields keep these defaults. A missing status
                                            // of 0 falls to the failure branch, and an empty
                                            // order_id finds no record, so queryOrderId returns a
                                            // default object.
                                            int status = 0;
                                            String order_id = "";
                                            String extension = "";

                                            if (jObject.has("status")) {
                                                status = jObject.optInt("status");
                                            }

                                            if (jObject.has("order_id")) {
                                                order_id = jObject
                                                        .optString("order_id");
                                            }

                                            if (jObject.has("extension")) {
                                                extension = jObject
                                                        .optString("extension");
                                            }

                                            JSONObject js = new JSONObject();

                                            KlwPayParam payParam = queryOrderId(
                                                    x.app(), order_id);
                                            // cpOrderNo, orderNo and amount come from the record
                                            // that addOrderId saved, while extension comes from
                                            // the server reply.
                                            js.put("userid", KlwSDKConfig.sNewUid);
                                            js.put("cpOrderNo", payParam.getCpBill());
                                            js.put("orderNo", payParam.getOrderID());
                                            js.put("amount", payParam.getPrice() + "");
                                            js.put("extension", extension);

                                            switch (status) { // status:1表示成功：其它表示失败
                                                case 1: // 支付成功
                                                case 2: // 支付成功
                                                    // Status 1 and 2 share this path: onResult with 9
                                                    // runs only when IscheckOrderPayCallback is set,
                                                    // then PaySuccess always runs.
                                                    if (KlwSDKConfig.IscheckOrderPayCallback)
                                                        KlwSDK.getInstance()
                                                                .getResultCallback()
                                                                .onResult(
                                                                        9,
                                                                        js);
                                                    KlwPublicPlugin.getInstance()
                                                            .PaySuccess(js);
                                                    // A paid order is reported once: it is not checked again.
                                                    removeOrderId(x.app(), order_id);
                                                    break;
                                                default: // 支付失败
                                                    // A failed order goes to PayFail, and to onResult
                                                    // with 11 when enabled, but it stays in the record,
                                                    // so the next check queries it again.
                                                    KlwPublicPlugin.getInstance()
                                                            .PayFail(js);
                                                    if (KlwSDKConfig.IscheckOrderPayCallback)
                                                        KlwSDK.getInstance()
                                                                .getResultCallback()
                                                                .onResult(
                                                                        11,
                                                                        js);
                                                    break;
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // A JSONException, such as "data" not being an array,
                                        // stops the loop; entries handled before it stay reported
                                        // and removed.
                                        e.printStackTrace();
                                    }

                                    break;

                                default:
                                    break;
                            }

                        }

                    });
        }

    }

    /**
     * Sends the comma-joined ID list in one request and passes each outcome to the listener
     * captured here, tagged with oderid. onSuccess passes the reply's state, or -2 when it has
     * none; onFail passes 0 with no reply; onComplete passes -3.
     */
    public static void checkOrderIdStatus(final Context context, final String oderid,
                                          final String oderidList) {
        final KlwCheckOrderIdCallback.onCheckOrderListener CheckOrderListener = KlwCheckOrderIdCallback
                .getCheckOrderListener();
        klwHttp.SdkPayOrderCheck(oderidList, new klwHttp.HttpCallback() {

            @Override
            public void onSuccess(JSONObject reply) {
                // 请求订单结果成功
                if (CheckOrderListener != null && reply != null) {
                    int state = -2;
                    if (reply.has("state"))
                        state = reply.optInt("state");
                    CheckOrderListener.onFinished(state, oderid, reply);
                }

            }

            // Server messages are ignored on this path, while the SetGamePayment variant shows
            // them as a toast.
            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onFail(JSONObject reply) {
                // 请求订单结果失败
                if (CheckOrderListener != null) {
                    CheckOrderListener.onFinished(0, oderid, null);
                }

            }

            @Override
            public void onComplete() {
                // 不管成败 都回调
                if (CheckOrderListener != null) {
                    CheckOrderListener.onFinished(-3, oderid, null);
                }

            }
        });
    }

    /**
     * 订单上传记录
     */

    public static void checkOrderIdStatusForSetGamePayment(
            final Context context, String oderid, final String oderidList) {

        // Handles the reply directly instead of through the listener, so it does not need
        // checkOderIdStatus to have run. Status 1 or 2 uploads the stored record and removes the
        // order. Every other status leaves the order recorded and triggers no callback.
        klwHttp.SdkPayOrderCheck(oderidList, new klwHttp.HttpCallback() {

            @Override
            public void onSuccess(JSONObject reply) {

                // 请求订单结果成功
                if (reply != null) {

                    int state = -2;
                    if (reply.has("state"))
                        state = reply.optInt("state");
                    // 请求订单结果
                    switch (state) {

                        case 1:// 请求成功
                            JSONArray checkArray;
                            try {
                                if (reply.has("data")) {
                                    checkArray = reply
                                            .getJSONArray("data");
                                } else {
                                    checkArray = new JSONArray();
                                }
                                for (int i = 0; i < checkArray.length(); i++) {

                                    JSONObject jObject = (JSONObject) checkArray
                                            .get(i);

                                    int status = 0;
                                    String order_id = "";
                                    String extension = "";

                                    if (jObject.has("status")) {
                                        status = jObject.optInt("status");
                                    }

                                    if (jObject.has("order_id")) {
                                        order_id = jObject.optString("order_id");
                                    }

                                    if (jObject.has("extension")) {
                                        extension = jObject
                                                .optString("extension");
                                    }

                                    final JSONObject js = new JSONObject();

                                    KlwPayParam payParam = queryOrderId(
                                            x.app(), order_id);

                                    try {
                                        js.put("userid", KlwSDKConfig.sNewUid);
                                        js.put("cpOrderNo",
                                                payParam.getCpBill());
                                        js.put("orderNo", payParam.getOrderID());
                                        js.put("amount",
                                                payParam.getPrice() + "");
                                        js.put("extension", extension);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }

                                    switch (status) { // status:1表示成功：其它表示失败
                                        case 1: // 支付成功
                                        case 2: // 支付成功
                                            if (payParam != null) {
                                                // uploadData may skip an order already handled
                                                // within the last two seconds, yet the order is
                                                // removed either way.
                                                uploadData(order_id, payParam);
                                            }
                                            removeOrderId(x.app(),
                                                    order_id);

                                            break;
                                        default: // 支付失败
                                            break;
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;

                        default:
                            break;
                    }
                }
            }

            // A failed request is only logged; the recorded orders remain for the next check.
            @Override
            public void onFail(JSONObject reply) {
                // 请求订单结果失败
                KlwLogUtil.d("SdkPayOrderCheck onFail");
            }

            @Override
            public void onMessage(String message) {
                // A non-empty server message is shown to the user with the caller's context.
                if (!StringUtil.isEmpty(message)) {
                    ToastUtil.showToast(context, message);
                }

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Together with mLastPayOrderId, this time lets uploadData skip a repeat of the same order.
     */
    private static long mLastPayTime = 0;// 最后一次支付时间
    private static String mLastPayOrderId = "";// 最后一次支付的订单号
    /**
     * Time of the last checkState run let through by checkOrderonResume.
     */
    private static long mLastCheckOrderTime = 0;// 最后一次确认订单状态时间
    /**
     * Window in milliseconds shared by both throttles.
     */
    private static long mTimeOut = 2000;// 两秒钟

    /**
     * Throttles checkState. A call at 10,000 ms sets the mark; one at 11,500 ms is skipped because
     * 1,500 < 2,000; one at 12,100 ms runs. A skipped call does not move the mark.
     */
    public static void checkOrderonResume() {
        // 两秒钟之内调用过该onResume接口，无法继续调用
        if (System.currentTimeMillis() - mLastCheckOrderTime < mTimeOut) {
            KlwLogUtil.d((mTimeOut / 1000) + "秒钟之内调用过该onResume接口，无法继续调用");
        } else {
            mLastCheckOrderTime = System.currentTimeMillis();

            checkState();
        }
    }

    /**
     * Joins every recorded ID into one comma-separated list, e.g. keys A and B give "A,B" in the
     * JSONObject's key order, and sends it in a single status request. Nothing is sent when the
     * record is empty.
     */
    public static void checkState() {
        if (x.app() == null)
            return;
        SharedPreferences preferences = x.app().getSharedPreferences(
                KLW_WAPORDERIDINFO, Context.MODE_PRIVATE);
        String orderidList = "";
        try {
            // The default "{}" parses to no keys. The empty string that removeAllOrderId writes
            // makes the parse throw JSONException, which is caught and leaves the list empty.
            String orderList = preferences.getString(KLW_WAPALLRODERID, "{}");
            if (orderList == null) {
                return;
            }
            JSONObject jsObj = new JSONObject(orderList);
            Iterator it = jsObj.keys();
            while (it.hasNext()) {

                if (orderidList.equals("")) {
                    orderidList = it.next().toString();
                } else {
                    orderidList = orderidList + "," + it.next().toString();
                }
            }

        } catch (JSONException e) {

        }

        if (!orderidList.equals("")) {
            checkOrderIdStatus(x.app(), "", orderidList);

            // Reached only when some order is recorded. After a CheckStatusTaskManagerThread is
            // started on a new thread, a CheckStatusTask for the current order is queued with
            // CheckStatusTaskManager. currentOrderId is then cleared, so this happens at most once
            // per addOrderId.
            if (!StringUtil.isEmpty(currentOrderId)) {
                CheckStatusTaskManager.getInstance();
                CheckStatusTaskManagerThread checkStatusTaskManagerThread = new CheckStatusTaskManagerThread();
                new Thread(checkStatusTaskManagerThread).start();
                CheckStatusTaskManager checkStatusTaskMananger = CheckStatusTaskManager
                        .getInstance();
                checkStatusTaskMananger
                        .addCheckStatusTask(new CheckStatusTask(
                                currentOrderId));
                KlwLogUtil.d("checkOrderId", "currentOrderId = "
                        + currentOrderId);
                currentOrderId = "";
            }

        }

    }

    /**
     * Passes a paid order's stored parameters, with a fresh empty sorted map, to
     * KlwStatistics.setPayment, unless the same ID was handled within mTimeOut. For example, order
     * A at 5,000 ms and again at 6,000 ms is skipped the second time, while order B at 6,000 ms
     * goes through and becomes the new mark.
     */
    private static void uploadData(String orderId, KlwPayParam payParam) {
        // 两秒钟之内为同一订单调用过该接口，无法继续调用
        if (orderId.equals(mLastPayOrderId) && System.currentTimeMillis() - mLastPayTime < mTimeOut) {
            KlwLogUtil.d((mTimeOut / 1000) + "秒钟之内调用过该uploadData接口，无法继续调用");
        } else {
            mLastPayTime = System.currentTimeMillis();
            mLastPayOrderId = orderId;

            final SortedMap<String, String> sdkParam = new TreeMap<String, String>();
            KlwStatistics.getInstance().setPayment(payParam, sdkParam);
            KlwLogUtil.d("checkOrderId", "setPayment");
        }
    }

}
