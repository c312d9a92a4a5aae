/*
 * A horizontal row holding an icon and a password field that fills the remaining width. An
 * optional checkbox switches the field between masked and plain text. Forms read what was typed
 * through getPasswordEdit.
 */
package cc.klw.simpleAct.myapplication.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 密码行: 图标与密码输入框, 注册页另有"显示密码"
 */
public class LoginEditPswView extends LinearLayout {
    private final EditText passwordEdit;

    public LoginEditPswView(Context context, Bitmap icon) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The row sets its own params with a 15 dp top gap. That gap takes effect because
        // FrameworkEditView adds the row without passing params of its own.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = IndexView.dpToPx(context, 15);
        setLayoutParams(params);
        ImageView iconView = new ImageView(context);
        iconView.setImageBitmap(icon);
        // The icon is drawn in a fixed 26 by 19 dp box, whatever the bitmap's size.
        addView(iconView, new LayoutParams(IndexView.dpToPx(context, 26), IndexView.dpToPx(context, 19)));
        passwordEdit = new EditText(context);
        passwordEdit.setHint("请输入您的密码");
        passwordEdit.setTextColor(Color.BLACK);
        passwordEdit.setTextSize(12);
        // The text class combined with the password variation masks the input. The checkbox
        // changes only the variation.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(passwordEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public EditText getPasswordEdit() {
        return passwordEdit;
    }

    /**
     * Each call appends another checkbox to the end of the row.
     */
    public void setPwdCheckbox() {
        CheckBox show = new CheckBox(getContext());
        show.setText("显示密码");
        show.setTextColor(Color.GRAY);
        show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // TYPE_CLASS_TEXT is kept in both cases because a variation flag without its class
                // does not select a text input.
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                        | (isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
            }
        });
        addView(show);
    }
}
