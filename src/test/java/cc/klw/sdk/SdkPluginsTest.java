/*
 * Robolectric tests that drive the SDK's plugins against a local stub game server. setUp starts
 * the server, resets the SDK, clears the URLs recorded by the RecordingWebView shadow and
 * registers one account. Each test then sets keys in the server's settings map to choose what the
 * server answers, starts the shell or logs in, and inspects the resulting activities, services,
 * alarms, dialogs and web views through Robolectric shadows. server.requests(path) shows what the
 * SDK sent. The server is stopped once, after all tests of the class.
 */
package cc.klw.sdk;

import static cc.klw.TestSupport.callBridge;
import static cc.klw.TestSupport.gameView;
import static cc.klw.TestSupport.launchNext;
import static cc.klw.TestSupport.logIn;
import static cc.klw.TestSupport.pageGot;
import static cc.klw.TestSupport.startShell;
import static cc.klw.TestSupport.view;
import static cc.klw.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cc.klw.RecordingWebView;
import cc.klw.TestSupport;
import cc.klw.framework.KlwSDKConfig;
import cc.klw.h5.web.KlwWebviewActivity;
import cc.klw.sdk.plugin.addictionprevention.AlarmService;
import cc.klw.sdk.plugin.addictionprevention.dialog.AddPreTipsDialog;
import cc.klw.sdk.plugin.realname.dialog.KlwRealNameDialog;
import cc.klw.sdk.web_ui.WebViewWindowManager;
import cc.klw.sdk.web_ui.activity.KlwNoticeActivity;
import cc.klw.sdk.web_ui.dialog.KLWDialog;
import cc.klw.sdk.web_ui.dialog.KLWDialogManager;
import stubserver.AccountServer;
import stubserver.GameServer;

