/*
 * Exercises the SDK's login screens the way a game starts them: sdkShow is called from a plain
 * Activity, and each screen is then taken in launch order with launchNext and driven by tapping
 * and typing into views found by their id names. The game's SdkCallbackListener appends one string
 * per callback to results, and the data-reporting listener appends each registration message to
 * registrations. Assertions match these strings against the server's records, such as user ids and
 * the owners of tokens. Which screen follows the init screen depends on local state left by
 * earlier steps, such as a saved token or stored users.
 */
package com.zalnotec.android.tcsdk;

import static cc.klw.TestSupport.launchNext;
import static cc.klw.TestSupport.view;
import static cc.klw.TestSupport.tap;
import static cc.klw.TestSupport.type;
import static cc.klw.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.zalnotec.android.sqlite.SQLUserManager;
import com.zalnotec.android.tcsdk.call.KSdkManager;
import com.zalnotec.android.tcsdk.callback.SdkCallbackListener;
import com.zalnotec.android.tcsdk.callback.SdkDataCallbackListener;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.ui.KsdkAutoLoginActivity;
import com.zalnotec.android.tcsdk.ui.KsdkFastGameActivity;
import com.zalnotec.android.tcsdk.ui.KsdkFirstLoginActivity;
import com.zalnotec.android.tcsdk.ui.KsdkFreeRegisterActivity;
import com.zalnotec.android.tcsdk.ui.KsdkInitActivity;
import com.zalnotec.android.tcsdk.ui.KsdkLoginActivity;
import com.zalnotec.android.tcsdk.ui.dialog.KsdkNetMessageDialog;
import com.zalnotec.android.tcsdk.utils.MsgUtilTest;
import stubserver.AccountServer;
import stubserver.GameServer;

