/*
 * Checks the floating ball and the personal-centre screens after a login through the shell,
 * against a local GameServer. The server's settings map turns features on, and its Account objects
 * hold what the screens send back. setUp only starts the server, resets the SDK, clears the
 * recorded URLs and adds the player. Each test sets server settings or account fields before
 * calling shellLogIn, so those values are in place when the login and the screens read them. The
 * ball is reached through FloatingView.get().getView(), and the screens opened by taps are taken
 * in order with launchNext.
 */
package com.zalnotec.android.tcsdk;

import static cc.klw.TestSupport.launchNext;
import static cc.klw.TestSupport.logIn;
import static cc.klw.TestSupport.pageGot;
import static cc.klw.TestSupport.view;
import static cc.klw.TestSupport.tap;
import static cc.klw.TestSupport.text;
import static cc.klw.TestSupport.type;
import static cc.klw.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.klw.RecordingWebView;
import cc.klw.TestSupport;
import cc.klw.h5.web.KlwWebviewActivity;
import com.zalnotec.android.tcsdk.floatingview.EnFloatingView;
import com.zalnotec.android.tcsdk.floatingview.FloatingView;
import com.zalnotec.android.tcsdk.ui.KsdkLoginActivity;
import com.zalnotec.android.tcsdk.ui.dialog.DownloadDailog;
import com.zalnotec.android.tcsdk.ui.dialog.SuccessDialog;
import com.zalnotec.android.tcsdk.ui.view.PickerScrollView;
import com.zalnotec.android.tcsdk.uifloatingwindow.FWAccountActivity;
import com.zalnotec.android.tcsdk.uifloatingwindow.FWContactActivity;
import com.zalnotec.android.tcsdk.uifloatingwindow.FWCpListActivity;
import com.zalnotec.android.tcsdk.uifloatingwindow.FWGfListActivity;
import com.zalnotec.android.tcsdk.uifloatingwindow.FWHomePageActivity;
import com.zalnotec.android.tcsdk.uifloatingwindow.FWMobileBind2Activity;
import com.zalnotec.android.tcsdk.uifloatingwindow.FWMobileBindActivity;
import com.zalnotec.android.tcsdk.uifloatingwindow.FWMobileUnBindActivity;
import com.zalnotec.android.tcsdk.uifloatingwindow.FWPasswordChange1Activity;
import com.zalnotec.android.tcsdk.uifloatingwindow.FWPasswordEditActivity;
import com.zalnotec.android.tcsdk.uifloatingwindow.FWPersonalCenterActivity;
import com.zalnotec.android.tcsdk.uifloatingwindow.FWRealNameActivity;
import stubserver.AccountServer;
import stubserver.GameServer;

