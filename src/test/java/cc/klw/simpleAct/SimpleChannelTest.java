/*
 * Robolectric tests of the simple test channel, run through the shell. setUp selects
 * simpleUserPlugin and simplePPlugin as the login and pay plugins by writing LOGINJAR and PAYJAR
 * into PlatformConfig and rebuilding the KlwUser and KlwPay singletons; the After method selects
 * empty names again. Tests start the shell and wait for the channel's login dialog. They then work
 * its views through helpers that walk the view tree (find, tapText, floatBall, logIn), and check
 * what the stub server received, which toasts appeared and which results the game page got. The
 * pay tests depend on CheckStatusTask.DELAY, a static value that one test shortens and restores.
 */
package cc.klw.simpleAct;

import static cc.klw.TestSupport.callBridge;
import static cc.klw.TestSupport.gameView;
import static cc.klw.TestSupport.pageGot;
import static cc.klw.TestSupport.pageResults;
import static cc.klw.TestSupport.startShell;
import static cc.klw.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.klw.RecordingWebView;
import cc.klw.TestSupport;
import cc.klw.framework.KlwSDKConfig;
import cc.klw.framework.callback.KlwResultCallback;
import cc.klw.framework.plugin.KlwPay;
import cc.klw.framework.plugin.KlwUser;
import cc.klw.framework.util.CheckStatusTask;
import cc.klw.framework.util.PlatformConfig;
import cc.klw.h5.web.KlwWebviewActivity;
import cc.klw.openapi.KlwSDK;
import cc.klw.simpleAct.myapplication.dialog.CheckDataDialog;
import cc.klw.simpleAct.myapplication.view.LoginView;
import cc.klw.simpleAct.plugin.simpleUserPlugin;
import stubserver.GameServer;