/** The account SDK's login screens, started as the game starts them (KSdkManager.sdkShow). */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    /**
     * Started again for every test by setUp and stopped once by stopServer.
     */
    private GameServer server;
    private Activity game;
    /** What the listener got: "code userId token". */
    private final List<String> results = new CopyOnWriteArrayList<String>();
    /**
     * Both lists are copy-on-write, so a callback can append to them while waitFor reads them on
     * the test thread without a shared lock.
     */
    private final List<String> registrations = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        cc.klw.TestSupport.freshSdk();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered before any sdkShow call, so a registration during the test is reported to
        // this listener.
        KSdkManager.getInstance().sdkDataReporting(new SdkDataCallbackListener() {
            @Override
            public void onRegisterSuccess(boolean isSuccess, String errMsg, String uid) {
                // Only the message is kept; the free-register test expects it to be guest.
                registrations.add(errMsg);
            }

            @Override
            public void onPaySuccess(boolean isSuccess, String errMsg, String cpOrderNo, double price, String goodsId, String goodsName) {
            }
        });
    }

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    private void sdkShow() {
        KSdkManager.getInstance().sdkShow(game, "1001", "cc.klw.app", "kuailaiwan1", "1", "klwgamekey", new SdkCallbackListener() {
            @Override
            public void callback(int code, String msg, String object, int accountFlag, String accountId) {
                // The three parts are joined with single spaces, which is what lets the tests read
                // the user id and the token back by splitting on a space.
                results.add(code + " " + msg + " " + object);
            }
        });
    }

    /** The login screen, reached from the first-run chooser. */
    private Activity loginScreen() throws Exception {
        // The first launchNext takes the init screen, and the chooser comes next; this only holds
        // while no token is saved. Tapping first_login_button3 opens the account login.
        sdkShow();
        launchNext();
        Activity first = launchNext();
        assertTrue(first instanceof KsdkFirstLoginActivity);
        tap(first, "first_login_button3");
        return launchNext();
    }

    @Test
    public void firstRunFreeRegisterLogsIn() throws Exception {
        sdkShow();
        Activity init = launchNext();
        assertTrue(init instanceof KsdkInitActivity);
        Activity first = launchNext();
        assertTrue(first instanceof KsdkFirstLoginActivity);
        // The init screen finishes once it has handed over to the chooser.
        assertTrue(init.isFinishing());
        tap(first, "first_login_button2");
        Activity register = launchNext();
        assertTrue(register instanceof KsdkFreeRegisterActivity);
        // The register screen fills in a username by itself; the test reads it and checks that it
        // is not empty.
        String username = ((EditText) view(register.getWindow().getDecorView(), "free_reg_edittext_Username")).getText().toString();
        assertFalse(username.isEmpty());
        tap(register, "free_reg_OK");
        waitFor(() -> !results.isEmpty());
        String userId = server.accounts.account(username).userId;
        assertTrue(results.get(0), results.get(0).startsWith("1001 " + userId + " "));
        String token = results.get(0).split(" ")[2];
        assertEquals(userId, server.accounts.userOfToken(token));
        assertEquals("guest", registrations.get(0));
        // The new account is also stored locally, where the login history reads it from.
        assertEquals(username, new SQLUserManager(register).queryUsers().get(0).getUsername());
    }

    @Test
    public void accountLoginChecksFieldsAndPassword() throws Exception {
        server.accounts.addUser("player1", "pass123");
        Activity login = loginScreen();
        assertTrue(login instanceof KsdkLoginActivity);
        type(login, "login_edittext_Username", "player1");
        tap(login, "login_button");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, "login_edittext_Userpsd", "wrong1");
        tap(login, "login_button");
        waitFor(() -> !results.isEmpty());
        // A refused login reports code 1002 to the game and shows the server's 账号或密码错误 toast.
        assertTrue(results.get(0).startsWith("1002 "));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.accounts.requests("/sdk/v3/login").size());
        type(login, "login_edittext_Userpsd", "pass123");
        tap(login, "login_button");
        waitFor(() -> results.size() == 2);
        assertTrue(results.get(1).startsWith("1001 " + server.accounts.account("player1").userId + " "));
        // A successful login finishes the login screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void fastGameRegistersAGuestAndLogsIn() throws Exception {
        Activity login = loginScreen();
        tap(login, "login_go_fast");
        Activity fast = launchNext();
        assertTrue(fast instanceof KsdkFastGameActivity);
        EditText name = view(fast.getWindow().getDecorView(), "fast_login_edittext_Username");
        // The fast-game screen fills its username after a request, so the test waits for the text
        // before tapping OK.
        waitFor(() -> name.getText().length() > 0);
        tap(fast, "fast_login_OK");
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("1001 " + server.accounts.account(name.getText().toString()).userId + " "));
    }

    @Test
    public void nextStartLogsInWithTheSavedTokenOrFallsBackToLogin() throws Exception {
        server.accounts.addUser("player2", "pass456");
        Activity login = loginScreen();
        type(login, "login_edittext_Username", "player2");
        type(login, "login_edittext_Userpsd", "pass456");
        tap(login, "login_button");
        waitFor(() -> results.size() == 1);
        // The token saved by the first login is kept so that the log check below can look for it.
        String token = KSDKMsgUtil.getToken(game);

        sdkShow();
        launchNext();
        Activity auto = launchNext();
        // With a saved token, the screen after init is auto-login rather than the first-run
        // chooser.
        assertTrue(auto instanceof KsdkAutoLoginActivity);
        // Three seconds of main-looper time are run, so that delayed tasks posted by the
        // auto-login screen are able to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> results.size() == 2);
        assertTrue(results.get(1).startsWith("1001 " + server.accounts.account("player2").userId + " "));

        for (org.robolectric.shadows.ShadowLog.LogItem log : org.robolectric.shadows.ShadowLog.getLogs()) {
            // Each log message is checked for the raw token. A message made of " :" followed by at
            // least eight Base64 characters is also decoded, and the decoded text is checked too.
            String decoded = log.msg.matches(" :[A-Za-z0-9+/=]{8,}") ? new String(java.util.Base64.getDecoder().decode(log.msg.substring(2))) : "";
            assertFalse("the log keeps no login token", log.msg.contains(token) || decoded.contains(token));
        }
        // A token the server does not know makes auto-login fall back to the login screen with a
        // toast. The game gets no callback for this, so results stays at two.
        KSDKMsgUtil.saveToken(game, "stale-token");
        sdkShow();
        launchNext();
        assertTrue(launchNext() instanceof KsdkAutoLoginActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(launchNext() instanceof KsdkLoginActivity);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(2, results.size());
    }

    @Test
    public void historyPopupFillsTheFields() throws Exception {
        new SQLUserManager(game).addUser("old1", "pw1");
        // Two stored users give the history popup two rows.
        new SQLUserManager(game).addUser("old2", "pw2");
        Activity login = loginScreen();
        tap(login, "login_history");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = view(popup.getContentView(), "pop_userlist");
        assertEquals(2, list.getCount());
        // The popup's row order is taken from queryUsers instead of being assumed, so the click
        // lands on old2 whichever way the store returns the users.
        int old2 = new SQLUserManager(game).queryUsers().get(0).getUsername().equals("old2") ? 0 : 1;
        shadowOf(list).performItemClick(old2);
        assertEquals("old2", ((EditText) view(login.getWindow().getDecorView(), "login_edittext_Username")).getText().toString());
        assertEquals("pw2", ((EditText) view(login.getWindow().getDecorView(), "login_edittext_Userpsd")).getText().toString());
    }

    @Test
    public void initFailureOffersRetry() throws Exception {
        // While the server is down the init request fails and a KsdkNetMessageDialog appears. Its
        // retry button is found by its numeric id, not by name.
        server.setDown(true);
        sdkShow();
        launchNext();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof KsdkNetMessageDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button retry = dialog.findViewById(1004);
        assertEquals("重试", retry.getText().toString());
        server.setDown(false);
        retry.performClick();
        // Once the server is back up, retry carries on to the first-run chooser.
        assertTrue(launchNext() instanceof KsdkFirstLoginActivity);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void leavingTheLoginScreenWhileItsRequestIsPendingIsQuiet() throws Exception {
        server.accounts.addUser("player3", "pass789");
        // The server's own login route is read through reflection so that the replacement below
        // can hand the request on to it.
        Field routes = AccountServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        AccountServer.Route answer = ((Map<?, AccountServer.Route>) routes.get(server.accounts)).get("/sdk/v3/login");
        // The stand-in holds the login's answer back until the screen is gone.
        CountDownLatch held = new CountDownLatch(1);
        // The request thread blocks on the latch; the login request is recorded, but no answer
        // comes until the latch is counted down.
        server.accounts.route("/sdk/v3/login", p -> {
            held.await();
            return answer.answer(p);
        });
        Activity login = loginScreen();
        type(login, "login_edittext_Username", "player3");
        type(login, "login_edittext_Userpsd", "pass789");
        List<Throwable> errors = new CopyOnWriteArrayList<Throwable>();
        rx.plugins.RxJavaHooks.setOnError(errors::add);
        tap(login, "login_button");
        waitFor(() -> server.accounts.requests("/sdk/v3/login").size() == 1);
        // The login screen is paused, stopped and destroyed while its request is still held.
        cc.klw.TestSupport.lastController.pause().stop().destroy();
        held.countDown();
        // The sleep gives the released answer time to come back, and the idle then runs whatever
        // the answer posted to the main thread.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        rx.plugins.RxJavaHooks.reset();
        assertTrue(errors.toString(), errors.isEmpty());
        // Neither an Rx error nor a game callback may come from the request that the destroyed
        // screen left behind.
        assertTrue(results.isEmpty());
    }

    @Test
    public void cuttingABoundMobileUserKeepsTheOthers() {
        // The bound-user list is kept as one string with each id followed by &. Cutting from the
        // empty list returns true. After counting a1 and b2, cutting the absent c3 leaves a1&b2&,
        // and cutting a1 leaves b2&.
        assertTrue(MsgUtilTest.saveMobileNumberBindUserCut(game, "a1"));
        MsgUtilTest.saveMobileNumberBindUserCount(game, "a1");
        MsgUtilTest.saveMobileNumberBindUserCount(game, "b2");
        MsgUtilTest.saveMobileNumberBindUserCut(game, "c3");
        assertEquals("a1&b2&", MsgUtilTest.getMobileNumberBindUserCount(game));
        MsgUtilTest.saveMobileNumberBindUserCut(game, "a1");
        assertEquals("b2&", MsgUtilTest.getMobileNumberBindUserCount(game));
    }
}
