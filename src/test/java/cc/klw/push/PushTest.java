/*
 * Covers push registration and message handling: the token report to /klwsdk/push/token, the
 * notification prompt shown after a shell login, and the receipts posted to /klwsdk/push/callback
 * when a message is shown, tapped or dismissed. Each test starts the local GameServer with the
 * account player1 and a fresh SDK. Some tests log in through the shell with
 * TestSupport.shellLogIn; others call the push message receiver directly with a token or a JSON
 * message. The enabled flag on the NotificationManager shadow decides whether the prompt appears.
 */
package cc.klw.push;

import static cc.klw.TestSupport.logIn;
import static cc.klw.TestSupport.pageGot;
import static cc.klw.TestSupport.view;
import static cc.klw.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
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
import org.robolectric.shadows.ShadowDialog;

import cc.klw.RecordingWebView;
import cc.klw.TestSupport;
import cc.klw.h5.web.KlwWebviewActivity;
import cc.klw.huawei.push.KlwHuaweiPushiMessageReceiver;
import cc.klw.push.dialog.PushTipsDialogPush;
import com.huawei.android.pushagent.api.PushManager;
import stubserver.GameServer;

/** Push through the PLUGIN ProxyPushPlugin and the Huawei push receiver, after a login through the shell. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class PushTest {
    private GameServer server;
    /**
     * The application's notification manager; its shadow turns notifications on or off and lists
     * what was posted.
     */
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        TestSupport.freshSdk();
        RecordingWebView.urls.clear();
        server.accounts.addUser("player1", "pass123");
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    @Test
    public void notificationsOffAskFirstThenRequestTheTokenOnReturn() throws Exception {
        // With notifications off, login shows the PushTipsDialogPush prompt before any token
        // report.
        shadowOf(notifications).setNotificationsEnabled(false);
        KlwWebviewActivity shell = TestSupport.shellLogIn("player1", "pass123");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PushTipsDialogPush);
        Dialog prompt = ShadowDialog.getLatestDialog();
        TextView open = view(prompt.getWindow().getDecorView(), "btn_dialog_positive");
        assertEquals("立即开启", open.getText().toString());
        open.performClick();
        Intent settings = null;
        // Drains every started activity and keeps the notification-settings intent, which must
        // name the app package.
        for (Intent next = shadowOf(shell).getNextStartedActivity(); next != null; next = shadowOf(shell).getNextStartedActivity()) {
            settings = Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(next.getAction()) ? next : settings;
        }
        assertNotNull(settings);
        assertEquals("cc.klw.app", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // No token yet: the report waits until notifications are on.
        assertTrue(server.requests("/klwsdk/push/token").isEmpty());

        shadowOf(notifications).setNotificationsEnabled(true);
        // Pausing and resuming the shell makes it check again; with notifications now on, the
        // token is posted with isNotificationEnabled 1.
        TestSupport.shellController.pause().resume();
        waitFor(() -> server.requests("/klwsdk/push/token").size() == 1);
        Map<String, String> token = server.requests("/klwsdk/push/token").get(0);
        assertEquals(PushManager.deviceToken, token.get("push_id"));
        assertEquals("1", token.get("isNotificationEnabled"));
    }

    @Test
    public void notificationsOnRequestTheTokenAtOnce() throws Exception {
        // Notifications are left on, so login posts the token without a prompt.
        TestSupport.shellLogIn("player1", "pass123");
        waitFor(() -> server.requests("/klwsdk/push/token").size() == 1);
        assertEquals(PushManager.deviceToken, server.requests("/klwsdk/push/token").get(0).get("push_id"));
    }

    @Test
    public void aTokenWhoseReportFailedIsSentAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        KlwHuaweiPushiMessageReceiver receiver = new KlwHuaweiPushiMessageReceiver();
        // The first report fails while the server is down; the sleep and the looper idle let that
        // attempt finish before the server comes back.
        server.setDown(true);
        receiver.onToken(app, "tokC", new Bundle());
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        server.setDown(false);
        // The same token is posted again because the earlier report did not succeed.
        receiver.onToken(app, "tokC", new Bundle());
        waitFor(() -> server.requests("/klwsdk/push/token").size() == 1);
    }

    @Test
    public void tokenIsPostedOnceAndAgainWhenItChanges() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        KlwHuaweiPushiMessageReceiver receiver = new KlwHuaweiPushiMessageReceiver();
        receiver.onToken(app, "tokA", new Bundle());
        // A repeated tokA sends no second report, while the new token tokB does.
        receiver.onToken(app, "tokA", new Bundle());
        waitFor(() -> server.requests("/klwsdk/push/token").size() == 1);
        receiver.onToken(app, "tokB", new Bundle());
        waitFor(() -> server.requests("/klwsdk/push/token").size() == 2);
        assertEquals("tokB", server.requests("/klwsdk/push/token").get(1).get("push_id"));
        // After a pause and a looper idle, the count is still two, so no late duplicate follows.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, server.requests("/klwsdk/push/token").size());
    }

    @Test
    public void messageShowsANotificationWithItsReceiptsAndTapLaunchesTheApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The payload is JSON bytes with msg_id, message, title and action; showing it posts one
        // receipt carrying its msg_id.
        new KlwHuaweiPushiMessageReceiver().onPushMsg(app,
                "{\"msg_id\":\"m42\",\"message\":\"今晚8点开新服\",\"title\":\"开服通知\",\"action\":1}".getBytes("UTF-8"), new Bundle());
        waitFor(() -> server.requests("/klwsdk/push/callback").size() == 1);
        assertEquals("m42", server.requests("/klwsdk/push/callback").get(0).get("msg_id"));
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("开服通知", shadowOf(shown).getContentTitle().toString());

        // Tapping sends a receipt with action 1 and starts KlwWebviewActivity; dismissing through
        // deleteIntent sends action 0.
        shown.contentIntent.send();
        waitFor(() -> server.requests("/klwsdk/push/callback").size() == 2);
        assertEquals("1", server.requests("/klwsdk/push/callback").get(1).get("action"));
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KlwWebviewActivity.class.getName(), launch.getComponent().getClassName());

        shown.deleteIntent.send();
        waitFor(() -> server.requests("/klwsdk/push/callback").size() == 3);
        assertEquals("0", server.requests("/klwsdk/push/callback").get(2).get("action"));
    }

    @Test
    public void eachNotificationReportsItsOwnMessage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new KlwHuaweiPushiMessageReceiver().onPushMsg(app, "{\"msg_id\":\"bar-101\",\"message\":\"双倍经验\",\"title\":\"活动提醒\"}".getBytes("UTF-8"), new Bundle());
        // Two messages in a row give two notifications; the older one is found by its title.
        new KlwHuaweiPushiMessageReceiver().onPushMsg(app, "{\"msg_id\":\"bar-102\",\"message\":\"体力已满\",\"title\":\"体力通知\"}".getBytes("UTF-8"), new Bundle());
        waitFor(() -> server.requests("/klwsdk/push/callback").size() == 2);
        Notification older = null;
        for (Notification shown : shadowOf(notifications).getAllNotifications()) {
            older = "活动提醒".equals(shadowOf(shown).getContentTitle().toString()) ? shown : older;
        }
        // Both its tap and its dismiss report bar-101, so the second message did not replace the
        // first notification's intents.
        older.contentIntent.send();
        waitFor(() -> server.requests("/klwsdk/push/callback").size() == 3);
        assertEquals("bar-101", server.requests("/klwsdk/push/callback").get(2).get("msg_id"));
        older.deleteIntent.send();
        waitFor(() -> server.requests("/klwsdk/push/callback").size() == 4);
        assertEquals("bar-101", server.requests("/klwsdk/push/callback").get(3).get("msg_id"));
    }

    @Test
    public void launchWithAMessageIdPostsItsCallback() throws Exception {
        // Permissions are granted first so the shell can start; a msg_id extra in the launch
        // intent posts a tap receipt with action 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestSupport.PERMISSIONS);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), KlwWebviewActivity.class).putExtra("msg_id", "m7");
        Robolectric.buildActivity(KlwWebviewActivity.class, launch).setup();
        waitFor(() -> server.requests("/klwsdk/push/callback").size() == 1);
        Map<String, String> callback = server.requests("/klwsdk/push/callback").get(0);
        assertEquals("m7", callback.get("msg_id"));
        assertEquals("1", callback.get("action"));
    }
}
