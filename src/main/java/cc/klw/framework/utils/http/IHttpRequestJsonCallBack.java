/*
 * Callback that receives a parsed JSON object from an HTTP request.
 */
package cc.klw.framework.utils.http;

import org.json.JSONObject;

public interface IHttpRequestJsonCallBack {
    void callBack(JSONObject jsObj);
}
