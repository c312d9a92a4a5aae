package cc.klw;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import cc.klw.framework.KlwSDKConfig;
import cc.klw.framework.callback.KlwResultCallback;
import cc.klw.openapi.KlwSDK;

/** Test helpers: the results a game receives, and waiting on the main looper for the servers' replies. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The game's result callback: every code with its data, in order. */
    public static class Results implements KlwResultCallback {
        /**
         * Copy-on-write lists let the callback run on any thread while the test reads. codes and
         * data stay index-aligned, one entry each per call.
         */
        public final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
        public final List<JSONObject> data = new CopyOnWriteArrayList<JSONObject>();

        @Override
        public void onResult(int code, JSONObject json) {
            codes.add(code);
            data.add(json);
        }

        /**
         * Searches from the end, so the latest data for the code is returned. Null means the code
         * was never received, though the stored data may itself be null.
         */
        public JSONObject last(int code) {
            for (int i = codes.size() - 1; i >= 0; i--) {
                if (codes.get(i) == code) {
                    return data.get(i);
                }
            }
            return null;
        }
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked after each idle pass. The timeout is tested only after a failed
        // check, with a 20 ms pause between rounds so other threads can post replies.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }

    /** The permissions the shell asks for. */
    public static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

    /** The controller of the shell startShell started last. */
    public static org.robolectric.android.controller.ActivityController<cc.klw.h5.web.KlwWebviewActivity> shellController;

    /** Starts the H5 shell with its permissions granted, as a user tapping "allow" would. */
    public static cc.klw.h5.web.KlwWebviewActivity startShell() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Kept so tests can pause, resume or destroy the shell later.
        shellController = org.robolectric.Robolectric.buildActivity(cc.klw.h5.web.KlwWebviewActivity.class).setup();
        return shellController.get();
    }

    /** The shell up to the account SDK's login screen, reached from the first-run chooser. */
    public static android.app.Activity shellLoginScreen() throws Exception {
        // The first launchNext brings up the first screen the shell starts. The second brings up
        // the chooser, whose first_login_button3 leads to the login screen.
        gameView(startShell());
        launchNext();
        android.app.Activity first = launchNext();
        view(first.getWindow().getDecorView(), "first_login_button3").performClick();
        return launchNext();
    }

    /** Types the account and password into the account SDK's login screen and taps login. */
    public static void logIn(android.app.Activity login, String user, String password) {
        ((android.widget.EditText) view(login.getWindow().getDecorView(), "login_edittext_Username")).setText(user);
        ((android.widget.EditText) view(login.getWindow().getDecorView(), "login_edittext_Userpsd")).setText(password);
        // performClick skips the shown and enabled checks that tap makes.
        view(login.getWindow().getDecorView(), "login_button").performClick();
    }

    /** Logs in through the shell and the account SDK's login screen, as a player does; returns the shell once the page got code 3. */
    public static cc.klw.h5.web.KlwWebviewActivity shellLogIn(String user, String password) throws Exception {
        logIn(shellLoginScreen(), user, password);
        // Fails with an AssertionError if code 3 has not reached the page within 20 s.
        waitFor(() -> pageGot(3));
        return cc.klw.h5.web.KlwWebviewActivity.getInstance();
    }

    /** Whether the page got a result code (javascript:clientresultcallback). */
    public static boolean pageGot(int code) {
        // The trailing comma keeps code 3 from matching results 30 or 31.
        return pageResults(code + ",") > 0;
    }

    /** How many results the page got whose code and data start with the prefix. */
    public static int pageResults(String prefix) {
        int count = 0;
        for (String url : RecordingWebView.urls) {
            // Counts every recorded URL from every web view, earlier ones included.
            count += url.startsWith("javascript:clientresultcallback(" + prefix) ? 1 : 0;
        }
        return count;
    }

    /** The shell's game web view, once init has created it (the system view inside the X5 one while no X5 core is installed). */
    public static android.webkit.WebView gameView(android.app.Activity shell) throws Exception {
        android.view.ViewGroup parent = view(shell.getWindow().getDecorView(), "full_web_webview");
        // The web view is added to full_web_webview later than setup, so this waits for its first
        // child.
        waitFor(() -> parent.getChildCount() > 0);
        android.view.View view = parent.getChildAt(0);
        // Unwraps the X5 view to the system WebView it holds.
        return view instanceof android.webkit.WebView ? (android.webkit.WebView) view
                : (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) view).getView();
    }

    /** The controller of the screen launchNext brought up last, to pause and resume it as the system would. */
    public static org.robolectric.android.controller.ActivityController<? extends android.app.Activity> lastController;

    /** Waits for the next screen that was started (an intent naming its activity) and brings it up, as the system would. */
    public static android.app.Activity launchNext() throws Exception {
        // A one-element array lets the lambda hand the intent out.
        final android.content.Intent[] next = new android.content.Intent[1];
        waitFor(() -> {
            // Reads the application's started intents, not one activity's. getNextStartedActivity
            // removes each one it returns, so intents without a component are consumed and
            // skipped.
            android.content.Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        Class<? extends android.app.Activity> screen = Class.forName(next[0].getComponent().getClassName()).asSubclass(android.app.Activity.class);
        // setup takes the screen through create, start and resume, and makes it visible.
        lastController = org.robolectric.Robolectric.buildActivity(screen, next[0]).setup();
        return lastController.get();
    }

    /** The view of a screen or dialog by its resource name. */
    @SuppressWarnings("unchecked")
    public static <T extends android.view.View> T view(android.view.View root, String name) {
        // An unknown name gives id 0. The cast is unchecked, so a wrong type fails in the caller.
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        return (T) root.findViewById(id);
    }

    /** A finger's tap on a screen's view: only one that shows and is enabled. */
    public static void tap(android.app.Activity screen, String id) {
        android.view.View v = view(screen.getWindow().getDecorView(), id);
        // Fails instead of clicking a view a finger could not reach.
        if (!v.isShown() || !v.isEnabled()) {
            throw new AssertionError(id + " shows and is enabled");
        }
        v.performClick();
    }

    /** Types into a screen's text field. */
    public static void type(android.app.Activity screen, String id, String text) {
        ((android.widget.EditText) view(screen.getWindow().getDecorView(), id)).setText(text);
    }

    /** The text a screen's view shows. */
    public static String text(android.app.Activity screen, String id) {
        return ((android.widget.TextView) view(screen.getWindow().getDecorView(), id)).getText().toString();
    }

    /** Calls a method of a page bridge object, as the page's javascript does. */
    public static Object callBridge(Object bridge, String name, Object... args) throws Exception {
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            // The first public method with that name and argument count wins. Overloads with the
            // same count are not told apart, and argument types are not checked before invoke.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                // Needed for a public method declared in a non-public class, which reflection
                // otherwise refuses to invoke.
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** A fresh process: the SDK singletons and session start empty, as after a restart. */
    public static void freshSdk() throws Exception {
        // x.Ext.init keeps the first application it is given: in a fresh process that is this test's
        Field app = Class.forName("org.xutils.x$Ext").getDeclaredField("app");
        // The private static is overwritten because x.Ext keeps the first application it was
        // given.
        app.setAccessible(true);
        app.set(null, org.robolectric.RuntimeEnvironment.getApplication());
        // Cleared singleton fields look as they would in a new process before first use.
        Field checks = cc.klw.framework.util.PlatformUntilTest.class.getDeclaredField("_instance");
        checks.setAccessible(true);
        checks.set(null, null);
        Field instance = KlwSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Static config goes back to empty values; ids and tokens become empty strings, not null.
        KlwSDKConfig.KLW_INITDATA = new JSONObject();
        KlwSDKConfig.isNetwork = false;
        KlwSDKConfig.isLogin = false;
        KlwSDKConfig.isInit = false;
        KlwSDKConfig.sNewUid = "";
        KlwSDKConfig.sToken = "";
        KlwSDKConfig.sSdkToken = "";
        KlwSDKConfig.onEnterRoleInfo = new cc.klw.framework.bean.KlwRoleParam();
        // Dialog-showing flags are cleared, since no dialog outlives a restart.
        cc.klw.sdk.plugin.realname.RealNamePlugin.dialogIsShowing = false;
        cc.klw.sdk.plugin.addictionprevention.AlarmService.dialogIsShowing = false;
        cc.klw.sdk.dialog.PublicDialogManager.klwDialogIsShow = false;
        cc.klw.sdk.plugin.realname.dialog.KlwRealNameDialog.DestoryInstance();
        // the account SDK's screens of an earlier test are gone with its process
        com.zalnotec.android.tcsdk.tools.ActivityUtils.getInstance().exit();
        com.zalnotec.android.tcsdk.floatingview.FloatingView.get().remove();
    }
}
