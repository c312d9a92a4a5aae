/*
 * Drives login through the channel plugin and the account SDK's own screens, with the stub game
 * server also holding a test account. Each test starts from a fresh SDK and an empty URL record
 * and registers player1, then reads the page's result codes (3 for a login, 4 for a cancelled or
 * refused one, 7 after a logout) from the recorded clientresultcallback URLs.
 */
package cc.klw.kuailaiwan;

import static cc.klw.TestSupport.callBridge;
import static cc.klw.TestSupport.gameView;
import static cc.klw.TestSupport.launchNext;
import static cc.klw.TestSupport.logIn;
import static cc.klw.TestSupport.pageGot;
import static cc.klw.TestSupport.view;
import static cc.klw.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.klw.RecordingWebView;
import cc.klw.TestSupport;
import cc.klw.framework.KlwSDKConfig;
import cc.klw.h5.web.KlwWebviewActivity;
import cc.klw.openapi.KlwSDK;
import com.zalnotec.android.tcsdk.ui.KsdkFirstLoginActivity;
import com.zalnotec.android.tcsdk.ui.KsdkInitActivity;
import stubserver.AccountServer;
import stubserver.GameServer;

/** The shell logs in through the channel plugin (LOGINJAR ProxyUserPlugin) and the account SDK's screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class ChannelLoginTest {
    private GameServer server;
    private AccountServer.Account player;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        TestSupport.freshSdk();
        RecordingWebView.urls.clear();
        // The account returned holds the user id the server assigns, which the login assertions
        // compare against.
        player = server.accounts.addUser("player1", "pass123");
    }

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    /**
     * Brings up the shell and returns the login screen it leads to, failing if a different screen
     * appears.
     */
    private static Activity loginScreen() throws Exception {
        Activity login = TestSupport.shellLoginScreen();
        assertTrue(login instanceof com.zalnotec.android.tcsdk.ui.KsdkLoginActivity);
        return login;
    }

    @Test
    public void accountLoginReachesThePageAndLoadsTheGame() throws Exception {
        logIn(loginScreen(), "player1", "pass123");
        waitFor(() -> pageGot(3));
        Map<String, String> partner = server.requests("/klwsdk/partner/login").get(0);
        // The partner login sent to the game server carries the account's user id in its
        // partnerContent.
        assertTrue(partner.get("partnerContent").contains(player.userId));
        assertEquals(player.userId, KlwSDKConfig.sNewUid);
        assertTrue(KlwSDK.getInstance().isLogin());
        // Both the game page load and the page callback must carry the same token the SDK stored.
        assertTrue(RecordingWebView.urls.contains(server.baseUrl() + "/game/index.html?userid=" + player.userId + "&token=" + KlwSDKConfig.sToken));
        assertTrue(RecordingWebView.urls.contains("javascript:clientresultcallback(3,{\"userid\":\"" + player.userId + "\",\"token\":\"" + KlwSDKConfig.sToken + "\"})"));
    }

    @Test
    public void cancelledOrRefusedLoginGivesFour() throws Exception {
        Activity login = loginScreen();
        // The login screen's close button cancels, and the page gets code 4 with no login.
        view(login.getWindow().getDecorView(), "login_colsed").performClick();
        waitFor(() -> pageGot(4));
        assertFalse(KlwSDK.getInstance().isLogin());

        RecordingWebView.urls.clear();
        Thread.sleep(2100);
        // With a different channel key on the server, a login completed on the account screens is
        // refused, so the page gets 4 and never 3.
        server.settings.put("key", "another channel key");
        KlwSDK.getInstance().login();
        // A new login walks init, then the first-run chooser, whose third button opens the account
        // login screen.
        assertTrue(launchNext() instanceof KsdkInitActivity);
        Activity first = launchNext();
        view(first.getWindow().getDecorView(), "first_login_button3").performClick();
        logIn(launchNext(), "player1", "pass123");
        waitFor(() -> pageGot(4));
        assertFalse(pageGot(3));
    }

    @Test
    public void pageLogoutExitsAndLogsInAgain() throws Exception {
        Activity login = loginScreen();
        logIn(login, "player1", "pass123");
        waitFor(() -> pageGot(3));
        WebView view = gameView(KlwWebviewActivity.getInstance());
        Thread.sleep(2100);
        callBridge(shadowOf(view).getJavascriptInterface("klw_client_h5_sdk"), "logout");
        // A logout from the page gives code 7, closes the old login screen and starts the login
        // flow again from the init screen.
        waitFor(() -> pageGot(7));
        assertTrue(login.isFinishing());
        assertFalse(KlwSDK.getInstance().isLogin());
        assertTrue(launchNext() instanceof KsdkInitActivity);
    }
}
