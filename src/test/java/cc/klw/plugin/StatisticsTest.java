/*
 * Checks that the statistics plugins and the crash plugin are loaded and fed by the SDK when a
 * game runs through the H5 shell. Each test starts with a fresh SDK and the local GameServer. The
 * vendor classes record each call as a string in a static calls list, and the server records the
 * sync events posted to /sdk/sync/toutiao. registerLogInAndPay walks the shell from start to a
 * paid order. The server's adsSyncStatus and per-user heartbeat settings decide which plugins
 * receive register and pay, and tests match the recorded calls by exact text or by prefix.
 */
package cc.klw.plugin;

import static cc.klw.TestSupport.callBridge;
import static cc.klw.TestSupport.gameView;
import static cc.klw.TestSupport.launchNext;
import static cc.klw.TestSupport.pageGot;
import static cc.klw.TestSupport.startShell;
import static cc.klw.TestSupport.view;
import static cc.klw.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cc.klw.RecordingWebView;
import cc.klw.TestSupport;
import cc.klw.framework.KlwSDKConfig;
import cc.klw.framework.plugin.KlwCrashPlugin;
import cc.klw.framework.util.toutiaoOrder;
import cc.klw.h5.web.KlwWebviewActivity;
import cc.klw.plugin.stacrash.tencentcrash;
import cc.klw.sdk.plugin.addictionprevention.AlarmService;
import com.bytedance.applog.AppLog;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;
import com.zalnotec.android.tcsdk.mpay.JPay;
import stubserver.GameServer;

