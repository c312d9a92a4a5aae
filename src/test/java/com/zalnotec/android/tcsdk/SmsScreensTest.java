/*
 * Drives the SDK's SMS-based screens under Robolectric against a local GameServer. Each test opens
 * the login screen through sdkShow, follows one link and fills fields by view id name. It then
 * checks toasts, dialogs, the requests and SMS codes the server recorded, and the login results.
 * Results arrive through the sdkShow callback as "code userId" strings in results, and tests poll
 * for them with waitFor. setUp must run before sdkShow, because it starts the server, calls
 * TestSupport.freshSdk and registers the data-reporting listener.
 */
package com.zalnotec.android.tcsdk;

import static cc.klw.TestSupport.launchNext;
import static cc.klw.TestSupport.view;
import static cc.klw.TestSupport.tap;
import static cc.klw.TestSupport.text;
import static cc.klw.TestSupport.type;
import static cc.klw.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.klw.TestSupport;
import com.zalnotec.android.tcsdk.call.KSdkManager;
import com.zalnotec.android.tcsdk.callback.SdkDataCallbackListener;
import com.zalnotec.android.tcsdk.ui.KsdkAgreementActivity;
import com.zalnotec.android.tcsdk.ui.KsdkCaptchaLoginActivity;
import com.zalnotec.android.tcsdk.ui.KsdkForget1Activity;
import com.zalnotec.android.tcsdk.ui.KsdkForget2Activity;
import com.zalnotec.android.tcsdk.ui.KsdkLoginActivity;
import com.zalnotec.android.tcsdk.ui.KsdkRegister1Activity;
import com.zalnotec.android.tcsdk.ui.KsdkRegister2Activity;
import com.zalnotec.android.tcsdk.ui.KsdkUpEventsActivity;
import com.zalnotec.android.tcsdk.ui.dialog.SuccessDialog;
import stubserver.AccountServer;
import stubserver.GameServer;

