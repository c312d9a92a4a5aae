/*
 * Drives the SDK's public calls the way a game's activity makes them, under Robolectric, against a
 * local GameServer that records each request by path and can be switched down. Each test starts
 * the server, resets the SDK through TestSupport.freshSdk, builds a resumed activity, registers a
 * TestSupport.Results as the result callback and calls onCreate; only then does it call init,
 * login, pay, role reports or the utility classes. Results collects the result codes the SDK
 * delivers, so tests wait for a code to appear rather than for a fixed time. Some tests call twice
 * in quick succession and expect the second call to be dropped. Others sleep just over two seconds
 * between calls that must both take effect.
 */
package cc.klw.openapi;

import static cc.klw.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cc.klw.TestSupport;
import cc.klw.framework.KlwSDKConfig;
import cc.klw.framework.bean.KlwPayParam;
import cc.klw.framework.bean.KlwRoleParam;
import cc.klw.framework.dialog.KsdkNetMessageDialog;
import cc.klw.framework.util.CheckStatusTask;
import cc.klw.framework.util.PlatformConfig;
import cc.klw.framework.util.checkOrderId;
import cc.klw.framework.util.klwHttp;
import org.xutils.x;
import stubserver.GameServer;

/** The SDK's own start and public calls, as a game makes them from its activity. */
@RunWith(RobolectricTestRunner.class)
public class KlwSDKTest {
    /**
     * Started for each test; setDown switches whether it answers, and requests(path) returns the
     * parameter maps it received on that path, in a list.
     */
    private GameServer server;
    private Activity activity;
    /**
     * Gathers every result the SDK hands to its callback: codes keeps arrival order, which
     * codes.get(0) relies on, and last(code) gives the payload of the latest result with that
     * code.
     */
    private final TestSupport.Results results = new TestSupport.Results();

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        TestSupport.freshSdk();
        activity = Robolectric.buildActivity(Activity.class).create().resume().get();
        // Registered before any SDK call so that every result of this test, including those from
        // onCreate and init, reaches results.
        KlwSDK.getInstance().setResultCallback(results);
        KlwSDK.getInstance().onCreate(activity);
    }

    @After
    public void tearDown() {
        // The server is stopped only after the whole class, so a test that left it down would make
        // the next test's requests fail.
        server.setDown(false);
    }

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    /**
     * Blocks until result code 1 or 2 arrives; the failure tests show 2 is what init gives with
     * the server down, so this helper serves both outcomes.
     */
    private void init() throws Exception {
        KlwSDK.getInstance().init(activity);
        waitFor(() -> results.codes.contains(1) || results.codes.contains(2));
    }

    @Test
    public void initReportsTheConfiguredIds() throws Exception {
        init();
        assertEquals(1, server.requests("/klwsdk/init").size());
        Map<String, String> sent = server.requests("/klwsdk/init").get(0);
        assertEquals("1001", sent.get("game_id"));
        assertEquals("1", sent.get("install"));
        assertEquals("1.00", sent.get("sdk_ver"));
        // Called again right after the first init; 300 ms later the server still holds one init
        // request, so the repeat sent nothing.
        KlwSDK.getInstance().init(activity);
        Thread.sleep(300);
        assertEquals("a second init within 2 s is dropped", 1, server.requests("/klwsdk/init").size());
        // The first result of the test is the init success, and its payload carries the configured
        // game, partner and channel ids.
        assertEquals(Integer.valueOf(1), results.codes.get(0));
        assertEquals("1001", results.last(1).getString("game_id"));
        assertEquals("1", results.last(1).getString("partner_id"));
        assertEquals("kuailaiwan1", results.last(1).getString("channel_id"));
        assertTrue(KlwSDKConfig.isNetwork);
    }

    @Test
    public void initFailureOffersRetryThatSucceedsOnceTheServerAnswers() throws Exception {
        // Down before init, so the request fails and the SDK reports 2 and shows its network
        // dialog.
        server.setDown(true);
        init();
        assertEquals(Integer.valueOf(2), results.codes.get(0));
        KsdkNetMessageDialog dialog = (KsdkNetMessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The retry button is found by the literal view id 1004, not by a resource id.
        Button retry = dialog.findViewById(1004);
        assertEquals("重试", retry.getText().toString());
        // The server must be up before the click, because the click reruns init at once; that
        // success then closes the dialog.
        server.setDown(false);
        retry.performClick();
        waitFor(() -> results.codes.contains(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void connectivityBroadcastRunsInitAgainWhileOffline() throws Exception {
        server.setDown(true);
        init();
        server.setDown(false);
        // Waits past two seconds after the failed init so the broadcast is not dropped as a
        // repeat; while the SDK is still offline, the broadcast reruns init, which now succeeds.
        Thread.sleep(2100);
        activity.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> results.codes.contains(1));
        // Count taken after the recovery; the next two broadcasts, one at once and one more than
        // two seconds later, must not raise it.
        int inits = server.requests("/klwsdk/init").size();
        activity.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Thread.sleep(2100);
        activity.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Thread.sleep(300);
        // Runs whatever the broadcasts posted to the main looper before counting, so a delayed
        // init would be caught.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("once online, the broadcast starts no init", inits, server.requests("/klwsdk/init").size());
    }

    @Test
    public void loginLogoutAndPayRepeatsWithinTwoSecondsAreDropped() throws Exception {
        // Two logins in a row start the account activity once; the loop drains every
        // started-activity intent to count them.
        KlwSDK.getInstance().login();
        KlwSDK.getInstance().login();
        int screens = 0;
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            screens++;
        }
        assertEquals("one account SDK start", 1, screens);
        // Likewise, a second logout gives no second result code 7.
        KlwSDK.getInstance().logout();
        KlwSDK.getInstance().logout();
        assertEquals(1, java.util.Collections.frequency(results.codes, 7));
        KlwPayParam first = new KlwPayParam();
        first.setCpBill("first");
        KlwPayParam second = new KlwPayParam();
        second.setCpBill("second");
        // Only the first of two pays goes through: the data stored under the key pay holds cpBill
        // first, as JSON.
        KlwSDK.getInstance().pay(first);
        KlwSDK.getInstance().pay(second);
        assertTrue(cc.klw.framework.util.PlatformUntilTest.getInstance().getData("pay", "").contains("\"cpBill\":\"first\""));
    }

    @Test
    public void emptyGameIdShowsTheExitOnlyDialog() throws Exception {
        // An empty game id set before init makes init stop at a dialog instead of sending a
        // request.
        PlatformConfig.getInstance().setData("KLW_GAMEID", "");
        KlwSDK.getInstance().init(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button is hidden, so the negative button is the only way out of the dialog.
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertTrue(server.requests("/klwsdk/init").isEmpty());
    }

    /**
     * Fixed id, name and server; only the level varies. The create-report checks compare these
     * values field by field.
     */
    private static KlwRoleParam role(int level) {
        KlwRoleParam role = new KlwRoleParam();
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel(level);
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleCreateTime(1700000000);
        return role;
    }

    @Test
    public void roleReportsReachTheServerAfterLogin() throws Exception {
        // No uid yet, so nothing is sent; the 300 ms sleep gives an asynchronous send time to show
        // up if one were made.
        KlwSDK.getInstance().createRole(role(1));
        Thread.sleep(300);
        assertTrue("nothing is reported before login", server.requests("/klwsdk/log/role").isEmpty());
        // Setting sNewUid directly lets reports through, and this uid is sent as user_id.
        KlwSDKConfig.sNewUid = "u1";
        KlwSDK.getInstance().createRole(role(1));
        KlwSDK.getInstance().enterGame(role(1));
        KlwSDK.getInstance().roleUpLevel(role(12));
        KlwSDK.getInstance().roleUpLevel(role(15));
        // Four calls give three reports: create, enter and one level-up. The check for levelup:15
        // shows that the level 12 call is the one not sent.
        waitFor(() -> server.requests("/klwsdk/log/role").size() == 3);
        List<String> types = new ArrayList<String>();
        for (Map<String, String> r : server.requests("/klwsdk/log/role")) {
            types.add(r.get("type") + ":" + r.get("role_level"));
        }
        assertTrue(types.contains("create:1"));
        assertTrue(types.contains("enter:1"));
        assertTrue("KLW_MULEIPLE: only levels that divide by 5", types.contains("levelup:15"));
        Map<String, String> create = null;
        // Picks the create report out of the three, whatever order they arrived in.
        for (Map<String, String> report : server.requests("/klwsdk/log/role")) {
            create = "create".equals(report.get("type")) ? report : create;
        }
        assertEquals("u1", create.get("user_id"));
        assertEquals("勇者", create.get("role_name"));
        assertEquals("s1", create.get("server_id"));
        assertEquals("一区", create.get("server_name"));
        assertEquals("1700000000", create.get("role_create_time"));
    }

    @Test
    public void orderCheckGivesNineOncePaidAndElevenOtherwise() throws Exception {
        // DELAY is static; lowering it to 200 shortens the wait inside the order check so the
        // results arrive within waitFor.
        CheckStatusTask.DELAY = 200;
        KlwPayParam pay = new KlwPayParam();
        pay.setCpBill("cp1");
        pay.setPrice(6);
        pay.setCreteTime(System.currentTimeMillis());
        // Stores order o1 with its pay data under the app context; queryOrderId reads it back by
        // id.
        checkOrderId.addOrderId(x.app(), "o1", pay);
        assertEquals("cp1", checkOrderId.queryOrderId(x.app(), "o1").getCpBill());
        // These two calls ask the server about o1; the server has not marked it paid, so code 11
        // arrives.
        checkOrderId.checkOderIdStatus();
        checkOrderId.checkState();
        waitFor(() -> results.codes.contains(11));
        assertEquals("o1", server.requests("/klwsdk/checkpay").get(0).get("order_id"));
        // the background re-check of the newest order
        waitFor(() -> server.requests("/klwsdk/checkpay").size() == 2);
        // Once the server marks it paid, another checkState gives code 9.
        server.markPaid("o1");
        checkOrderId.checkState();
        waitFor(() -> results.codes.contains(9));
    }

    @Test
    public void showLogoCallsBackAfterItsTime() throws Exception {
        List<String> answers = new ArrayList<String>();
        // The first call names an asset the test expects to exist and gets SHOW_LOGO_END_WITH_LOGO
        // after its 1000 ms; the second names a missing file, still calls back, and gives
        // SHOW_LOGO_END_WITHOUT_LOGO.
        KlwSDK.getInstance().showLogo(activity, "klwsdk_splash.png", 1000, (code, status) -> answers.add(code));
        waitFor(() -> !answers.isEmpty());
        assertEquals("SHOW_LOGO_END_WITH_LOGO", answers.get(0));
        KlwSDK.getInstance().showLogo(activity, "missing.png", 1000, (code, status) -> answers.add(code));
        waitFor(() -> answers.size() == 2);
        assertEquals("SHOW_LOGO_END_WITHOUT_LOGO", answers.get(1));
    }

    @Test
    public void qqGroupNeedsTheInitKey() throws Exception {
        // Without an init that returned qkey, the join option is off.
        assertFalse(KlwSDK.getInstance().isShowJoinQQGroup());
        // The server puts qkey in its init reply; the key ends the launched link URL-encoded, so
        // k=abc123 appears as k%3Dabc123.
        server.settings.put("qkey", "abc123");
        init();
        assertTrue(KlwSDK.getInstance().isShowJoinQQGroup());
        assertTrue(KlwSDK.getInstance().joinQQGroup());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        assertTrue(started.getDataString().endsWith("k%3Dabc123"));
    }

    @Test
    public void signFollowsTheSortedPairsAndTheChannelKey() throws Exception {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("b", "2");
        params.put("a", "1");
        // c is null and sign is set. The expected a=1&b=2 shows that both are left out, that pairs
        // follow key order, and that the channel key is appended with no separator.
        params.put("c", null);
        params.put("sign", "old");
        assertEquals(GameServer.sign(Map.of("a", "1", "b", "2"), klwHttp.Key), klwHttp.createSign("UTF-8", params));
        assertEquals(md5("a=1&b=2YOUR_CHANNEL_KEY"), klwHttp.createSign("UTF-8", params));
        // A null value in the first pair is written as a=null rather than skipped, unlike the null
        // c above.
        TreeMap<String, String> firstNull = new TreeMap<String, String>();
        firstNull.put("a", null);
        firstNull.put("b", "2");
        assertEquals("the first pair is kept even when empty", md5("a=null&b=2YOUR_CHANNEL_KEY"), klwHttp.createSign("UTF-8", firstNull));
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, two digits per byte, to build the expected signs.
     */
    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    @Test
    public void channelIdPrecedence() {
        KlwSDKConfig config = KlwSDKConfig.getInstance();
        // loadConfig sets the channel from the config file and saves it to the klwSdkData
        // preferences under klwsdkchannel.
        config.loadConfig(x.app());
        assertEquals("the config's channel wins", "kuailaiwan1", KlwSDKConfig.KLW_CHANNEL_ID);
        assertEquals("kuailaiwan1", x.app().getSharedPreferences("klwSdkData", 0).getString("klwsdkchannel", null));
        // loadChannelConfig keeps a channel that is already set, ch9 here, over the config's; a
        // later loadConfig puts the config's value back.
        PlatformConfig.getInstance().setData("KLW_CHANNEL_ID", "ch9");
        config.loadChannelConfig(x.app());
        assertEquals("a channel already set wins", "ch9", KlwSDKConfig.KLW_CHANNEL_ID);
        config.loadConfig(x.app());
        assertEquals("until the config file is read again", "kuailaiwan1", KlwSDKConfig.KLW_CHANNEL_ID);
    }

    @Test
    public void plainSendSignsWithTheKeyAndSendsItNot() throws Exception {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("order_id", "o7");
        // sign_key carries the server's key; the request the server receives does not contain it.
        params.put("sign_key", server.settings.get("key"));
        new cc.klw.framework.util.KlwHttpApi().send(cc.klw.framework.util.KlwHttpApi.ProxySdkHttpMethod.POST,
                klwHttp.SDK_ORDERCHECK, params, null);
        waitFor(() -> server.requests("/klwsdk/checkpay").size() == 1);
        assertFalse(server.requests("/klwsdk/checkpay").get(0).containsKey("sign_key"));
    }

    @Test
    public void twoPaidOrdersInOneReplyAreBothUploaded() throws Exception {
        // Both orders are stored locally and marked paid on the server before the check.
        for (String id : new String[]{"p1", "p2"}) {
            KlwPayParam pay = new KlwPayParam();
            pay.setOrderID(id);
            pay.setProductName("n-" + id);
            pay.setPrice(6);
            pay.setCreteTime(System.currentTimeMillis());
            checkOrderId.addOrderId(x.app(), id, pay);
            server.markPaid(id);
        }
        // Cleared so that only calls from this check are matched.
        com.gism.sdk.GismSDK.calls.clear();
        // Checks p1 with the comma-separated list p1,p2; both product names reaching GismSDK show
        // that every paid order in the one reply is uploaded, not only p1.
        checkOrderId.checkOrderIdStatusForSetGamePayment(x.app(), "p1", "p1,p2");
        waitFor(() -> String.valueOf(com.gism.sdk.GismSDK.calls).contains("name=n-p1")
                && String.valueOf(com.gism.sdk.GismSDK.calls).contains("name=n-p2"));
    }

    @Test
    public void userCacheKeepsEachValueUnderItsOwnName() throws Exception {
        cc.klw.framework.util.UserData user = new cc.klw.framework.util.UserData();
        // Int setters, string getters: 5 and 7 come back as the strings 5 and 7.
        user.setUid(5);
        user.setTime(7);
        assertEquals("5", user.getUid());
        assertEquals("7", user.getTime());
        // The first argument is the login type, read back as the string 2.
        cc.klw.framework.util.UserDateCacheUtil.saveThirdLoginUser(2, "u", "n", "t", "s", "nick");
        assertEquals("2", cc.klw.framework.util.UserDateCacheUtil.getLoginType(x.app()));
        cc.klw.framework.util.UserDateCacheUtil.setCanAutoLogin(false);
        cc.klw.framework.util.UserDateCacheUtil.setUserCenterCanWord(x.app(), true);
        assertTrue(cc.klw.framework.util.UserDateCacheUtil.getUserCenterCanWord(x.app()));
        // initURL rebuilds the static endpoint URLs from KLW_URL, so each setData needs an initURL
        // after it; the base URL is then restored so later tests reach the local server.
        PlatformConfig.getInstance().setData("KLW_URL", "http://host.example");
        klwHttp.initURL();
        assertTrue(klwHttp.SDK_PARTNER_TOPLATUSER.startsWith("http://host.example/"));
        PlatformConfig.getInstance().setData("KLW_URL", server.baseUrl());
        klwHttp.initURL();
    }

    @Test
    public void toastsShowFromTheApplication() throws Exception {
        // Shown from the application context, not an activity; waitFor covers a toast that is
        // posted to the main thread.
        cc.klw.framework.util.ToastUtil.showToast(x.app(), "hello");
        waitFor(() -> "hello".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void toutiaoOrdersOfTheLocalDayStay() throws Exception {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // a zone whose date differs from UTC's at this hour
        int utcHour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        // Etc/GMT+12 is twelve hours behind UTC and Etc/GMT-14 fourteen ahead. At UTC 05:00 the
        // local time is 17:00 of the day before; at UTC 15:00 it is 05:00 of the next day. Either
        // way, a day check done in UTC would disagree with the local one.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(utcHour < 12 ? "Etc/GMT+12" : "Etc/GMT-14"));
        try {
            cc.klw.framework.util.toutiaoOrder.removeAllOrderId();
            for (String id : new String[]{"today", "yesterday"}) {
                KlwPayParam pay = new KlwPayParam();
                pay.setOrderID(id);
                // The second order is exactly 24 hours older, so it falls on the previous local
                // day in any zone.
                pay.setCreteTime(System.currentTimeMillis() - ("today".equals(id) ? 0 : 24L * 3600 * 1000));
                cc.klw.framework.util.toutiaoOrder.addOrderId(id, pay);
            }
            // Only the order dated on the local today should remain.
            cc.klw.framework.util.toutiaoOrder.removeNotTodayOrder();
            assertEquals(java.util.Collections.singleton("today"), cc.klw.framework.util.toutiaoOrder.queryOrderId().keySet());
        } finally {
            // The default zone is JVM-wide, so it is put back even when an assertion fails.
            java.util.TimeZone.setDefault(zone);
        }
    }
}