/** The statistics plugins (STAJAR and STAGLOBALJAR) and the crash plugin, through the shell and the real channel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class StatisticsTest {
    private GameServer server;
    /**
     * The page's JavaScript interface object, set in registerLogInAndPay and passed to callBridge
     * to make the page's calls.
     */
    private Object bridge;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        TestSupport.freshSdk();
        RecordingWebView.urls.clear();
        // Saved orders outlive a test, so they are removed before each run.
        toutiaoOrder.removeAllOrderId();
    }

    /** The vendor stand-ins keep their calls; the next test's application start adds its own before setUp. */
    @After
    public void forgetCalls() {
        AppLog.calls.clear();
        Tracking.calls.clear();
        GismSDK.calls.clear();
        TurboAgent.calls.clear();
        GDTAction.calls.clear();
    }

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    private List<Map<String, String>> events() {
        return server.requests("/sdk/sync/toutiao");
    }

    /**
     * A null key matches any event with that name; otherwise the field must equal value, which
     * must then be non-null.
     */
    private boolean event(String name, String key, String value) {
        for (Map<String, String> e : events()) {
            if (name.equals(e.get("event")) && (key == null || value.equals(e.get(key)))) {
                return true;
            }
        }
        return false;
    }

    private static boolean has(List<String> calls, String prefix) {
        for (String call : calls) {
            if (call.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** A first run through the shell: free register, login, then a role and a paid order from the page. */
    private void registerLogInAndPay() throws Exception {
        // Starts the shell and follows the screens it opens: the second launched activity is the
        // first-login screen, and the one after it is free registration.
        gameView(startShell());
        launchNext();
        Activity first = launchNext();
        view(first.getWindow().getDecorView(), "first_login_button2").performClick();
        Activity register = launchNext();
        view(register.getWindow().getDecorView(), "free_reg_OK").performClick();
        waitFor(() -> pageGot(3));
        // The interface the page calls is read from the shell's web view under the name
        // klw_client_h5_sdk.
        bridge = shadowOf(gameView(KlwWebviewActivity.getInstance())).getJavascriptInterface("klw_client_h5_sdk");
        String role = "{\"role_id\":\"r1\",\"role_name\":\"弓手\",\"rolelevel\":20,\"server_id\":\"s1\",\"server_name\":\"一区\"}";
        callBridge(bridge, "createRole", role);
        callBridge(bridge, "enterGame", role);
        callBridge(bridge, "roleUpLevel", role);
        Thread.sleep(2100);
        // The pay call opens two screens in turn; the second is the payment prepare screen.
        callBridge(bridge, "pay", "{\"cp_bill\":\"cp1\",\"product_id\":\"60\",\"product_name\":\"60钻石\",\"price\":6}");
        launchNext();
        Activity prepare = launchNext();
        // The outcome is set before the click, so the payment the click starts succeeds.
        JPay.setNextOutcome(JPay.Outcome.SUCCESS);
        view(prepare.getWindow().getDecorView(), "pt_prepare_pay_go_ailpay").performClick();
        waitFor(() -> pageGot(9));
    }

    @Test
    public void initStartsEachVendorSdkWithTheConfigIds() throws Exception {
        gameView(startShell());
        waitFor(() -> has(AppLog.calls, "init"));
        assertTrue(AppLog.calls.contains("init aid=164001 channel=klw_toutiao"));
        assertTrue(Tracking.calls.contains("init reyun-app-key kuailaiwan1"));
        assertTrue(GismSDK.calls.contains("init appID=1099 appName=cc.klw.app appChannel=kuailaiwan1"));
        assertTrue(has(TurboAgent.calls, "init 58001 klwgame kuailaiwan1"));
        assertTrue(TurboAgent.calls.contains("active"));
        assertTrue(GDTAction.calls.contains("init 1110001 gdt-secret"));
        waitFor(() -> event("init", "aid", "164001") && event("init", "kuaishou_appID", "58001"));
        // The first sync event carries the partner id as its channel.
        assertEquals(KlwSDKConfig.KLW_PARTNERID, events().get(0).get("channel"));
    }

    @Test
    public void syncedEventsReachEveryPlugin() throws Exception {
        // With adsSyncStatus 1, register and pay also go to AppLog and TurboAgent; the next test
        // runs without it.
        server.settings.put("adsSyncStatus", "1");
        registerLogInAndPay();
        assertTrue(AppLog.calls.contains("register method=guest success=true"));
        assertTrue(TurboAgent.calls.contains("register"));
        assertTrue(GDTAction.calls.contains("action REGISTER"));
        assertTrue(has(GismSDK.calls, "register success=true"));
        assertTrue(has(Tracking.calls, "register "));
        assertTrue(Tracking.calls.contains("login " + KlwSDKConfig.sNewUid));
        assertTrue(GDTAction.calls.contains("login 官方sdk true"));
        assertTrue(has(GDTAction.calls, "checkout 60钻石"));
        assertTrue(TurboAgent.calls.contains("createRole 弓手") && TurboAgent.calls.contains("upgradeRole 20"));
        assertTrue(GismSDK.calls.contains("role") && GismSDK.calls.contains("upgrade level=20"));
        // Awaited because the purchase report arrives later than the calls checked above.
        waitFor(() -> has(AppLog.calls, "purchase content=60钻石"));
        assertTrue(TurboAgent.calls.contains("pay 6.0"));
        assertTrue(has(GDTAction.calls, "action PURCHASE"));
        assertTrue(has(GismSDK.calls, "pay success=true amount=6.0 name=60钻石"));
        waitFor(() -> event("register", null, null) && event("pay", "amount", "6.0") && event("create_role", null, null));
    }

    @Test
    public void unsyncedRegisterAndPayStayOffToutiaoAndKuaishouAndTheOrderIsKeptForTheHeartbeat() throws Exception {
        // Without adsSyncStatus, AppLog and TurboAgent get no register or purchase while GismSDK
        // still gets register, and the paid order is saved instead.
        registerLogInAndPay();
        assertFalse(has(AppLog.calls, "register"));
        assertFalse(TurboAgent.calls.contains("register"));
        assertTrue(has(GismSDK.calls, "register"));
        assertFalse(has(AppLog.calls, "purchase"));
        assertFalse(has(TurboAgent.calls, "pay"));
        waitFor(() -> toutiaoOrder.queryOrderId() != null && toutiaoOrder.queryOrderId().size() == 1);

        // The heartbeat reply for this uid now carries adSync 1.
        server.settings.put("heart.adSync." + KlwSDKConfig.sNewUid, "1");
        // Drains the started-service intents, keeps the last one, and uses it to build and start
        // AlarmService by hand.
        Intent service = null;
        for (Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); next != null;
             next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            service = next;
        }
        Robolectric.buildService(AlarmService.class, service).create().startCommand(0, 1);
        waitFor(() -> has(AppLog.calls, "purchase content=60钻石"));
        assertEquals("1", server.requests("/klwsdk/partner/heart").get(0).get("adSync"));
        // After the heartbeat, the saved order has been reported and removed.
        assertTrue(toutiaoOrder.queryOrderId() == null || toutiaoOrder.queryOrderId().isEmpty());
    }

    @Test
    public void crashPluginIsLoadedByName() throws Exception {
        // crashPlugin is private and static, so it is read by reflection; an instance of
        // tencentcrash shows the plugin class was loaded by name. The two setters after it carry
        // no assertion and only have to run without throwing.
        Field plugin = KlwCrashPlugin.class.getDeclaredField("crashPlugin");
        plugin.setAccessible(true);
        assertTrue(plugin.get(null) instanceof tencentcrash);
        KlwCrashPlugin.getInstance().setUserSceneTag(1001);
        KlwCrashPlugin.getInstance().setUserId("u1");
    }
}
