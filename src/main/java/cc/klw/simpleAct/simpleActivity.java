/*
 * Shows a full-screen activity with a single "注销" button. Pressing it closes the activity, clears
 * KlwSDKConfig.sNewUid and reports code 7 with an empty userid to the SDK's result callback.
 */
package cc.klw.simpleAct;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.klw.framework.KlwSDKConfig;
import cc.klw.openapi.KlwSDK;
import cc.klw.simpleAct.myapplication.view.IndexView;
import cc.klw.simpleAct.plugin.simplePView;

import org.json.JSONException;
import org.json.JSONObject;

public class simpleActivity extends Activity {
    public Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        getWindow().setLayout(-1,-1);
        RelativeLayout.LayoutParams rootParams =
                new RelativeLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        simplePView mineView= new simplePView(mContext);
        mineView.setLayoutParams(rootParams);

        // The button sits in the simplePView, centred horizontally with a 10dp bottom margin
        // converted to pixels by IndexView.dpToPx.
        Button chooseTextView = new Button(this);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER_HORIZONTAL;  // 设置水平居中
        params2.bottomMargin = IndexView.dpToPx(this,10); // 设置距离底部10dp
        chooseTextView.setLayoutParams(params2);
        chooseTextView.setText("注销");
        chooseTextView.setTextColor(Color.parseColor("#000000"));
        chooseTextView.setTextSize(18f);
        mineView.addView(chooseTextView);
        setContentView(mineView);
        // The window is set to fill the screen, centred, with its orientation following the
        // sensor. The decor padding is zeroed so content reaches the edges, and setAttributes
        // applies these changes.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);

        chooseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules the activity to close, so the rest of the handler still
                // runs and the callback fires afterwards.
                finish();
                JSONObject js = new JSONObject();
                // The try exists for the checked JSONException; because sNewUid is reset inside
                // it, a failed put would skip the reset, but the callback would still be called.
                try {
                    js.put("userid","");
                    KlwSDKConfig.sNewUid="";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 7: logout result
                KlwSDK.getInstance().getResultCallback().onResult(7,js);
            }
        });
    }



}
