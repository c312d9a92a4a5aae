/*
 * Drives the floating account centre's screens under Robolectric against a local GameServer, whose
 * account side records each request and holds the player's state. Before each test, setUp starts
 * the server, resets the SDK, clears the recorded WebView URLs, adds one user, logs that user in
 * through the shell and builds the home page that most tests tap from. A screen opened by a tap is
 * taken with launchNext. Results that arrive after a request returns are awaited with waitFor,
 * which polls list counts, clipboard text, toasts, dialogs or the server's records until they
 * match.
 */
package com.zalnotec.android.tcsdk;

import static cc.klw.TestSupport.launchNext;
import static cc.klw.TestSupport.logIn;
import static cc.klw.TestSupport.pageGot;
import static cc.klw.TestSupport.view;
import static cc.klw.TestSupport.tap;
import static cc.klw.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.klw.RecordingWebView;
import cc.klw.TestSupport;
import com.zalnotec.android.tcsdk.mpay.wxpay.WXPay;
import com.zalnotec.android.tcsdk.ui.KsdkLoginActivity;
import com.zalnotec.android.tcsdk.ui.dialog.SuccessDialog;
import com.zalnotec.android.tcsdk.uifloatingwindow.FWContactActivity;
import com.zalnotec.android.tcsdk.uifloatingwindow.FWCpListActivity;
import com.zalnotec.android.tcsdk.uifloatingwindow.FWGfListActivity;
import com.zalnotec.android.tcsdk.uifloatingwindow.FWGfReceivedListActivity;
import com.zalnotec.android.tcsdk.uifloatingwindow.FWHomePageActivity;
import com.zalnotec.android.tcsdk.uifloatingwindow.FWPayPasswordEditActivity;
import com.zalnotec.android.tcsdk.uifloatingwindow.FWPersonalCenterActivity;
import com.zalnotec.android.tcsdk.uifloatingwindow.FWSubAdminActivity;
import com.zalnotec.android.tcsdk.uifloatingwindow.FWWallActivity;
import stubserver.AccountServer;
import stubserver.GameServer;

