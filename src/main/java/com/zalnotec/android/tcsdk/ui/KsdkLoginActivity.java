/*
 * Password login screen. Views are looked up by resource name, every click goes through
 * processClick, and the login itself is handed to a presenter that is attached in initData and
 * detached in onDestroy. The presenter answers through the KsdkMVPLoginView methods, and login
 * results are passed on to the game through Delegate.listener with a success or failure status. A
 * loading dialog opened before presenter.login is closed by loginSuccess or loginFailed.
 */
package com.zalnotec.android.tcsdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.call.Delegate;
import com.zalnotec.android.tcsdk.config.SDKStatusCode;
import com.zalnotec.android.tcsdk.floatingview.FloatingView;
import com.zalnotec.android.tcsdk.mvp.lmp.KsdkLoginPresenterImp;
import com.zalnotec.android.tcsdk.mvp.view.KsdkMVPLoginView;
import com.zalnotec.android.tcsdk.tools.ActivityUtils;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.ui.dialog.HistoryUserPopWindow;
import com.zalnotec.android.tcsdk.ui.dialog.LoadingDialog;
import com.zalnotec.android.tcsdk.utils.CzUtils;

/**
 * 账号密码登录界面, 经 KsdkLoginPresenterImp 调用 /sdk/v3/login; 另有历史账号、短信登录、快速游戏、注册和找回密码入口
 */
public class KsdkLoginActivity extends SdkBaseActivity implements KsdkMVPLoginView {
    private Context mctx;
    private EditText edittext_Username, edittext_Userpsd;
    private Button button;
    private RelativeLayout colsed, history;
    private TextView go_captcha, go_fast, go_reg, go_forget;
    private LoadingDialog loadingDialog;
    private final KsdkLoginPresenterImp presenter = new KsdkLoginPresenterImp();

    @Override
    public int getLayoutId() {
        mctx = this;
        return getResources().getIdentifier("activity_ksdk_login", "layout", CzUtils.getPackageName(mctx));
    }

    /**
     * Ids are resolved by name at runtime, so an id renamed in the layout is not caught at compile
     * time; findViewById then returns null.
     */
    private View view(String name) {
        return findViewById(getResources().getIdentifier(name, "id", CzUtils.getPackageName(mctx)));
    }

    @Override
    public void initViews() {
        edittext_Username = (EditText) view("login_edittext_Username");
        edittext_Userpsd = (EditText) view("login_edittext_Userpsd");
        button = (Button) view("login_button");
        colsed = (RelativeLayout) view("login_colsed");
        history = (RelativeLayout) view("login_history");
        go_captcha = (TextView) view("login_go_captcha");
        go_fast = (TextView) view("login_go_fast");
        go_reg = (TextView) view("login_go_reg");
        go_forget = (TextView) view("login_go_forget");
    }

    @Override
    public void initListener() {
        button.setOnClickListener(this);
        colsed.setOnClickListener(this);
        history.setOnClickListener(this);
        go_captcha.setOnClickListener(this);
        go_fast.setOnClickListener(this);
        go_reg.setOnClickListener(this);
        go_forget.setOnClickListener(this);
    }

    @Override
    public void initData() {
        presenter.attachView(this);
        // Pre-fills the saved account name, so only the password needs typing.
        edittext_Username.setText(KSDKMsgUtil.getUserName(mctx));
    }

    @Override
    public void processClick(View v) {
        // Both fields are trimmed and checked account first, so an all-space entry counts as
        // empty. Only when both are filled does the loading dialog open and the presenter get
        // called.
        if (v == button) {
            String username = edittext_Username.getText().toString().trim();
            String password = edittext_Userpsd.getText().toString().trim();
            if (username.isEmpty()) {
                showToast("请输入账号");
            } else if (password.isEmpty()) {
                showToast("请输入密码");
            } else {
                loadingDialog = new LoadingDialog(mctx, "登录中···");
                loadingDialog.show();
                loadingDialog.setAnimation();
                presenter.login(mctx, username, password);
            }
        } else if (v == colsed) {
            // Closing counts as a failed login for the game, with empty ids, isAuth 0 and a cancel
            // message, sent before the screen finishes.
            Delegate.listener.callback(SDKStatusCode.KSDK_LOGIN_FAILURE, "", "", 0, "取消登录");
            finish();
        } else if (v == history) {
            // Picking a saved entry fills both account and password; the list drops down below the
            // account field.
            HistoryUserPopWindow popWindow = new HistoryUserPopWindow(mctx);
            popWindow.setOnListItemClickListener(new HistoryUserPopWindow.OnListItemClickListener() {
                @Override
                public void OnClick(String username, String password) {
                    edittext_Username.setText(username);
                    edittext_Userpsd.setText(password);
                }
            });
            popWindow.showAsDropDown(edittext_Username);
        } else if (v == go_captcha) {
            jumpActivity(KsdkCaptchaLoginActivity.class, false);
        } else if (v == go_fast) {
            jumpActivity(KsdkFastGameActivity.class, false);
        } else if (v == go_reg) {
            // Registration opens only when the saved status is 1; any other value shows the saved
            // message instead.
            if (KSDKMsgUtil.getRegStatus(mctx) == 1) {
                jumpActivity(KsdkRegister1Activity.class, false);
            } else {
                showToast(KSDKMsgUtil.getRegMessage(mctx));
            }
        } else if (v == go_forget) {
            jumpActivity(KsdkForget1Activity.class, false);
        }
    }

    /**
     * The game is told of success before any screen changes, and the first-login screen, which can
     * open this one, is closed through ActivityUtils. With notice 0 this screen finishes, adding
     * the floating button only when the saved suspend value is 1. Any other notice value hands
     * over to KsdkUpEventsActivity.
     */
    @Override
    public void loginSuccess(String userId, String token, int isAuth, String message) {
        loadingDialog.loaddailogClosed();
        Delegate.listener.callback(SDKStatusCode.KSDK_LOGIN_SUCCESS, userId, token, isAuth, message);
        ActivityUtils.getInstance().finish(KsdkFirstLoginActivity.class);
        if (KSDKMsgUtil.getNotice(mctx) == 0) {
            if (KSDKMsgUtil.getSuspend(mctx) == 1) {
                FloatingView.get().add();
            }
            finish();
        } else {
            jumpActivity(KsdkUpEventsActivity.class, true);
        }
    }

    /**
     * The failure reaches the user as a toast and the game with isAuth 0.
     */
    @Override
    public void loginFailed(String userId, String token, String message) {
        loadingDialog.loaddailogClosed();
        showToast(message);
        Delegate.listener.callback(SDKStatusCode.KSDK_LOGIN_FAILURE, userId, token, 0, message);
    }

    /**
     * A created guest account is logged in at once with the returned credentials, through the same
     * call the login button uses.
     */
    @Override
    public void guestSuccess(String userName, String password, String message) {
        presenter.login(mctx, userName, password);
    }

    @Override
    public void guestFailed(String message) {
        showToast(message);
    }

    @Override
    public void showAppInfo(String kldName, String kldLabel) {
    }

    @Override
    protected void onDestroy() {
        // Detaches before super.onDestroy, undoing the attachView in initData.
        presenter.detachView();
        super.onDestroy();
    }
}
