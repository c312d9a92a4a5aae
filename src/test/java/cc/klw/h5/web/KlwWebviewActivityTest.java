/*
 * Drives the H5 game shell activity in Robolectric against a local stub game server, recording
 * every URL the web view loads through the RecordingWebView shadow. Each test starts from a fresh
 * SDK, a cleared URL list and a cleared killed-process record, so results from one test cannot
 * leak into the next. The tests cover the permission request before init, the exit on refusal, and
 * the login result that loads the game page and reports back to it. They also cover the JavaScript
 * bridge calls into the SDK, the init retry and offline dialog, the error and retry view, the URL
 * routing of the game web view, the file chooser and the loading dialog.
 */
package cc.klw.h5.web;

import static cc.klw.TestSupport.callBridge;
import static cc.klw.TestSupport.gameView;
import static cc.klw.TestSupport.startShell;
import static cc.klw.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;

import cc.klw.RecordingWebView;
import cc.klw.TestSupport;
import cc.klw.framework.KlwSDKConfig;
import cc.klw.framework.dialog.KsdkNetMessageDialog;
import cc.klw.framework.util.PlatformUntilTest;
import cc.klw.framework.util.ResourcesUtil;
import cc.klw.openapi.KlwSDK;
import stubserver.GameServer;

/** The H5 game shell, started as a device starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class KlwWebviewActivityTest {
    /**
     * Shared with the support helpers so the grant and the results array below use the same three
     * permissions in the same order.
     */
    static final String[] PERMISSIONS = TestSupport.PERMISSIONS;
    private GameServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A new server handle per test. The single server process itself is stopped only once,
        // after the whole class.
        server = GameServer.start();
        TestSupport.freshSdk();
        app = RuntimeEnvironment.getApplication();
        // Without this, a kill recorded by an earlier test would satisfy the wasKilled check in
        // refusedEnds.
        ShadowProcess.clearKilledProcesses();
        RecordingWebView.urls.clear();
    }

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    @Test
    public void startAsksPermissionsThenInitsAndLogsIn() throws Exception {
        // setup() runs the activity through create, start and resume, which is where it asks for
        // permissions; the assertions below show no init is sent before the answer.
        ActivityController<KlwWebviewActivity> controller = Robolectric.buildActivity(KlwWebviewActivity.class).setup();
        KlwWebviewActivity activity = controller.get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(server.requests("/klwsdk/init").isEmpty());
        shadowOf(app).grantPermissions(PERMISSIONS);
        // One result per entry in PERMISSIONS, all granted; request code 1 is the code the
        // activity is answered with throughout these tests.
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(1, PERMISSIONS, granted);
        WebView view = gameView(activity);
        assertEquals(1, server.requests("/klwsdk/init").size());
        // Login is seen as done only when the platform test recorder stores "true" under "login";
        // waitFor polls because it finishes off the main thread.
        waitFor(() -> "true".equals(PlatformUntilTest.getInstance().getData("login", "")));
        assertNotNull(shadowOf(view).getJavascriptInterface("klw_client_h5_sdk"));
    }

    @Test
    public void refusedStorageEndsTheApp() {
        // Storage is the first permission, so denying only it is enough to end the app.
        refusedEnds(new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Cleared so the second run must record its own kill of the current pid.
        ShadowProcess.clearKilledProcesses();
        // a cancelled request gives no results
        refusedEnds(new int[0]);
    }

    /**
     * Starts a shell, answers its permission request with the given results, and checks that it
     * finishes, kills its own process and never sends init.
     */
    private void refusedEnds(int[] results) {
        KlwWebviewActivity activity = Robolectric.buildActivity(KlwWebviewActivity.class).setup().get();
        SecurityManager previous = System.getSecurityManager();
        // System.exit would stop the test JVM, so this manager turns the exit into a
        // SecurityException carrying the status; checkPermission is left empty so that installing
        // and removing the manager is allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            // An empty results array comes with an empty permissions array, as for a cancelled
            // request; otherwise the results line up with PERMISSIONS.
            activity.onRequestPermissionsResult(1, results.length == 0 ? new String[0] : PERMISSIONS, results);
        } catch (SecurityException expected) {
            // If the activity does not call exit, no exception arrives and only the checks after
            // the finally block decide the test.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally so later tests run without the exit trap.
            System.setSecurityManager(previous);
        }
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(server.requests("/klwsdk/init").isEmpty());
    }

    @Test
    public void loginResultLoadsTheGameWithTheCredentials() throws Exception {
        KlwWebviewActivity activity = startShell();
        WebView view = gameView(activity);
        // the login plugin's answer, as KlwHttpUtil.authLogin gives it
        KlwSDK.getInstance().getResultCallback().onResult(3, new JSONObject().put("userid", "u7").put("token", "t7"));
        // The page is told of the result by loading a clientresultcallback URL with the code and
        // the JSON, in the order the fields were put.
        waitFor(() -> RecordingWebView.urls.contains("javascript:clientresultcallback(3,{\"userid\":\"u7\",\"token\":\"t7\"})"));
        int game = RecordingWebView.urls.indexOf(server.baseUrl() + "/game/index.html?userid=u7&token=t7");
        // The game page, with the credentials as query parameters, must sit second from the end,
        // so exactly one URL was loaded after it.
        assertEquals(RecordingWebView.urls.size() - 2, game);
        // Codes other than the login code are only forwarded to the page; no new game page is
        // loaded.
        KlwSDK.getInstance().getResultCallback().onResult(9, new JSONObject().put("cpOrderNo", "c1"));
        waitFor(() -> RecordingWebView.urls.contains("javascript:clientresultcallback(9,{\"cpOrderNo\":\"c1\"})"));
    }

    @Test
    public void pageBridgeReachesTheSdk() throws Exception {
        KlwWebviewActivity activity = startShell();
        Object bridge = shadowOf(gameView(activity)).getJavascriptInterface("klw_client_h5_sdk");
        // Static SDK fields the bridge getters and the pay call read, set directly so the expected
        // values are known.
        KlwSDKConfig.sNewUid = "u1";
        KlwSDKConfig.sUserName = "player1";
        KlwSDKConfig.sDeviceCode = "dev9";
        String role = "{\"role_id\":\"r2\",\"role_name\":\"法师\",\"rolelevel\":10,\"server_id\":\"s3\",\"server_name\":\"三区\",\"role_createtime\":1600000000}";
        callBridge(bridge, "createRole", role);
        callBridge(bridge, "enterGame", role);
        callBridge(bridge, "roleUpLevel", role);
        // The three role calls each send one role report; waitFor is needed because they are
        // posted off the calling thread.
        waitFor(() -> server.requests("/klwsdk/log/role").size() == 3);
        Map<String, String> levelup = null;
        for (Map<String, String> report : server.requests("/klwsdk/log/role")) {
            // Keeps the last report whose type is levelup; the three calls differ only in that
            // type.
            levelup = "levelup".equals(report.get("type")) ? report : levelup;
        }
        assertEquals("r2", levelup.get("role_id"));
        assertEquals("法师", levelup.get("role_name"));
        // The page's rolelevel and role_createtime keys reach the server as role_level and
        // role_create_time, sent as strings.
        assertEquals("10", levelup.get("role_level"));
        assertEquals("1600000000", levelup.get("role_create_time"));

        // These values come from the shell's test configuration rather than from the static fields
        // set above.
        assertEquals("1001", callBridge(bridge, "getGameId"));
        assertEquals("kuailaiwan1", callBridge(bridge, "getChannelId"));
        assertEquals("cc.klw.app", callBridge(bridge, "getGamePkg"));
        assertEquals("1", callBridge(bridge, "getSdkPartnerid"));
        assertEquals("player1", callBridge(bridge, "getUserName"));
        assertEquals("dev9", callBridge(bridge, "getDeviceNumber"));
        // The battery level is read from the sticky ACTION_BATTERY_CHANGED broadcast, so one is
        // sent first; level 80 comes back as the string "80".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        assertEquals("80", callBridge(bridge, "getbatteryLevel"));

        callBridge(bridge, "copy", "GIFT-123", "已复制");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        callBridge(bridge, "pay", "{\"cp_bill\":\"cp9\",\"product_id\":\"p1\",\"product_name\":\"60钻石\",\"price\":6.5,\"extension\":\"ext\",\"notifyurl\":\"http://n\"}");
        String pay = PlatformUntilTest.getInstance().getData("pay", "");
        // The page's cp_bill reaches the recorded pay data as cpBill, the price keeps its decimal,
        // and the user id comes from sNewUid.
        assertTrue(pay, pay.contains("\"cpBill\":\"cp9\"") && pay.contains("\"price\":6.5") && pay.contains("\"userid\":\"u1\""));

        callBridge(bridge, "logout");
        // Logging out through the bridge clears the static user id to an empty string.
        assertEquals("", KlwSDKConfig.sNewUid);
    }

    @Test
    public void initFailureInitsAgainAndOfflineShowsTheNetDialog() throws Exception {
        // The server is down and slow, so the first init fails and the net message dialog is
        // waited for while the retry is still pending.
        server.setDown(true);
        server.settings.put("latency_ms", "400");
        KlwWebviewActivity activity = startShell();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof KsdkNetMessageDialog);
        server.setDown(false);
        server.settings.put("latency_ms", "0");
        // code 2 started a second init on its own, which now succeeds
        gameView(activity);
        // gameView waits for the shell to be ready; afterwards exactly one init is recorded at the
        // server.
        assertEquals(1, server.requests("/klwsdk/init").size());

        // Second half: a fresh SDK and cleared dialogs, so only a dialog from the next start can
        // pass the check.
        TestSupport.freshSdk();
        ShadowDialog.reset();
        // With no active network, the start shows the net message dialog at once, and the count
        // staying at one shows this start sent no init.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startShell();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof KsdkNetMessageDialog);
        assertEquals(1, server.requests("/klwsdk/init").size());
    }

    @Test
    public void failedPageShowsTheRetryViewAndBackAsksToExit() throws Exception {
        KlwWebviewActivity activity = startShell();
        WebView view = gameView(activity);
        LinearLayout host = activity.findViewById(ResourcesUtil.getViewID(activity, "fkweb_layout"));
        // Error code -2 with an offline description makes the client add the retry view beside the
        // web view, giving the host two children.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "offline", "http://127.0.0.1/");
        assertEquals(2, host.getChildCount());
        View retry = host.findViewById(ResourcesUtil.getViewID(activity, "fk_web_error_retry"));
        int reloads = shadowOf(view).getReloadInvocations();
        retry.performClick();
        // Tapping retry reloads the web view once and removes the retry view, leaving only the web
        // view.
        assertEquals(reloads + 1, shadowOf(view).getReloadInvocations());
        assertEquals(1, host.getChildCount());
        assertNull(host.findViewById(ResourcesUtil.getViewID(activity, "fk_web_error_retry")));

        activity.onBackPressed();
        // Back does not close the shell; it shows an exit confirmation dialog with the message
        // checked below.
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("您确定要退出游戏么?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dismissal is posted, so the main looper is idled before checking; the negative button
        // leaves the activity running.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void gameViewKeepsItsBridgeToTheGameSite() throws Exception {
        KlwWebviewActivity activity = startShell();
        WebView shown = gameView(activity);
        // The shown view forbids file URLs from reaching other origins and never loads mixed
        // content; a newly built KlwGameSystemWebView gets the same mixed-content mode.
        assertFalse(shown.getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, shown.getSettings().getMixedContentMode());
        KlwGameSystemWebView view = new KlwGameSystemWebView(activity);
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
        // A URL outside the game server is overridden and handed to another activity as its intent
        // data.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://other.example/pay"));
        assertEquals("http://other.example/pay", shadowOf(activity).getNextStartedActivity().getDataString());
        // A URL on the game server is loaded in the same view instead of leaving it.
        client.shouldOverrideUrlLoading(view, server.baseUrl() + "/game/next.html");
        assertEquals(server.baseUrl() + "/game/next.html", shadowOf(view).getLastLoadedUrl());

        boolean[] called = {false, false};
        // A bridge bundle with block name "b" and method "m"; onCallMethod records that it ran.
        view.addJavascriptBridge(new cc.klw.framework.utilsweb.SecurityJsBridgeBundle() {
            public String getJsBlockName() {
                return "b";
            }

            public String getMethodName() {
                return "m";
            }

            public void onCallMethod() {
                called[0] = true;
            }
        });
        // The prompt result's confirm callback sets the second flag, showing the page was answered
        // as well.
        android.webkit.JsPromptResult result = new android.webkit.JsPromptResult(r -> called[1] = true);
        // A prompt message of "local_js_bridge::" plus the method name, with the block name as
        // default value, is handled as a bridge call, so onJsPrompt returns true.
        assertTrue(shadowOf(view).getWebChromeClient().onJsPrompt(view, server.baseUrl() + "/game/index.html", "local_js_bridge::m", "b", result));
        assertTrue("the bridge ran and the page goes on", called[0] && called[1]);
    }

    @Test
    public void fileChooserAnswersThePageUpload() throws Exception {
        KlwWebviewActivity activity = startShell();
        gameView(activity);
        // The inner KlwGameX5WebView is the first child of the full_web_webview container.
        KlwGameX5WebView x5 = (KlwGameX5WebView) ((ViewGroup) TestSupport.view(activity.getWindow().getDecorView(), "full_web_webview")).getChildAt(0);
        // Its chrome client is private with no getter, so reflection reads it.
        java.lang.reflect.Field field = KlwGameX5WebView.class.getDeclaredField("chromeClient");
        field.setAccessible(true);
        android.net.Uri[] chosen = {null};
        ((com.tencent.smtt.sdk.WebChromeClient) field.get(x5)).openFileChooser(uri -> chosen[0] = uri, "*/*", "");
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A successful result carrying a content Uri must reach the page callback unchanged.
        shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://files/photo.png")));
        assertEquals("content://files/photo.png", String.valueOf(chosen[0]));
    }

    @Test
    public void loadingDialogShowsOnTheActivityThatAsks() {
        ActivityController<android.app.Activity> first = Robolectric.buildActivity(android.app.Activity.class).setup();
        // The first activity gets a dialog and is then destroyed, so a dialog still tied to it
        // could not be shown.
        KlwGameWebViewManager.getInstance().createDialog(first.get());
        first.pause().stop().destroy();
        android.app.Activity second = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        KlwGameWebViewManager.getInstance().createDialog(second);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The latest dialog must be showing and wrap the second activity as its base context, so
        // each call builds the dialog on the activity passed in.
        assertTrue(((android.content.ContextWrapper) dialog.getContext()).getBaseContext() == second);
    }
}