/** The account centre's gifts, coupons, contact, sub-accounts, wallet and pay password, after a login through the shell. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class AccountCentreTest {
    /**
     * A fresh server handle for each test: GameServer.start runs in every setUp, while stop runs
     * once after the whole class.
     */
    private GameServer server;
    private AccountServer.Account player;
    /**
     * The home page is built after the shell login and is reused as the starting point for taps in
     * several tests.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        TestSupport.freshSdk();
        // The recorded URL list is static, so it is emptied here; otherwise URLs from an earlier
        // test would still be in it.
        RecordingWebView.urls.clear();
        player = server.accounts.addUser("player1", "pass123");
        TestSupport.shellLogIn("player1", "pass123");
        home = Robolectric.buildActivity(FWHomePageActivity.class).setup().get();
    }

    @AfterClass
    public static void stopServer() {
        // Static and run once, because the server is shared by the class rather than stopped after
        // each test.
        GameServer.stop();
    }

    /** Row i of a list, as the list draws it. */
    private static View row(Activity screen, String list, int i) {
        // The row is drawn afresh through the adapter with no view to recycle. It therefore
        // reflects the adapter's current data even when the ListView has not laid out, but it is a
        // detached copy, so callers fetch the row again after any change.
        ListView listView = view(screen.getWindow().getDecorView(), list);
        return listView.getAdapter().getView(i, null, listView);
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, which is what the gift buttons place their
        // code in.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static int count(Activity screen, String list) {
        ListView listView = view(screen.getWindow().getDecorView(), list);
        // Returns -1 while no adapter is set, so a wait for an empty or a non-empty list cannot
        // pass before the screen has loaded.
        return listView.getAdapter() == null ? -1 : listView.getAdapter().getCount();
    }

    @Test
    public void giftsClaimCopyAndEmpty() throws Exception {
        tap(home, "fw_page_go_gf_list");
        Activity gifts = launchNext();
        assertTrue(gifts instanceof FWGfListActivity);
        // The gift list fills in after its request returns, so the test waits for both rows before
        // reading one.
        waitFor(() -> count(gifts, "fw_gf_list_listView") == 2);
        Button claim = view(row(gifts, "fw_gf_list_listView", 0), "item_gf_list_button");
        assertEquals("领取", claim.getText().toString());
        claim.performClick();
        // The claim puts a code starting with GIFT- on the clipboard. The code is kept so the
        // received list can be checked against it.
        waitFor(() -> clipboard().startsWith("GIFT-"));
        String code = clipboard();
        waitFor(() -> "复制".equals(((Button) view(row(gifts, "fw_gf_list_listView", 0), "item_gf_list_button")).getText().toString()));

        tap(home, "fw_page_go_center");
        // Opens the personal centre from home, then opens that centre's received-gifts tile.
        tap(launchNext(), "fw_center_go_password_gf_received");
        Activity received = launchNext();
        assertTrue(received instanceof FWGfReceivedListActivity);
        waitFor(() -> count(received, "fw_gf_received_list_listView") == 1);
        View first = row(received, "fw_gf_received_list_listView", 0);
        // The received row shows the claimed code after the 礼包码： label.
        assertEquals("礼包码：" + code, ((TextView) view(first, "item_gf_list_stock")).getText().toString());
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).setText("other");
        view(first, "item_gf_list_button").performClick();
        assertEquals(code, clipboard());

        // With the server's gift list emptied, the next gift screen has nothing to show and must
        // make its empty-state view visible.
        server.accounts.gifts.clear();
        tap(home, "fw_page_go_gf_list");
        Activity none = launchNext();
        waitFor(() -> view(none.getWindow().getDecorView(), "fw_gf_list_not").getVisibility() == View.VISIBLE);

        // a refused list shows the server's word
        com.zalnotec.android.tcsdk.tools.KSDKMsgUtil.saveToken(home, "stale-token");
        // Built directly so that it starts with the stale token just saved; the server refuses it,
        // and the toast carries the server's message.
        Robolectric.buildActivity(FWGfReceivedListActivity.class).setup();
        waitFor(() -> "登录已失效，请重新登录".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void couponsListAndClaim() throws Exception {
        tap(home, "fw_page_go_cp_list");
        Activity coupons = launchNext();
        assertTrue(coupons instanceof FWCpListActivity);
        // Two coupons are expected: the first one can still be claimed, and the second has been
        // used.
        waitFor(() -> count(coupons, "fw_cp_list_listView") == 2);
        View first = row(coupons, "fw_cp_list_listView", 0);
        assertEquals("10", ((TextView) view(first, "view_cp_list_textView_couponAmount")).getText().toString());
        // A used coupon's button reads 已使用.
        assertEquals("已使用", ((Button) view(row(coupons, "fw_cp_list_listView", 1), "view_cp_list_button")).getText().toString());
        view(first, "view_cp_list_button").performClick();
        // After the claim, the first row's button reads 已领取; the row is fetched again inside the
        // wait to see the new label.
        waitFor(() -> "已领取".equals(((Button) view(row(coupons, "fw_cp_list_listView", 0), "view_cp_list_button")).getText().toString()));
    }

    @Test
    public void contactRowsStartTheirIntents() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // The chat app's package is registered with the shadow package manager before the contact
        // screen opens, so the rows that hand off to that app have it present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        tap(home, "fw_page_go_contact");
        Activity contact = launchNext();
        assertTrue(contact instanceof FWContactActivity);
        tap(contact, "fw_contact_RelativeLayout_qqq");
        // Each getNextStartedActivity call takes the oldest intent still unread, so every check
        // reads the intent started by the tap just before it.
        assertTrue(shadowOf(contact).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr"));
        tap(contact, "fw_contact_RelativeLayout_qq");
        assertTrue(shadowOf(contact).getNextStartedActivity().getDataString().startsWith("mqqwpa://"));
        tap(contact, "fw_contact_RelativeLayout_call");
        Intent dial = shadowOf(contact).getNextStartedActivity();
        // The call row starts a dial intent with the number as a tel: URI, which opens the dialler
        // rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());
    }

    @Test
    public void subAccountsAddRenameAndSwitch() throws Exception {
        // Built directly. The player starts with one sub-account, and tapping add makes it two.
        Activity subs = Robolectric.buildActivity(FWSubAdminActivity.class).setup().get();
        waitFor(() -> count(subs, "fw_sub_admin_ListView") == 1);
        tap(subs, "fw_sub_admin_add");
        waitFor(() -> count(subs, "fw_sub_admin_ListView") == 2);
        View second = row(subs, "fw_sub_admin_ListView", 1);
        TextView edit = view(second, "item_sub_list_textView");
        assertEquals("修改", edit.getText().toString());
        // The row layout is clicked once before typing and once after; the second click sends the
        // edit request that the server records with the new nickname.
        view(second, "item_sub_list_RelativeLayout").performClick();
        ((EditText) view(second, "item_sub_list_edittext")).setText("战士");
        view(second, "item_sub_list_RelativeLayout").performClick();
        waitFor(() -> server.accounts.requests("/sdk/user/sub/edit").size() == 1);
        assertEquals("战士", server.accounts.requests("/sdk/user/sub/edit").get(0).get("nickname"));

        // The row is fetched again after the edit; the switch button on the new sub-account has to
        // be enabled before it is clicked.
        View change = view(row(subs, "fw_sub_admin_ListView", 1), "item_sub_list_change");
        assertTrue(change.isEnabled());
        change.performClick();
        // Switching waits for the page check in the test support, and then the login screen is the
        // next activity started.
        waitFor(() -> pageGot(7));
        assertTrue(launchNext() instanceof KsdkLoginActivity);
    }

    @Test
    public void walletShowsBalanceAndTopsUpThroughThePayStandIns() throws Exception {
        server.settings.put("bal", "88.00");
        // The settings are read by the wallet screen. With a balance of 88.00 and an amount list
        // of 6,30, the second amount button shows 30, and the third button is hidden because the
        // list has only two entries.
        server.settings.put("mlist", "6,30");
        tap(home, "fw_page_go_wall");
        Activity wall = launchNext();
        assertTrue(wall instanceof FWWallActivity);
        waitFor(() -> "88.00".equals(((TextView) view(wall.getWindow().getDecorView(), "fw_wall_textview_bal")).getText().toString()));
        assertEquals("30", ((Button) view(wall.getWindow().getDecorView(), "fw_wall_button2")).getText().toString());
        assertEquals(View.GONE, view(wall.getWindow().getDecorView(), "fw_wall_button3").getVisibility());
        tap(wall, "fw_wall_pay_aliapy");
        // The fw_wall_pay_aliapy path ends in a 支付取消 toast, and the server records the pay request
        // with rType 1.
        waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", server.accounts.requests("/sdk/v2/pay/alipay").get(0).get("rType"));
        tap(wall, "fw_wall_pay_wxpay");
        Activity wx = launchNext();
        assertTrue(wx instanceof WXPay);
        // The fw_wall_pay_wxpay path opens WXPay, whose WebView loads a URL carrying the order
        // number.
        WebView page = view(wx.getWindow().getDecorView(), "wx_mweb_webview");
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        // Everything up to and including no= is stripped, leaving the order number, which the
        // server still reports as unpaid.
        String no = shadowOf(page).getLastLoadedUrl().replaceAll(".*no=", "");
        assertEquals("unpaid", server.accounts.paymentStatus(no));
    }

    @Test
    public void payPasswordWithAnSmsCode() throws Exception {
        Activity edit = Robolectric.buildActivity(FWPayPasswordEditActivity.class).setup().get();
        // The save button stays disabled while the fields are empty.
        assertFalse("nothing typed: nothing to save", view(edit.getWindow().getDecorView(), "fw_pay_password_edit_button").isEnabled());
        tap(edit, "fw_pay_send_sms");
        // The server keeps the SMS code under the user id, and the code is copied into the form
        // once it exists.
        waitFor(() -> server.accounts.smsCode(player.userId) != null);
        ((EditText) view(edit.getWindow().getDecorView(), "fw_pay_edittext_code")).setText(server.accounts.smsCode(player.userId));
        ((EditText) view(edit.getWindow().getDecorView(), "fw_pay_password_edit_psd")).setText("654321");
        tap(edit, "fw_pay_password_edit_button");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog && ShadowDialog.getLatestDialog().isShowing());
        // After the success dialog shows, the server holds a non-empty MD5 value for the pay
        // password.
        assertFalse(player.payPasswordMd5.isEmpty());
    }
}
