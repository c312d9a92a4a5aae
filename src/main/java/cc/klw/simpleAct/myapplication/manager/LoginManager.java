/*
 * Builds and shows a login dialog that cannot be cancelled. It has two tabs that swap a login form
 * and a register form inside one frame. Both forms are created up front and share the dialog and
 * the event callback. Because the same two instances are swapped in and out, each form keeps what
 * was typed into it when the user switches tabs.
 */
package cc.klw.simpleAct.myapplication.manager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cc.klw.simpleAct.myapplication.callback.IEvent;
import cc.klw.simpleAct.myapplication.view.LoginView;
import cc.klw.simpleAct.myapplication.view.RegisterView;

/**
 * 测试渠道的登录窗口: 登录与注册两页
 */
public class LoginManager {
    public static boolean isLogin = false;

    /**
     * Each call builds a fresh dialog and fresh views, and nothing is cached, so calling it twice
     * shows two dialogs.
     */
    public static void login(Activity activity, IEvent event) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and touches outside the dialog do not close it.
        dialog.setCancelable(false);
        final LoginView loginView = new LoginView(activity, dialog, event);
        final RegisterView registerView = new RegisterView(activity, dialog, event);
        // Holds one form at a time, and the login form is shown first.
        final FrameLayout page = new FrameLayout(activity);
        page.addView(loginView);
        LinearLayout tabs = new LinearLayout(activity);
        Button loginTab = new Button(activity);
        loginTab.setText("登录");
        Button registerTab = new Button(activity);
        registerTab.setText("注册");
        // A width of zero with weight 1 splits the row evenly between the two tabs.
        tabs.addView(loginTab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        tabs.addView(registerTab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        loginTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing before adding keeps the frame at a single child. The detached form
                // keeps its state because the same instance is added again later.
                page.removeAllViews();
                page.addView(loginView);
            }
        });
        registerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.removeAllViews();
                page.addView(registerView);
            }
        });
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(tabs);
        content.addView(page);
        dialog.setContentView(content);
        dialog.show();
    }
}
