/*
 * Lazily created singleton that reacts to the SDK's init-success response. It reads
 * data.notice_url from the JSON and, when that is non-empty, starts the notice activity from the
 * SDK's current activity with the URL as the "noticeUrl" extra.
 */
package cc.klw.sdk.web_ui;

import android.content.Intent;

import cc.klw.framework.util.KlwLogUtil;
import cc.klw.framework.util.StringUtil;
import cc.klw.openapi.KlwSDK;
import cc.klw.sdk.web_ui.activity.KlwNoticeActivity;

import org.json.JSONObject;

public class WebviewPlugin {

    private static String TAG = "WebviewPlugin";

    private static WebviewPlugin sPlugin = null;

    private WebviewPlugin() {

    }

    public static WebviewPlugin getInstance() {
        // Double-checked creation: the lock is taken only while sPlugin is still null.
        if (sPlugin == null) {
            synchronized (WebviewPlugin.class) {
                if (sPlugin == null) {
                    sPlugin = new WebviewPlugin();
                }
            }
        }
        return sPlugin;
    }

    public void initSuccessData(JSONObject json) {
        KlwLogUtil.d(TAG, "login json = " + json);
        // A missing or non-object "data" gives null, and then nothing happens.
        JSONObject jsonData = json.optJSONObject("data");
        if (jsonData != null) {
            // An absent key yields "", which the empty check below treats as "no notice".
            String noticeUrl = jsonData.optString("notice_url", "");

            KlwLogUtil.d(TAG, "noticeUrl = " + noticeUrl);
            if (!StringUtil.isEmpty(noticeUrl)) {
                Intent intent = new Intent(KlwSDK.getInstance().getActivity(), KlwNoticeActivity.class);
                intent.putExtra("noticeUrl", noticeUrl);
                // CLEAR_TOP: if a notice activity is already in the task, the activities above it
                // are cleared instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                KlwSDK.getInstance().getActivity().startActivity(intent);
            }

        }
    }
}