/** The simple test channel, chosen by config (LOGINJAR simpleUserPlugin, PAYJAR simplePPlugin), through the shell. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class SimpleChannelTest {
    /**
     * Started before each test; markPaid, setDown and orders steer and inspect its pay handling.
     */
    private GameServer server;

    /** The channel plugins as a config naming the simple channel loads them. */
    private static void chooseChannel(String login, String pay) throws Exception {
        PlatformConfig.getInstance().setData("LOGINJAR", login);
        PlatformConfig.getInstance().setData("PAYJAR", pay);
        for (Class<?> facade : new Class<?>[]{KlwUser.class, KlwPay.class}) {
            Field instance = facade.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        KlwUser.getInstance().init();
        KlwPay.getInstance().init();
    }

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        TestSupport.freshSdk();
        RecordingWebView.urls.clear();
        server.accounts.addUser("player01", "secret1");
        chooseChannel("cc.klw.simpleAct.plugin.simpleUserPlugin", "cc.klw.simpleAct.plugin.simplePPlugin");
        // A static flag that the float panel's "切换退出窗口" row toggles, so each test starts from
        // true.
        simpleUserPlugin.UseSdkBackPressed = true;
    }

    /** The next application start loads the shipped config's channel again. */
    @After
    public void shippedChannel() throws Exception {
        chooseChannel("", "");
    }

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    /**
     * Depth-first in child order, adding the root itself when it matches. Results therefore follow
     * layout order, and out is returned so calls can be nested.
     */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /** Taps the row or button that shows the text (the last one, below a tab or title of the same text). */
    private static void tapText(View root, String text) {
        View target = null;
        for (TextView view : find(root, TextView.class, new ArrayList<TextView>())) {
            // Keeps the last matching view, so a row below a tab or title with the same text wins.
            target = text.equals(view.getText().toString()) ? view : target;
        }
        // A text often sits inside a clickable row, so the walk climbs parents to the first view
        // with a click listener.
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    private static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The shell after init: the simple channel's login dialog is up. */
    private KlwWebviewActivity shell() throws Exception {
        KlwWebviewActivity shell = startShell();
        gameView(shell);
        // Init is done once the latest dialog holds a LoginView.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !find(latestDialog(), LoginView.class, new ArrayList<LoginView>()).isEmpty());
        return shell;
    }

    /** The channel's float ball, the image that sits right on the shell's window. */
    private static ImageView floatBall(KlwWebviewActivity shell) {
        ImageView ball = null;
        for (ImageView view : find(shell.getWindow().getDecorView(), ImageView.class, new ArrayList<ImageView>())) {
            // Keeps the last ImageView added directly to the decor view; null if there is none.
            ball = view.getParent() == shell.getWindow().getDecorView() ? view : ball;
        }
        return ball;
    }

    private void logIn(String user, String password) {
        // The first two EditTexts in layout order are taken as user name and password.
        List<EditText> fields = find(latestDialog(), EditText.class, new ArrayList<EditText>());
        fields.get(0).setText(user);
        fields.get(1).setText(password);
        tapText(latestDialog(), "登录");
    }

    @Test
    public void initShowsTheFloatPanelAndItsRowsWork() throws Exception {
        KlwWebviewActivity shell = shell();
        ImageView ball = floatBall(shell);
        assertNotNull(ball);
        ball.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CheckDataDialog);
        tapText(latestDialog(), "测试数据");
        String report = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The report lists each interface call; init shows true, while pay shows it was not
        // called, as no pay has happened yet.
        assertTrue(report, report.contains("----init-----\n初始化接口调用:\ntrue"));
        assertTrue(report, report.contains("----pay-----\n游戏调用支付接口记录, 记录最后一次支付数据,必接:\n未调用"));

        ball.performClick();
        tapText(latestDialog(), "切换退出窗口");
        // The row flips the static flag from the true set in setUp.
        assertFalse(simpleUserPlugin.UseSdkBackPressed);

        ball.performClick();
        tapText(latestDialog(), "切换帐号");
        waitFor(() -> "暂时没开放切换帐号".equals(ShadowToast.getTextOfLatestToast()));

        ball.performClick();
        tapText(latestDialog(), "阻塞游戏界面注销界面");
        // Intents are skipped until the one for the blocking logout screen, which is then built by
        // hand.
        Intent blocking = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!blocking.getComponent().getClassName().equals(simpleActivity.class.getName())) {
            blocking = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        Activity logoutScreen = Robolectric.buildActivity(simpleActivity.class, blocking).setup().get();
        tapText(logoutScreen.getWindow().getDecorView(), "注销");
        // Logging out from that screen gives the page result 7 and finishes the screen.
        waitFor(() -> pageGot(7));
        assertTrue(logoutScreen.isFinishing());

        RecordingWebView.urls.clear();
        ball.performClick();
        tapText(latestDialog(), "注销");
        waitFor(() -> pageGot(7));
    }

    @Test
    public void loginDialogChecksAndLogsIn() throws Exception {
        shell();
        logIn("abc", "secret1");
        // "abc" is shorter than 6 characters, so the dialog rejects it with a toast before any
        // request.
        waitFor(() -> "用户名过短，用户名为6-12个字母或数字".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(300);
        // 300 ms of grace shows that no login request reached the server.
        assertTrue(server.requests("/klwsdk/user/login").isEmpty());

        Thread.sleep(2100);
        KlwSDK.getInstance().login();
        // The wrong password reaches the server and the page gets result 4.
        logIn("player01", "wrong99");
        waitFor(() -> pageGot(4));

        Thread.sleep(2100);
        KlwSDK.getInstance().login();
        logIn("player01", "secret1");
        waitFor(() -> pageGot(3));
        assertEquals(server.accounts.account("player01").userId, KlwSDKConfig.sNewUid);
        // The game page is reloaded with the new uid and token as query parameters.
        assertTrue(RecordingWebView.urls.contains(server.baseUrl() + "/game/index.html?userid=" + KlwSDKConfig.sNewUid + "&token=" + KlwSDKConfig.sToken));
    }

    /**
     * Order of 30 with cp bill cp5, used by several pay tests.
     */
    private static final String MONTH_CARD = "{\"cp_bill\":\"cp5\",\"product_id\":\"p1\",\"product_name\":\"月卡\",\"price\":30}";

    /** From the page: the order dialog, the channel list, then the pay page in its dialog. */
    private Object payPage(Object bridge, String bill) throws Exception {
        callBridge(bridge, "pay", bill);
        AlertDialog order = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请查看充值信息是否正确", shadowOf(order).getTitle().toString());
        order.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The channel list is a new AlertDialog, so the wait is for the latest alert to change
        // from the confirmation.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != order);
        AlertDialog channels = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付宝", shadowOf(channels).getItems()[0].toString());
        shadowOf(channels).clickOnItem(0);
        Dialog payDialog = ShadowDialog.getLatestDialog();
        WebView page = find(payDialog.getWindow().getDecorView(), WebView.class, new ArrayList<WebView>()).get(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.baseUrl() + "/klwsdk/pay?"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("pay_channel=alipay"));
        return shadowOf(page).getJavascriptInterface("androidPayJSPlug");
    }

    @Test
    public void payThroughTheChannelPages() throws Exception {
        shell();
        logIn("player01", "secret1");
        waitFor(() -> pageGot(3));
        Object bridge = shadowOf(gameView(KlwWebviewActivity.getInstance())).getJavascriptInterface("klw_client_h5_sdk");
        Thread.sleep(2100);

        Object page = payPage(bridge, MONTH_CARD);
        // The one order the stub server created for this pay; marking it paid makes the server's
        // pay check report it as paid.
        String orderId = server.orders.keySet().iterator().next();
        server.markPaid(orderId);
        callBridge(page, "paySuccess");
        waitFor(() -> pageGot(9));
        // paySuccess makes the SDK query checkpay with this order before the page gets result 9.
        assertTrue(server.requests("/klwsdk/checkpay").get(0).get("order_id").contains(orderId));

        Thread.sleep(2100);
        // payFail on the pay page ends with result 11.
        callBridge(payPage(bridge, MONTH_CARD), "payFail");
        waitFor(() -> pageGot(11));

        Thread.sleep(2100);
        callBridge(bridge, "pay", "{\"cp_bill\":\"cp6\",\"price\":6}");
        // Declining the confirmation ends with result 13.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> pageGot(13));

        // an order the server does not give is a failed pay
        Thread.sleep(2100);
        // With the server down no order is created, so the page gets result 11 with the failure
        // message exactly once.
        server.setDown(true);
        callBridge(bridge, "pay", MONTH_CARD);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> TestSupport.pageResults("11,{\"msg\":\"支付失败\"}") == 1);
        server.setDown(false);
    }

    @Test
    public void afterLogoutPayAsksForALogin() throws Exception {
        KlwWebviewActivity shell = shell();
        logIn("player01", "secret1");
        waitFor(() -> pageGot(3));
        Object bridge = shadowOf(gameView(shell)).getJavascriptInterface("klw_client_h5_sdk");
        ImageView ball = floatBall(shell);
        ball.performClick();
        tapText(latestDialog(), "注销");
        waitFor(() -> pageGot(7));
        Thread.sleep(2100);
        callBridge(bridge, "pay", MONTH_CARD);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After logout, a confirmed pay gives this toast instead of the channel list.
        waitFor(() -> "调用Pay接口失败, 请登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits out the re-check that follows a pay check, and the page's results of both. */
    private static void afterRecheck() throws Exception {
        // Sleeps past the delay of the re-check that CheckStatusTask schedules after a check: 300
        // + 500 = 800 ms while the test has set DELAY to 300.
        Thread.sleep(CheckStatusTask.DELAY + 500);
        waitFor(() -> true);
    }

    @Test
    public void paidOrderIsReportedOnceWithItsOrder() throws Exception {
        // Shortened so afterRecheck waits 800 ms, and restored to 5000 in finally even when an
        // assert fails.
        CheckStatusTask.DELAY = 300;
        try {
            shell();
            logIn("player01", "secret1");
            waitFor(() -> pageGot(3));
            Object bridge = shadowOf(gameView(KlwWebviewActivity.getInstance())).getJavascriptInterface("klw_client_h5_sdk");
            Thread.sleep(2100);
            Object page = payPage(bridge, "{\"cp_bill\":\"cpA\",\"product_id\":\"p648\",\"product_name\":\"648元宝\",\"price\":648}");
            server.markPaid(server.orders.keySet().iterator().next());
            callBridge(page, "paySuccess");
            waitFor(() -> pageGot(9));
            afterRecheck();
            assertEquals(1, pageResults("9,"));
            // The single result 9 carries the user's uid and the cp order number cpA, though the
            // order was checked twice.
            assertEquals(1, pageResults("9,{\"userid\":\"" + KlwSDKConfig.sNewUid + "\",\"cpOrderNo\":\"cpA\""));

            Thread.sleep(2100);
            callBridge(payPage(bridge, "{\"cp_bill\":\"cpB\",\"product_id\":\"p1\",\"product_name\":\"首充礼包\",\"price\":6}"), "payFail");
            waitFor(() -> pageResults("11,") >= 2);
            afterRecheck();
            // The failed order adds results 11 but no further 9, so the count of 9 stays at one.
            assertEquals(1, pageResults("9,"));
        } finally {
            CheckStatusTask.DELAY = 5000;
        }
    }

    @Test
    public void backKeyExitDialogEndsTheAppOrGivesTwelve() throws Exception {
        shell();
        // a game that handles code 12 itself (the shell's own rule ends the app on 12)
        TestSupport.Results game = new TestSupport.Results();
        // The shell's own callback ends the app on code 12, so a recording callback takes its
        // place until the code arrives. It is then put back.
        KlwResultCallback shellCallback = KlwSDK.getInstance().getResultCallback();
        KlwSDK.getInstance().setResultCallback(game);
        KlwSDK.getInstance().setIsCpExitGame(true);
        // With setIsCpExitGame(true), onBackPressed returns true and shows the exit confirmation;
        // confirming it gives code 12 to the game's callback.
        assertTrue(KlwSDK.getInstance().onBackPressed());
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要退出游戏么?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> game.codes.contains(12));
        KlwSDK.getInstance().setResultCallback(shellCallback);

        KlwWebviewActivity.getInstance().onBackPressed();
        AlertDialog shellExit = ShadowAlertDialog.getLatestAlertDialog();
        SecurityManager previous = System.getSecurityManager();
        // System.exit passes its status to checkExit, and this manager turns that into a
        // SecurityException carrying the status, so the test process keeps running.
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
            shellExit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> false);
        } catch (SecurityException expected) {
            // The shell's exit confirmation ends the app with status 0.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void eventCheckScreenListsTheGamesCalls() throws Exception {
        shell();
        // Built after the shell has run init, onCreate and login, so those calls are already
        // recorded.
        Activity events = Robolectric.buildActivity(checkCpEventActivity.class).setup().get();
        ListView list = find(events.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()).get(0);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            for (TextView text : find(list.getAdapter().getView(i, null, list), TextView.class, new ArrayList<TextView>())) {
                names.add(text.getText().toString());
            }
        }
        assertTrue(names.toString(), names.contains("init") && names.contains("onCreate") && names.contains("login"));
        // Each event name is followed in its row by a timestamp of the form MM月dd日 HH:mm:ss.
        assertTrue(names.toString(), names.get(names.indexOf("init") + 1).matches("\\d\\d月\\d\\d日 \\d\\d:\\d\\d:\\d\\d"));
    }
}