/** The SMS screens, reached from the login screen's links. */
@RunWith(RobolectricTestRunner.class)
public class SmsScreensTest {
    /**
     * Started anew for each test; its accounts object holds the users, the SMS codes it issued and
     * the requests it received per path.
     */
    private GameServer server;
    private Activity game;
    /**
     * The login callback appends here while waitFor polls it, hence a CopyOnWriteArrayList; it
     * starts empty in every test instance.
     */
    private final List<String> results = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        TestSupport.freshSdk();
        // A plain host Activity, used as the caller of sdkShow and as the Intent context.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Register and pay reports are ignored; the listener only has to be present before the SDK
        // is shown.
        KSdkManager.getInstance().sdkDataReporting(new SdkDataCallbackListener() {
            @Override
            public void onRegisterSuccess(boolean isSuccess, String errMsg, String uid) {
            }

            @Override
            public void onPaySuccess(boolean isSuccess, String errMsg, String cpOrderNo, double price, String goodsId, String goodsName) {
            }
        });
    }

    /**
     * Runs once after all tests; stop is static, while start is called per test.
     */
    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    /**
     * Skips the first launched screen, taps first_login_button3 on the second and returns the
     * third as the login screen; each login result becomes code plus userId, e.g. "1001 " followed
     * by the account's userId.
     */
    private Activity loginScreen() throws Exception {
        KSdkManager.getInstance().sdkShow(game, "1001", "cc.klw.app", "kuailaiwan1", "1", "klwgamekey",
                (code, userId, token, isAuth, msg) -> results.add(code + " " + userId));
        launchNext();
        tap(launchNext(), "first_login_button3");
        return launchNext();
    }

    @Test
    public void mobileRegister() throws Exception {
        // This number is taken, so the first send must be refused before any SMS is requested.
        server.accounts.addUser("owner", "pw1234").mobile = "13900000001";
        tap(loginScreen(), "login_go_reg");
        Activity reg = launchNext();
        assertTrue(reg instanceof KsdkRegister1Activity);
        type(reg, "reg1_edittext_phone", "13900000001");
        tap(reg, "reg1_send_sms");
        waitFor(() -> "手机号码已经被注册了！".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal happens before /sdk/sms/code is called, so the server logged no SMS request.
        assertTrue(server.accounts.requests("/sdk/sms/code").isEmpty());

        type(reg, "reg1_edittext_phone", "13900000002");
        tap(reg, "reg1_send_sms");
        waitFor(() -> server.accounts.smsCode("13900000002") != null);
        // The send label switches to a sent state with a countdown only after the code was issued.
        waitFor(() -> text(reg, "reg1_send_sms_text").startsWith("已发送("));
        type(reg, "reg1_edittext_code", server.accounts.smsCode("13900000002"));
        tap(reg, "reg1_button_next");
        // With the agreement box unchecked, next only shows a toast and no result arrives.
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(reg.getWindow().getDecorView(), "reg1_checkbox")).setChecked(true);
        tap(reg, "reg1_button_next");
        waitFor(() -> !results.isEmpty());
        // Mobile registration names the account "m" plus the number, here m13900000002, and logs
        // it in with code 1001.
        assertEquals("1001 " + server.accounts.account("m13900000002").userId, results.get(0));
        assertTrue(reg.isFinishing());
    }

    @Test
    public void smsLogin() throws Exception {
        AccountServer.Account owner = server.accounts.addUser("owner", "pw1234");
        owner.mobile = "13900000003";
        tap(loginScreen(), "login_go_captcha");
        Activity sms = launchNext();
        assertTrue(sms instanceof KsdkCaptchaLoginActivity);
        // Both buttons stay disabled until the fields hold input.
        assertFalse("nothing typed: no login", view(sms.getWindow().getDecorView(), "captcha_login_button_next").isEnabled());
        assertFalse(view(sms.getWindow().getDecorView(), "captcha_login_send_sms").isEnabled());
        type(sms, "captcha_login_edittext_phone", "13900000009");
        tap(sms, "captcha_login_send_sms");
        // An unknown number is refused with a toast, and no code is issued for it.
        waitFor(() -> "亲，手机号码未注册哟！".equals(ShadowToast.getTextOfLatestToast()));
        type(sms, "captcha_login_edittext_phone", "13900000003");
        tap(sms, "captcha_login_send_sms");
        waitFor(() -> server.accounts.smsCode("13900000003") != null);
        type(sms, "captcha_login_edittext_code", server.accounts.smsCode("13900000003"));
        tap(sms, "captcha_login_button_next");
        waitFor(() -> !results.isEmpty());
        assertEquals("1001 " + owner.userId, results.get(0));
    }

    @Test
    public void forgotPassword() throws Exception {
        // The account starts with password oldpass, which the test later expects to fail.
        server.accounts.addUser("owner", "oldpass").mobile = "13900000004";
        Activity login = loginScreen();
        tap(login, "login_go_forget");
        Activity forget = launchNext();
        assertTrue(forget instanceof KsdkForget1Activity);
        type(forget, "forget1_edittext_phone", "13900000004");
        tap(forget, "forget1_send_sms");
        waitFor(() -> server.accounts.smsCode("13900000004") != null);
        type(forget, "forget1_edittext_code", server.accounts.smsCode("13900000004"));
        tap(forget, "forget1_button_next");
        Activity step2 = launchNext();
        assertTrue(step2 instanceof KsdkForget2Activity);
        type(step2, "forget2_edittext_psd", "newpass1");
        type(step2, "forget2_edittext_psd_sure", "newpass2");
        tap(step2, "forget2_button_ok");
        // Both passwords are 8 characters but differ, so the mismatch check fires first.
        assertEquals("密码和确认密码不一致", ShadowToast.getTextOfLatestToast());
        type(step2, "forget2_edittext_psd", "short");
        type(step2, "forget2_edittext_psd_sure", "short");
        tap(step2, "forget2_button_ok");
        // Now equal, but "short" has 5 characters, below the 6-character minimum.
        assertEquals("密码不能低于6位", ShadowToast.getTextOfLatestToast());
        type(step2, "forget2_edittext_psd", "newpass1");
        type(step2, "forget2_edittext_psd_sure", "newpass1");
        tap(step2, "forget2_button_ok");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);

        // The login activity is still alive beneath the forget screens, so its fields can be typed
        // into again.
        type(login, "login_edittext_Username", "owner");
        type(login, "login_edittext_Userpsd", "oldpass");
        tap(login, "login_button");
        waitFor(() -> results.size() == 1);
        // The old password no longer works: the login reports code 1002.
        assertTrue(results.get(0).startsWith("1002 "));
        type(login, "login_edittext_Userpsd", "newpass1");
        tap(login, "login_button");
        waitFor(() -> results.size() == 2);
        // The new password logs in with code 1001 and the owner's userId.
        assertEquals("1001 " + server.accounts.account("owner").userId, results.get(1));
    }

    @Test
    public void registerStepTwoSetsThePassword() throws Exception {
        // Named as mobile registration would name it, so step two can act on an account that step
        // one would have made.
        AccountServer.Account account = server.accounts.addUser("m13900000005", "first1");
        // The login screen is opened first, so sdkShow has run before step two starts.
        loginScreen();
        // Step two is launched directly with a token for the account, skipping step one.
        Intent intent = new Intent(game, KsdkRegister2Activity.class).putExtra("token", server.accounts.newToken(account));
        Activity step2 = Robolectric.buildActivity(KsdkRegister2Activity.class, intent).setup().get();
        type(step2, "reg2_edittext_password", "second2");
        type(step2, "reg2_edittext_password_sure", "second3");
        tap(step2, "reg2_button_register");
        assertEquals("密码和确认密码不一致", ShadowToast.getTextOfLatestToast());
        type(step2, "reg2_edittext_password_sure", "second2");
        tap(step2, "reg2_button_register");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        // Exactly one request: the mismatched attempt was refused locally and sent nothing.
        assertEquals(1, server.accounts.requests("/sdk/mobile/register/step2").size());
    }

    @Test
    public void agreementAndEventsPagesLoadAndClose() throws Exception {
        tap(loginScreen(), "login_go_reg");
        Activity reg = launchNext();
        tap(reg, "reg1_text_agreement");
        Activity agreement = launchNext();
        assertTrue(agreement instanceof KsdkAgreementActivity);
        WebView page = view(agreement.getWindow().getDecorView(), "agreement_webView");
        assertEquals("https://sdk.gamesvc.example/sdk/kagree", shadowOf(page).getLastLoadedUrl());
        tap(agreement, "agreement_colsed");
        assertTrue(agreement.isFinishing());

        // Built directly, without going through the login screen.
        Activity events = Robolectric.buildActivity(KsdkUpEventsActivity.class).setup().get();
        WebView eventsPage = view(events.getWindow().getDecorView(), "upcoming_events_web");
        assertEquals("http://sdk.example/sdk/notice/klwbuy", shadowOf(eventsPage).getLastLoadedUrl());
        tap(events, "upcoming_events_colsed");
        assertTrue(events.isFinishing());
    }
}
