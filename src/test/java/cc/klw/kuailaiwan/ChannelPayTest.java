/*
 * Drives a payment started by the game page, or by the SDK pay plugin, through the channel plugin
 * and the account SDK's pay screens against the stub servers. Each test logs player1 in through
 * the shell, makes the page call pay, and passes the init and prepare screens. It then chooses a
 * pay button and checks the server requests and the code the page receives (9 paid, 11 failed, 13
 * cancelled). JPay's outcome is reset to cancel before each test and set per attempt inside the
 * tests.
 */
package cc.klw.kuailaiwan;

import static cc.klw.TestSupport.callBridge;
import static cc.klw.TestSupport.gameView;
import static cc.klw.TestSupport.launchNext;
import static cc.klw.TestSupport.startShell;
import static cc.klw.TestSupport.view;
import static cc.klw.TestSupport.tap;
import static cc.klw.TestSupport.text;
import static cc.klw.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cc.klw.RecordingWebView;
import cc.klw.TestSupport;
import cc.klw.framework.bean.KlwPayParam;
import cc.klw.h5.web.KlwWebviewActivity;
import cc.klw.sdk.plugin.pay.CDSdkPayPlugin;
import com.zalnotec.android.tcsdk.mpay.JPay;
import com.zalnotec.android.tcsdk.mpay.wxpay.WXPay;
import com.zalnotec.android.tcsdk.ui.KsdkFirstLoginActivity;
import com.zalnotec.android.tcsdk.ui.KsdkInitActivity;
import com.zalnotec.android.tcsdk.uipay.KsdkPTPrepareActivity;
import com.zalnotec.android.tcsdk.uipay.KsdkPayInitActivity;
import com.zalnotec.android.tcsdk.uipay.KsdkPaySMActivity;
import stubserver.GameServer;