/** The SDK's public plugins (PLUGIN): notice, anti-addiction heartbeat, real-name dialog, and the web page dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class SdkPluginsTest {
    private GameServer server;
    /**
     * Registered fresh for each test; its userId is the suffix of the per-user heartbeat settings
     * keys, and its realname field shows what a real-name binding stored.
     */
    private AccountServer.Account player;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        TestSupport.freshSdk();
        // urls is a static list, so loads recorded by an earlier test would otherwise still be in
        // it.
        RecordingWebView.urls.clear();
        player = server.accounts.addUser("player1", "pass123");
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after the whole class, although start() runs before every test.
        GameServer.stop();
    }

    @Test
    public void initNoticeShowsItsPageAndBridge() throws Exception {
        String notice = server.baseUrl() + "/game/notice.html";
        // With a notice URL configured, starting the shell also starts KlwNoticeActivity for that
        // page.
        server.settings.put("notice_url", notice);
        gameView(startShell());
        // Starting the shell can start several activities; intents are popped until the notice
        // screen's intent turns up.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!intent.getComponent().getClassName().equals(KlwNoticeActivity.class.getName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Robolectric only records started activities, so the notice screen is built from the
        // recorded intent to receive the same extras.
        Activity screen = Robolectric.buildActivity(KlwNoticeActivity.class, intent).setup().get();
        assertTrue(screen instanceof KlwNoticeActivity);
        View root = screen.getWindow().getDecorView();
        assertEquals("公告", ((TextView) view(root, "tv_title")).getText().toString());
        WebView page = view(root, "web_content");
        assertEquals(notice, shadowOf(page).getLastLoadedUrl());
        Object bridge = shadowOf(page).getJavascriptInterface("webNoticeplugin");
        callBridge(bridge, "refresh");
        // The page bridge's refresh reloads the web view exactly once.
        assertEquals(1, shadowOf(page).getReloadInvocations());
        String[] upload = {null};
        ((KlwNoticeActivity.MyWebChromeClient) shadowOf(page).getWebChromeClient()).openFileChooser(uri -> upload[0] = "answered " + uri);
        // A chooser callback answered with null tells the page that the upload ended without a
        // file.
        assertEquals("the page's upload ends with no file", "answered null", upload[0]);
        callBridge(bridge, "jumpOutSite", "http://example.org/event");
        // jumpOutSite starts an activity from the shell instance, with the target URL as its data.
        assertEquals("http://example.org/event", shadowOf(KlwWebviewActivity.getInstance()).getNextStartedActivity().getDataString());
        callBridge(bridge, "copy", "CODE-1");
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-1", cm.getText().toString());
        // The title bar's right icon finishes the notice screen.
        view(root, "im_right").performClick();
        assertTrue(screen.isFinishing());
    }

    /** Runs the service the last startService asked for, as the system would. */
    private static void runStartedService() {
        // Pops one started service per call, so each call must match one startService made by the
        // SDK.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        // Runs onCreate and then onStartCommand with flags 0 and startId 1, as the system would
        // for a first start.
        Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void heartbeatEveryMinuteAndForcedLogout() throws Exception {
        KlwWebviewActivity shell = TestSupport.shellLogIn("player1", "pass123");
        runStartedService();
        // The first run has no role yet, so no heartbeat is sent, but the service still arms the
        // next alarm.
        assertTrue("no role yet: no heartbeat", server.requests("/klwsdk/partner/heart").isEmpty());
        AlarmManager alarms = (AlarmManager) shell.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        // The alarm is due one minute after now on the elapsed clock, within 1 s. For example, at
        // elapsedRealtime 100000 the trigger time must lie within 1000 of 160000.
        assertTrue(Math.abs(alarm.triggerAtTime - SystemClock.elapsedRealtime() - 60000) < 1000);

        // enterGame gives the SDK the role r5, which the next heartbeat then carries.
        callBridge(shadowOf(gameView(shell)).getJavascriptInterface("klw_client_h5_sdk"), "enterGame",
                "{\"role_id\":\"r5\",\"role_name\":\"骑士\",\"rolelevel\":8,\"server_id\":\"s2\",\"server_name\":\"二区\"}");
        // Per-user keys: the next heartbeat answer asks for a logout and carries the message that
        // the tips dialog shows.
        server.settings.put("heart.logout." + player.userId, "1");
        server.settings.put("heart.content." + player.userId, "今日游戏时间已用完");
        // The shadow AlarmManager only records alarms, so the alarm's PendingIntent is fired
        // directly. This restarts AlarmService.
        alarm.operation.send();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        runStartedService();
        waitFor(() -> server.requests("/klwsdk/partner/heart").size() == 1);
        Map<String, String> heart = server.requests("/klwsdk/partner/heart").get(0);
        assertEquals(player.userId, heart.get("user_id"));
        assertEquals("r5", heart.get("role_id"));
        // peek leaves the alarm queued; it only checks that the service scheduled another alarm
        // after sending the heartbeat.
        assertTrue("the alarm is armed again", shadowOf(alarms).peekNextScheduledAlarm() != null);

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddPreTipsDialog);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("今日游戏时间已用完", ((TextView) view(tips.getWindow().getDecorView(), "dialog_content")).getText().toString());
        TextView ok = view(tips.getWindow().getDecorView(), "btn_dialog_single_positive");
        assertEquals("好的", ok.getText().toString());
        // Confirming the tips dialog performs the forced logout. The game page then gets result 4,
        // and the SDK no longer counts as logged in.
        ok.performClick();
        waitFor(() -> pageGot(4));
        assertFalse(KlwSDKConfig.getInstance().isLogin());
    }

    /**
     * Sets idno_auth, tips and content before logging in, so that login shows a tips dialog with
     * an exit button. Its positive button opens the real-name dialog, which is returned while it
     * shows. A caller that wants a forced binding must set force_auth before calling, because the
     * settings are read during login.
     */
    private Dialog realNameAfterTips() throws Exception {
        server.settings.put("idno_auth", "1");
        server.settings.put("tips", "1");
        server.settings.put("content", "根据规定，请先实名");
        TestSupport.shellLogIn("player1", "pass123");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddPreTipsDialog);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("退出游戏", ((TextView) view(tips.getWindow().getDecorView(), "btn_dialog_negative")).getText().toString());
        view(tips.getWindow().getDecorView(), "btn_dialog_positive").performClick();
        Dialog realName = ShadowDialog.getLatestDialog();
        assertTrue(realName instanceof KlwRealNameDialog);
        assertTrue(realName.isShowing());
        return realName;
    }

    @Test
    public void realNameBindsAndClosesWhenNotForced() throws Exception {
        Dialog realName = realNameAfterTips();
        View root = realName.getWindow().getDecorView();
        ((EditText) view(root, "et_user_real_name")).setText("李四");
        ((EditText) view(root, "et_user_real_code")).setText("110101199001011234");
        // Submits the name and ID number. The stub server stores the name on the account, and the
        // dialog closes once binding succeeds, because force_auth is unset.
        view(root, "btn_auth").performClick();
        waitFor(() -> !realName.isShowing());
        assertEquals("李四", player.realname);
    }

    @Test
    public void closingFollowsForceAuth() throws Exception {
        // Must be in the settings before login, because realNameAfterTips logs in.
        server.settings.put("force_auth", "1");
        Dialog forced = realNameAfterTips();
        view(forced.getWindow().getDecorView(), "iv_close").performClick();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要退出游戏么?", shadowOf(exit).getMessage().toString());
        // The negative button of the exit confirmation cancels it, so the forced dialog stays up.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(forced.isShowing());
    }

    @Test
    public void notForcedJustCloses() throws Exception {
        Dialog optional = realNameAfterTips();
        view(optional.getWindow().getDecorView(), "iv_close").performClick();
        // Dismissal is posted to the main looper, so the looper runs before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(optional.isShowing());
    }

    @Test
    public void webPageDialogsOpenAndCloseInStackOrder() throws Exception {
        gameView(startShell());
        WebViewWindowManager.openHtmlWithTitleBarPage(server.baseUrl() + "/game/a.html", "活动", 400, 300, 1, "");
        WebViewWindowManager.openHtmlNotitleBarPage(server.baseUrl() + "/game/b.html", 500, 350, 1, "");
        WebViewWindowManager.openHtmlNotitleBarPage(server.baseUrl() + "/game/c.html", 0, 0, 1, "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The manager's live list: later asserts on stack see every open and close without
        // fetching it again.
        java.util.List<KLWDialog> stack = KLWDialogManager.getInstance().getArrayList();
        assertEquals(3, stack.size());
        KLWDialog first = stack.get(0);
        View firstPage = view(first.getView(), "ll_super");
        // The first numeric argument sets the page's height and the second its width: 400 and 300
        // give height 400 and width 300.
        assertEquals(400, firstPage.getLayoutParams().height);
        assertEquals(300, firstPage.getLayoutParams().width);
        assertEquals("活动", ((TextView) view(first.getView(), "tv_title")).getText().toString());
        // The no-title-bar variant hides the title bar.
        assertEquals(View.GONE, view(stack.get(1).getView(), "tbv_title").getVisibility());
        KLWDialog third = stack.get(2);

        // closeDialog closes the top dialog (c), leaving [a, b]. Opening d then gives [a, b, d].
        WebViewWindowManager.closeDialog();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(third.isShowing());
        assertEquals(2, stack.size());
        WebViewWindowManager.openHtmlNotitleBarPage(server.baseUrl() + "/game/d.html", 0, 0, 1, "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        KLWDialog fourth = stack.get(2);
        // closeIndexDialog(1) removes the dialog at index 1 (b), leaving [a, d].
        WebViewWindowManager.closeIndexDialog(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(stack.get(0) == first && stack.get(1) == fourth);
        // closeBeforeDialog removes the dialog just below the top (a), leaving [d].
        WebViewWindowManager.closeBeforeDialog();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(stack.size() == 1 && stack.get(0) == fourth);
        WebViewWindowManager.closeAllDialog();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(stack.isEmpty());
        assertFalse(first.isShowing());
    }

    @Test
    public void webPageWithContentLoadsItOnceAsHtml() throws Exception {
        gameView(startShell());
        // The content contains '%' and '#', which WebView.loadData would need percent-encoded. The
        // checks require loadDataWithBaseURL with the raw text, and no loadData call.
        String html = "<p>50% off #1</p>";
        // An empty URL with HTML content makes the dialog load the content instead of a URL.
        WebViewWindowManager.openWebPage("", "活动", html, 1, 0, 0, true, "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        java.util.List<KLWDialog> stack = KLWDialogManager.getInstance().getArrayList();
        WebView page = view(stack.get(stack.size() - 1).getView(), "web_content");
        assertEquals(html, shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertEquals(null, shadowOf(page).getLastLoadData());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        WebViewWindowManager.closeAllDialog();
    }

    @Test
    public void twoButtonTipsWithoutANegativeLabelKeepTheirAction() throws Exception {
        // A bare activity with only KlwSDK.onCreate, so both dialogs are shown without a shell.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        cc.klw.openapi.KlwSDK.getInstance().onCreate(game);
        java.util.List<String> clicks = new java.util.ArrayList<String>();
        // An empty negative label gives the single-button layout. The test checks that the lone
        // positive button still calls the listener's positive method, for both dialog classes, in
        // the order shown.
        cc.klw.sdk.plugin.addictionprevention.dialog.AddPreTipsDialog tips = new cc.klw.sdk.plugin.addictionprevention.dialog.AddPreTipsDialog(game, "实名", "", "立即实名",
                new cc.klw.sdk.plugin.addictionprevention.dialog.AddPreTipsDialog.OnDialogOperateListener() {
                    public void onNegativeButtonClick(android.app.Dialog dialog) {
                    }

                    public void onPositiveButtonClick(android.app.Dialog dialog) {
                        clicks.add("addPre");
                    }
                });
        tips.show();
        view(tips.getWindow().getDecorView(), "btn_dialog_single_positive").performClick();
        cc.klw.push.dialog.PushTipsDialogPush push = new cc.klw.push.dialog.PushTipsDialogPush(game, "通知", "", "立即开启",
                new cc.klw.push.dialog.PushTipsDialogPush.OnDialogOperateListener() {
                    public void onPositiveButtonClick(android.app.Dialog dialog) {
                        clicks.add("push");
                    }

                    public void onNegativeButtonClick(android.app.Dialog dialog) {
                    }
                });
        push.show();
        view(push.getWindow().getDecorView(), "btn_dialog_single_positive").performClick();
        assertEquals(java.util.Arrays.asList("addPre", "push"), clicks);
    }
}
