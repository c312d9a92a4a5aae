/*
 * Collects a real name and ID number and sends them for verification, as one shared dialog.
 * getInstance builds it once from the first non-null context, and onCreate inflates the layout and
 * wires the views by resource name. RealNameConfig.FORCE_AUTH sets how the close button and back
 * key behave: when forced, closing asks whether to quit the game; otherwise the dialog is
 * dismissed. Requests are limited to one per four seconds, and a successful response dismisses the
 * real-name menu through PublicDialogManager. DestoryInstance only drops the reference, so the
 * next getInstance builds a new dialog with the context it is given then.
 */
package cc.klw.sdk.plugin.realname.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.klw.framework.KlwSDKConfig;
import cc.klw.framework.plugin.KlwUser;
import cc.klw.framework.util.KlwHttpUtil;
import cc.klw.framework.util.KlwLogUtil;
import cc.klw.framework.util.ResourcesUtil;
import cc.klw.openapi.KlwSDK;
import cc.klw.push.dialog.KlwPushBaseDialog;
import cc.klw.sdk.dialog.PublicDialogManager;
import cc.klw.sdk.plugin.realname.RealNameConfig;

import org.json.JSONObject;

public class KlwRealNameDialog extends KlwPushBaseDialog {
    /**
     * Keeps the context it was first built with; contexts passed to later getInstance calls are
     * ignored until DestoryInstance clears this.
     */
    private static KlwRealNameDialog sDialog = null;

    EditText ed_name, ed_idcard;
    private Context mContext;
    Button btn_auth;
    private ImageView mIvcloseBtn;
    private View authView;
    TextView iv_logo;
    /**
     * Minimum gap in milliseconds between two verification requests.
     */
    private long mTimeOut = 4000;
    /**
     * Starting at zero lets the first submission through at once.
     */
    private long mLastIdCheckTime = 0;

    public KlwRealNameDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public KlwRealNameDialog(Context context, int Style) {
        super(context, Style);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int id = ResourcesUtil.getLayoutId(mContext, "klw_realname_main");
        authView = View.inflate(mContext, id, null);
        setContentView(authView);
        initView();
        setListener();
    }

    /**
     * Returns null when no instance exists yet and the context is null.
     */
    public static KlwRealNameDialog getInstance(Context context) {
        if (null == sDialog && context != null) {
            synchronized (KlwPushBaseDialog.class) {
                if (null == sDialog) {
                    sDialog = new KlwRealNameDialog(context, ResourcesUtil.getStyleId(context, "RealnameAlertDialog"));
                }
            }
        }
        return sDialog;
    }

    /**
     * Only hides the dialog; the same instance is reused the next time it is shown.
     */
    public static void DismissInstance() {
        if (null != sDialog) {
            sDialog.dismiss();
        }
    }

    public static void DestoryInstance() {
        if (null != sDialog) {
            sDialog = null;
        }
    }

    protected void initView() {
        ed_name = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "et_user_real_name"));

        ed_idcard = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "et_user_real_code"));

        btn_auth = (Button) findViewById(ResourcesUtil.getViewID(mContext, "btn_auth"));

        mIvcloseBtn = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "iv_close"));

        iv_logo = (TextView) findViewById(ResourcesUtil.getViewID(mContext, "iv_logo"));
        iv_logo.getPaint().setFakeBoldText(true);
        // The close button is always visible; its click handler decides whether closing is
        // allowed.
        mIvcloseBtn.setVisibility(View.VISIBLE);

    }

    private void exitGame() {
        if(!KlwSDK.getInstance().getActivity().isFinishing()){
            KlwSDK.getInstance().getActivity().finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

    }

    public void setListener() {

        mIvcloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 强制实名时不能直接关闭弹窗，改为询问是否退出游戏
                if (RealNameConfig.FORCE_AUTH) {

                    // The quit prompt appears only when KlwUser's back handling returns false.
                    boolean isSdkBackPressed = KlwUser.getInstance().onBackPressed();
                    if (!isSdkBackPressed) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext).setTitle("退出游戏")
                                .setMessage("您确定要退出游戏么?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        exitGame();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                    }

                } else {
                    // Closes the shared dialog directly, while the back key in the same case goes
                    // through PublicDialogManager.
                    KlwRealNameDialog.DismissInstance(); // 如果非强制实名认证，则点击关闭可以关闭弹窗。
                }
            }
        });

        btn_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authentication();
            }
        });

    }

    private void authentication() {
        String str_name = ed_name.getText().toString().trim();
        String str_idcard = ed_idcard.getText().toString().trim();

        // Both inputs are trimmed, so an entry of only spaces counts as empty.
        if (str_name.equals("")) {
            Toast.makeText(mContext, "请输入完整的实名认证信息", Toast.LENGTH_SHORT).show();
        } else if (str_idcard.equals("")) {
            Toast.makeText(mContext, "请输入完整的实名认证信息", Toast.LENGTH_SHORT).show();
        } else {

            // For example, a request sent at 10,000 ms and a new tap at 12,500 ms give a gap of
            // 2,500, under 4,000, so the tap is ignored; a tap at 14,000 ms goes through.
            if ((System.currentTimeMillis() - mLastIdCheckTime) < mTimeOut) {
                KlwLogUtil.d((mTimeOut / 1000) + "秒钟之内调用过该realname接口，无法继续调用");
                return;
            }

            // The time is stored before the request is sent, so even a failed request blocks
            // retries for the full four seconds.
            mLastIdCheckTime = System.currentTimeMillis();
            // The request sends the uid, sSdkToken and the two trimmed inputs.
            KlwHttpUtil.sdkIdCheck(null, KlwSDKConfig.sNewUid, KlwSDKConfig.sSdkToken, str_name, str_idcard,
                    new KlwHttpUtil.SuccessCallback() {

                        @Override
                        public void onSuccess(JSONObject json) {
                            PublicDialogManager.dismiss(PublicDialogManager.MenuRealName);
                        }

                        @Override
                        public void onFaile(String message) {
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs before either branch below.
        super.onBackPressed();
        if (RealNameConfig.FORCE_AUTH) {  // 返回键被点击
            KlwUser.getInstance().onBackPressed();
        } else {
            PublicDialogManager.dismiss(PublicDialogManager.MenuRealName);
        }
    }
}