/** The floating ball and the personal centre, reached as a player reaches them after a login through the shell. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class FloatingCentreTest {
    private GameServer server;
    /**
     * The server's own record of the player. Tests set its fields before logging in and read them
     * afterwards to see what a screen submitted.
     */
    private AccountServer.Account player;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        TestSupport.freshSdk();
        RecordingWebView.urls.clear();
        player = server.accounts.addUser("player1", "pass123");
    }

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    /** The personal centre from the home page, which nothing in the code starts: by its intent. */
    private Activity personalCentre() throws Exception {
        // A new home page is built for each call, and its centre tile is tapped so that the centre
        // opens through the same intent a player's tap would send.
        Activity home = Robolectric.buildActivity(FWHomePageActivity.class).setup().get();
        tap(home, "fw_page_go_center");
        Activity centre = launchNext();
        assertTrue(centre instanceof FWPersonalCenterActivity);
        return centre;
    }

    @Test
    public void ballFollowsTheGameActivityAndOpensTheCentre() throws Exception {
        server.settings.put("suspend", "1");
        // With both settings on, the ball is shown after login and its red marker is visible.
        server.settings.put("gift", "1");
        KlwWebviewActivity shell = TestSupport.shellLogIn("player1", "pass123");
        EnFloatingView ball = FloatingView.get().getView();
        // The ball is attached to the shell activity's content view.
        assertSame(shell.findViewById(android.R.id.content), ball.getParent());
        assertEquals(View.VISIBLE, view(ball, "en_floating_img_red").getVisibility());
        // The ball follows the activity's lifecycle: it is detached when the shell stops and
        // attached again when the shell resumes.
        TestSupport.shellController.pause().stop();
        assertNull(ball.getParent());
        TestSupport.shellController.restart().start().resume();
        assertSame(shell.findViewById(android.R.id.content), ball.getParent());

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap, which opens the ball's menu.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // The menu has two home buttons, and either one may be the visible one, so the test uses
        // whichever is shown.
        View home = view(ball, "en_floating_home").isShown() ? view(ball, "en_floating_home") : view(ball, "en_floating_home_1");
        assertTrue(home.isShown());
        home.performClick();
        assertTrue(launchNext() instanceof FWPersonalCenterActivity);
    }

    @Test
    public void ballServiceAndGroupRowsOpenQq() throws Exception {
        server.settings.put("suspend", "1");
        server.settings.put("serviceQq", "2851234567");
        server.settings.put("gameQqGroup", "g7788");
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        // The package is registered with its application info as well, before the login, so it is
        // present when the rows start their intents.
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        TestSupport.shellLogIn("player1", "pass123");
        EnFloatingView ball = FloatingView.get().getView();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains the intents that the login started, so each read after a click below returns the
        // intent from that click.
        while (app.getNextStartedActivity() != null) {
            // the screens of the login
        }
        List<String> opened = new ArrayList<String>();
        // Both variants of the service row and both variants of the group row are clicked, and
        // each pair must open the same URI.
        for (String row : new String[]{"en_floating_sm", "en_floating_sm_1", "en_floating_qq", "en_floating_qq_1"}) {
            view(ball, row).performClick();
            opened.add(app.getNextStartedActivity().getDataString());
        }
        String chat = "mqqwpa://im/chat?chat_type=wpa&uin=2851234567&version=1";
        // The group key sits inside a URL-encoded url parameter.
        String group = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3Dg7788";
        assertEquals(Arrays.asList(chat, chat, group, group), opened);
    }

    @Test
    public void accountInfoShowsAndEditsJobAndCity() throws Exception {
        // Set before login, so the account screen shows them when it loads.
        player.mobile = "13912345678";
        player.idno = "110101199003071234";
        TestSupport.shellLogIn("player1", "pass123");
        tap(personalCentre(), "fw_center_go_sub_admin");
        Activity info = launchNext();
        assertTrue(info instanceof FWAccountActivity);
        // The mobile number is shown with its first three and last four digits and the middle four
        // starred. The ID number keeps its first six and last four digits, with the eight digits
        // between them starred. The birth date is read from the ID's seventh to fourteenth digits
        // and written as year-month-day.
        waitFor(() -> text(info, "fw_account_text_mobile").equals("139****5678"));
        assertEquals("110101********1234", text(info, "fw_account_text_idno"));
        assertEquals("1990-03-07", text(info, "fw_account_text_birth"));
        assertEquals("男", text(info, "fw_account_text_sex"));

        tap(info, "fw_account_text_vocation");
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        view(picker.getContentView(), "img_guanbi").performClick();
        // Closing the job picker with nothing chosen shows the 请先选择 toast and does not save.
        assertEquals("请先选择", ShadowToast.getTextOfLatestToast());
        PickerScrollView jobs = view(picker.getContentView(), "address");
        // Item 4 of the job list is 学生. Closing the picker then saves it, and the server's account
        // gets the same value.
        shadowOf(jobs).performItemClick(4);
        view(picker.getContentView(), "img_guanbi").performClick();
        waitFor(() -> text(info, "fw_account_text_vocation").equals("学生"));
        assertEquals("学生", player.vocation);

        tap(info, "fw_account_text_province");
        // Picking a province opens a second dialog, titled with that province, that lists its
        // cities.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("广东省", shadowOf(cities).getTitle().toString());
        shadowOf(cities).clickOnItem(1);
        // The label joins the province and the city with a space, while the server stores only the
        // city.
        waitFor(() -> text(info, "fw_account_text_province").equals("广东省 深圳市"));
        assertEquals("深圳市", player.city);
    }

    @Test
    public void realNameBindsThenShowsReadOnly() throws Exception {
        TestSupport.shellLogIn("player1", "pass123");
        Activity centre = personalCentre();
        tap(centre, "fw_center_go_real_name");
        Activity realName = launchNext();
        assertTrue(realName instanceof FWRealNameActivity);
        type(realName, "fw_real_name_edt_name", "张三");
        type(realName, "fw_real_name_edt_sfz", "110101199003071234");
        tap(realName, "fw_real_name_button_ok");
        // After the request returns, the bound section is shown with the name that was entered.
        waitFor(() -> view(realName.getWindow().getDecorView(), "fw_real_name_yes_linearLayout").isShown());
        assertEquals("真实姓名：张三", text(realName, "fw_real_name_textview_realname"));
        assertEquals("张三", player.realname);

        tap(centre, "fw_center_go_real_name");
        Activity again = launchNext();
        // A second visit opens with the bound section shown and the entry form hidden.
        assertTrue(view(again.getWindow().getDecorView(), "fw_real_name_yes_linearLayout").isShown());
        assertEquals(View.GONE, view(again.getWindow().getDecorView(), "fw_real_name_no_linearLayout").getVisibility());
    }

    @Test
    public void bindAndUnbindMobileWithSmsCodes() throws Exception {
        TestSupport.shellLogIn("player1", "pass123");
        tap(personalCentre(), "fw_center_go_mobile_change");
        Activity bind = launchNext();
        assertTrue(bind instanceof FWMobileBindActivity);
        type(bind, "fw_mobile_bind_edt_phone", "13700000001");
        tap(bind, "fw_mobile_bind_send_sms");
        // The server keeps a bind code under the phone number entered on the screen.
        waitFor(() -> server.accounts.smsCode("13700000001") != null);
        type(bind, "fw_mobile_bind_edt_code", server.accounts.smsCode("13700000001"));
        tap(bind, "fw_mobile_bind_button");
        Activity bound = launchNext();
        assertTrue(bound instanceof FWMobileBind2Activity);
        assertTrue(text(bound, "fw_mobile_bind_2_text").contains("13700000001"));
        // The second bind screen shows the new number, and the server's record now has it.
        assertEquals("13700000001", player.mobile);

        tap(bound, "fw_mobile_bind_2_button");
        DownloadDailog confirm = (DownloadDailog) ShadowDialog.getLatestDialog();
        // Confirming the dialog opens the unbind screen.
        view(confirm.getWindow().getDecorView(), "dailog_download_button_sure").performClick();
        Activity unbind = launchNext();
        assertTrue(unbind instanceof FWMobileUnBindActivity);
        tap(unbind, "fw_mobile_change2_send_sms");
        // The unbind code goes to the number that is already bound.
        waitFor(() -> server.accounts.smsCode("13700000001") != null);
        type(unbind, "fw_mobile_change2_edt_code", server.accounts.smsCode("13700000001"));
        tap(unbind, "fw_mobile_change2_button");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        // Unbinding leaves the server's mobile field empty rather than removing it.
        assertEquals("", player.mobile);
    }

    @Test
    public void changePasswordWithAnSmsCode() throws Exception {
        // A bound mobile is set before login. Step one sends its code without a tap, and the
        // server keeps that code under the user id.
        player.mobile = "13700000002";
        TestSupport.shellLogIn("player1", "pass123");
        tap(personalCentre(), "fw_center_go_password_edit");
        Activity step1 = launchNext();
        assertTrue(step1 instanceof FWPasswordChange1Activity);
        waitFor(() -> server.accounts.smsCode(player.userId) != null);
        type(step1, "fw_mobile_change_phone", server.accounts.smsCode(player.userId));
        // Typing the code is enough to move on; no button is tapped before the second step opens.
        Activity step2 = launchNext();
        assertTrue(step2 instanceof FWPasswordEditActivity);
        type(step2, "fw_password_edit_new1", "brandnew1");
        type(step2, "fw_password_edit_new2", "brandnew2");
        tap(step2, "fw_password_edit_button");
        // The two new-password fields are compared first, and a mismatch only shows the
        // 密码与确认密码不一致！ toast.
        assertEquals("密码与确认密码不一致！", ShadowToast.getTextOfLatestToast());
        type(step2, "fw_password_edit_new2", "brandnew1");
        tap(step2, "fw_password_edit_button");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);

        Activity login = Robolectric.buildActivity(KsdkLoginActivity.class).setup().get();
        RecordingWebView.urls.clear();
        logIn(login, "player1", "brandnew1");
        waitFor(() -> pageGot(3));
    }

    @Test
    public void homeTilesAndSwitchUser() throws Exception {
        server.settings.put("suspend", "1");
        TestSupport.shellLogIn("player1", "pass123");
        Activity home = Robolectric.buildActivity(FWHomePageActivity.class).setup().get();
        String[][] tiles = {{"fw_page_go_center", FWPersonalCenterActivity.class.getName()}, {"fw_page_go_contact", FWContactActivity.class.getName()},
                {"fw_page_go_cp_list", FWCpListActivity.class.getName()}, {"fw_page_go_gf_list", FWGfListActivity.class.getName()}};
        for (String[] tile : tiles) {
            tap(home, tile[0]);
            // Each tile must open its matching activity, which is compared by class name.
            assertEquals(tile[1], launchNext().getClass().getName());
        }
        // The ball exists before the user is switched.
        assertTrue(FloatingView.get().getView() != null);
        tap(home, "fw_page_switch_user");
        waitFor(() -> pageGot(7));
        // Switching the user removes the ball and then starts the login screen.
        assertNull(FloatingView.get().getView());
        assertTrue(launchNext() instanceof KsdkLoginActivity);
    }
}