/** The game's pay call from the page, through the channel plugin and the account SDK's pay screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class ChannelPayTest {
    /**
     * One order with role and server fields; the prepare screen shows the role and server names
     * taken from it.
     */
    private static final String PAY = "{\"cp_bill\":\"cp77\",\"product_id\":\"p60\",\"product_name\":\"60钻石\",\"price\":6.5,"
            + "\"role_id\":\"r1\",\"role_name\":\"勇者\",\"rolelevel\":3,\"server_id\":\"s1\",\"server_name\":\"一区\",\"extension\":\"ext9\"}";
    private GameServer server;
    private Object bridge;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        TestSupport.freshSdk();
        RecordingWebView.urls.clear();
        JPay.setNextOutcome(JPay.Outcome.CANCEL);
        server.accounts.addUser("player1", "pass123");
    }

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    /** What the page got last for a code, or null. */
    private static JSONObject pageGot(int code) throws Exception {
        JSONObject got = null;
        String prefix = "javascript:clientresultcallback(" + code + ",";
        for (String url : RecordingWebView.urls) {
            if (url.startsWith(prefix)) {
                // The JSON lies between the prefix and the closing parenthesis. Later matches
                // overwrite earlier ones, so the last result for the code wins.
                got = new JSONObject(url.substring(prefix.length(), url.length() - 1));
            }
        }
        return got;
    }

    private void logIn() throws Exception {
        // Logs in through the shell and keeps the page's bridge object for the pay calls.
        bridge = shadowOf(gameView(TestSupport.shellLogIn("player1", "pass123"))).getJavascriptInterface("klw_client_h5_sdk");
        Thread.sleep(2100);
    }

    /** The page pays; returns the prepare screen. */
    private Activity pay() throws Exception {
        callBridge(bridge, "pay", PAY);
        // Each pay first passes KsdkPayInitActivity and then opens the prepare screen.
        assertTrue(launchNext() instanceof KsdkPayInitActivity);
        Activity prepare = launchNext();
        assertTrue(prepare instanceof KsdkPTPrepareActivity);
        return prepare;
    }

    @Test
    public void payOpensThePrepareScreen() throws Exception {
        server.settings.put("payList", "alipay,native");
        // A discount of "8" turns the 6.5 price into 6.5 × 0.8 = 5.20, the shown amount, while the
        // order and prepare requests still carry 6.5.
        server.settings.put("discount", "8");
        logIn();
        Activity prepare = pay();
        Map<String, String> order = server.requests("/klwsdk/partner/order/").get(0);
        assertEquals("cp77", order.get("cp_bill"));
        assertEquals("6.5", order.get("money"));
        assertEquals("6.5", server.accounts.requests("/sdk/v2/pay/prepare").get(0).get("productPrice"));
        assertEquals("60钻石", text(prepare, "pt_prepare_textview_productName"));
        assertEquals("5.20元", text(prepare, "pt_prepare_textview_orderAmount"));
        assertEquals("勇者", text(prepare, "pt_prepare_textView_roleName"));
        assertEquals("一区", text(prepare, "pt_prepare_textView_serverName"));
        // The payList "alipay,native" shows the ailpay and sm buttons and hides the wxpay button.
        assertEquals(View.VISIBLE, view(prepare.getWindow().getDecorView(), "pt_prepare_pay_go_ailpay").getVisibility());
        assertEquals(View.VISIBLE, view(prepare.getWindow().getDecorView(), "pt_prepare_pay_go_sm").getVisibility());
        assertEquals(View.GONE, view(prepare.getWindow().getDecorView(), "pt_prepare_pay_go_wxpay").getVisibility());

        // Closing the prepare screen reports 13 to the page and finishes the screen.
        tap(prepare, "pt_prepare_closed");
        waitFor(() -> pageGot(13) != null);
        assertTrue(prepare.isFinishing());
    }

    @Test
    public void alipayCancelFailAndSuccess() throws Exception {
        logIn();
        Activity prepare = pay();
        tap(prepare, "pt_prepare_pay_go_ailpay");
        waitFor(() -> pageGot(13) != null);
        // A cancelled pay also sends an order cancel, and the server then marks that trade as
        // cancelled.
        waitFor(() -> server.accounts.requests("/sdk/order/cancel").size() == 1);
        String cancelled = server.accounts.requests("/sdk/order/cancel").get(0).get("outTradeNo");
        assertEquals("cancelled", server.accounts.paymentStatus(cancelled));
        // The request handed to JPay names the same trade number that was cancelled.
        assertTrue(JPay.getLastRequest().contains("out_trade_no=" + cancelled));

        JPay.setNextOutcome(JPay.Outcome.ERROR);
        tap(prepare, "pt_prepare_pay_go_ailpay");
        // The prepare screen stays open after a failure, so the same screen is tapped again.
        waitFor(() -> pageGot(11) != null);

        JPay.setNextOutcome(JPay.Outcome.SUCCESS);
        tap(prepare, "pt_prepare_pay_go_ailpay");
        waitFor(() -> pageGot(9) != null);
        JSONObject paid = pageGot(9);
        // A successful pay reports the page's cp_bill as cpOrderNo, with extension and amount as
        // strings, and closes the prepare screen.
        assertEquals("cp77", paid.getString("cpOrderNo"));
        assertEquals("ext9", paid.getString("extension"));
        assertEquals("6.5", paid.getString("amount"));
        assertTrue(prepare.isFinishing());
    }

    @Test
    public void wechatH5PaysOnlyWhenTheQuerySaysPaid() throws Exception {
        logIn();
        tap(pay(), "pt_prepare_pay_go_wxpay");
        Activity wx = launchNext();
        assertTrue(wx instanceof WXPay);
        WebView page = view(wx.getWindow().getDecorView(), "wx_mweb_webview");
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The WXPay screen loads the stub server's mweb page, whose no parameter is the order
        // number.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.baseUrl() + "/pay/mweb?no="));
        // Pausing and resuming the WXPay screen makes it query the order; while unpaid the page
        // gets 11.
        TestSupport.lastController.pause().resume();
        waitFor(() -> pageGot(11) != null);

        Thread.sleep(2100);
        tap(pay(), "pt_prepare_pay_go_wxpay");
        Activity wx2 = launchNext();
        WebView page2 = view(wx2.getWindow().getDecorView(), "wx_mweb_webview");
        waitFor(() -> shadowOf(page2).getLastLoadedUrl() != null);
        // The order number taken from the loaded URL is marked paid, so the next query reports 9.
        server.accounts.markPaid(shadowOf(page2).getLastLoadedUrl().replaceAll(".*no=", ""));
        TestSupport.lastController.pause().resume();
        waitFor(() -> pageGot(9) != null);

        // a query that meets no server is told to the game as a failure
        Thread.sleep(2100);
        tap(pay(), "pt_prepare_pay_go_wxpay");
        Activity wx3 = launchNext();
        WebView page3 = view(wx3.getWindow().getDecorView(), "wx_mweb_webview");
        waitFor(() -> shadowOf(page3).getLastLoadedUrl() != null);
        // Earlier 11 results stay in the record, so the count is taken first and only a new
        // failure passes.
        int failures = TestSupport.pageResults("11,");
        server.setDown(true);
        TestSupport.lastController.pause().resume();
        waitFor(() -> TestSupport.pageResults("11,") > failures);
        server.setDown(false);
    }

    @Test
    public void wechatAppWithoutThePluginInstallsIt() throws Exception {
        // With wx set to "APP", the wxpay button needs a separate plugin package, and the shell
        // starts its install instead.
        server.settings.put("wx", "APP");
        logIn();
        tap(pay(), "pt_prepare_pay_go_wxpay");
        Intent install = null;
        long end = System.currentTimeMillis() + 10000;
        // Idles the main looper for up to ten seconds until an activity is started with the APK
        // MIME type; other started activities are skipped.
        while (install == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            install = next != null && "application/vnd.android.package-archive".equals(next.getType()) ? next : null;
        }
        assertNotNull(install);
        assertTrue(install.getData().toString().endsWith("TCSDKWXPay.apk"));
        assertTrue("the copy stays in the app's own files", install.getData().getPath().contains(RuntimeEnvironment.getApplication().getFilesDir().getPath()));
    }

    @Test
    public void scanPayChecksTheOrderWhenClosed() throws Exception {
        logIn();
        tap(pay(), "pt_prepare_pay_go_sm");
        Activity qr = launchNext();
        assertTrue(qr instanceof KsdkPaySMActivity);
        for (String id : new String[]{"pay_sm_alipay", "pay_sm_wxpay"}) {
            ImageView image = view(qr.getWindow().getDecorView(), id);
            // Both QR images must hold a bitmap with nonzero width.
            assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
        }
        server.accounts.markPaid(qr.getIntent().getStringExtra("no"));
        tap(qr, "pay_sm_closed");
        // The order is checked after closing; idling two seconds of looper time lets it run before
        // the page result is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> pageGot(9) != null);
        // The check is sent for the order number the QR screen received in its intent.
        assertEquals(qr.getIntent().getStringExtra("no"), server.accounts.requests("/sdk/v3/pay/check").get(0).get("order_id"));
    }

    @Test
    public void payBeforeLoginStartsLogin() throws Exception {
        KlwWebviewActivity shell = startShell();
        // Not logged in: the shell starts the login flow on its own, so its screens are consumed
        // here before paying.
        Object page = shadowOf(gameView(shell)).getJavascriptInterface("klw_client_h5_sdk");
        assertTrue(launchNext() instanceof KsdkInitActivity);
        // the init screen's answer opens the first-run chooser; waited for, it cannot come between the pay and its login
        assertTrue(launchNext() instanceof KsdkFirstLoginActivity);
        callBridge(page, "pay", PAY);
        // Paying without a login starts the login again, and no partner order reaches the server.
        assertTrue(launchNext() instanceof KsdkInitActivity);
        assertTrue(server.requests("/klwsdk/partner/order/").isEmpty());
    }

    @Test
    public void sdkPayPluginGoesTheSameWay() throws Exception {
        logIn();
        KlwPayParam param = new KlwPayParam();
        param.setProductName("月卡");
        param.setPrice(30);
        param.setCpBill("cp88");
        // The SDK pay plugin leads to the same pay screens as the page's pay call.
        CDSdkPayPlugin.getInstance().pay(param);
        assertTrue(launchNext() instanceof KsdkPayInitActivity);
        Activity prepare = launchNext();
        JPay.setNextOutcome(JPay.Outcome.ERROR);
        tap(prepare, "pt_prepare_pay_go_ailpay");
        waitFor(() -> pageGot(11) != null);
        JPay.setNextOutcome(JPay.Outcome.SUCCESS);
        tap(prepare, "pt_prepare_pay_go_ailpay");
        waitFor(() -> pageGot(9) != null);
        // A price set as 30 reaches the prepare request as "30.0".
        assertEquals("30.0", server.accounts.requests("/sdk/v2/pay/prepare").get(0).get("productPrice"));
    }
}
