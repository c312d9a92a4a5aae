/*
 * Base activity for the SDK's web screens, shown without a title bar.
 */
package cc.klw.sdk.web_ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * SDK 网页界面基类: 无标题栏
 */
public class KlwBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before any content view is set, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
