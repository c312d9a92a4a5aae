/*
 * A single Robolectric test that drives the H5 shell for eight seconds, following each screen it
 * starts. The game server runs for the whole test and is stopped in finally, even on failure.
 * Afterwards the test prints the page's result callbacks from RecordingWebView, the foreground
 * activity, and the visible texts of the screen and of any showing dialog. It then saves the
 * topmost of these as an image.
 */
package cc.klw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cc.klw.h5.web.KlwWebviewActivity;
import stubserver.GameServer;

/**
 * The program's start (README): the stand-in server, then the H5 shell as a device launches it, the permissions
 * granted as a user tapping "allow" would. Prints each result code that reaches the page and what the screen holds,
 * and saves a picture of the screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        GameServer.start();
        try {
            // Granting up front makes the shell's permission checks report granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
            Activity foreground = Robolectric.buildActivity(KlwWebviewActivity.class).setup().get();
            long end = System.currentTimeMillis() + 8000;
            // Each pass idles the main looper once, since the condition is already true. It then
            // follows at most one activity started by the current foreground screen, and only
            // intents naming a component are followed.
            while (System.currentTimeMillis() < end) {
                TestSupport.waitFor(() -> true);
                Intent next = shadowOf(foreground).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    foreground = Robolectric.buildActivity(screen, next).setup().get();
                }
                Thread.sleep(100);
            }
            for (String url : RecordingWebView.urls) {
                if (url.startsWith("javascript:clientresultcallback(")) {
                    // For example, javascript:clientresultcallback(3,…) prints as page got:
                    // clientresultcallback(3,…).
                    System.out.println("page got: " + url.substring("javascript:".length()));
                }
            }
            System.out.println("foreground activity: " + foreground.getClass().getName());
            List<String> texts = new ArrayList<String>();
            visibleTexts(foreground.getWindow().getDecorView(), texts);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog: " + dialog.getClass().getName());
                visibleTexts(dialog.getWindow().getDecorView(), texts);
            }
            System.out.println("visible texts: " + texts);
            // A showing dialog is saved in place of the activity, since it lies on top.
            save(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : foreground.getWindow().getDecorView());
        } finally {
            GameServer.stop();
        }
    }

    private static void visibleTexts(View view, List<String> out) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole; buttons and edit texts count as TextViews.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void save(View view) throws Exception {
        // Needs a laid-out view: createBitmap throws on a zero size. The configured screen is
        // 720x1280 px, 360x640 dp at xhdpi density 2.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist or the
        // stream fails to open; quality 100 has no effect for PNG.
        File file = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen saved: " + file.getAbsolutePath());
    }
}
