/*
 * Vertical base layout for the login and register forms. The protected drawEditView builds a
 * padded column with a centred title, an account row and a password row. Subclasses then reach the
 * rows through the protected fields, and reach the column through getFrameworkLinearLayout to add
 * their own controls to it.
 */
package cc.klw.simpleAct.myapplication.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 登录与注册表单的底板: 标题、帐号行与密码行
 */
public class FrameworkEditView extends LinearLayout {
    /**
     * Both row fields are null until drawEditView runs.
     */
    protected LoginEditUserView loginEditUserView;
    protected LoginEditPswView loginEditPswView;
    private LinearLayout frameworkLinearLayout;

    public FrameworkEditView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * A second call adds another column and points the fields at the new rows, while the first
     * column stays in the layout.
     */
    protected void drawEditView(String title, Bitmap accountIcon, Bitmap passwordIcon) {
        frameworkLinearLayout = new LinearLayout(getContext());
        frameworkLinearLayout.setOrientation(VERTICAL);
        // The same density-scaled padding is applied on all four sides.
        int padding = IndexView.dpToPx(getContext(), 15);
        frameworkLinearLayout.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        frameworkLinearLayout.addView(titleView);
        loginEditUserView = new LoginEditUserView(getContext(), accountIcon);
        frameworkLinearLayout.addView(loginEditUserView);
        loginEditPswView = new LoginEditPswView(getContext(), passwordIcon);
        frameworkLinearLayout.addView(loginEditPswView);
        addView(frameworkLinearLayout);
    }

    /**
     * Returns null before drawEditView has run.
     */
    protected LinearLayout getFrameworkLinearLayout() {
        return frameworkLinearLayout;
    }
}
