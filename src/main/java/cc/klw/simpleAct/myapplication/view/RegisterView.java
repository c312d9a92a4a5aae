/*
 * Builds a registration form on top of FrameworkEditView: it draws the titled account and password
 * fields with decoded icons, adds a "one-click register" button, and prefills both fields with
 * generated values. Tapping the button checks both fields and, if a callback exists, sends event
 * code 2 with the username and password, marks LoginManager.isLogin as true and dismisses the
 * attached dialog.
 */
package cc.klw.simpleAct.myapplication.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cc.klw.simpleAct.myapplication.callback.IEvent;
import cc.klw.simpleAct.myapplication.data.IPictureData;
import cc.klw.simpleAct.myapplication.manager.LoginManager;

public class RegisterView extends FrameworkEditView{

    /**
     * Number of random characters appended after the "test" prefix, giving 12-character usernames.
     */
    private static final int ACCOUNT_SIZE = 8;
    /**
     * Dialog closed after a successful submit; it is only dismissed when a callback is present.
     */
    private Dialog mAttachDialog;

    public RegisterView(Context context, Dialog attachDialog, final IEvent callback) {
        super(context);
        this.mAttachDialog = attachDialog;
        init(callback);
    }

    /**
     * Builds the form in this order: the inherited edit view, then the button, then the prefilled
     * values, then the password checkbox.
     */
    private void init(final IEvent callback){
        // 图层
        byte[] account_data = Base64.decode(IPictureData.REG_ACCOUNT_DATA,Base64.DEFAULT);
        Bitmap account = BitmapFactory.decodeByteArray(account_data,0,account_data.length);
        byte[] password_data = Base64.decode(IPictureData.REG_PASSWORD_DATA,Base64.DEFAULT);
        Bitmap password = BitmapFactory.decodeByteArray(password_data,0,password_data.length);
        super.drawEditView("注册",account,password);
        // 注册按钮
        LinearLayout frameworkLinearLayout = super.getFrameworkLinearLayout();
        Button registerButton = new Button(getContext());
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                IndexView.dpToPx(getContext(),35)
        );
        params6.leftMargin = IndexView.dpToPx(getContext(), 15);
        // Right margin is 20dp against a 15dp left margin, so the button is not horizontally
        // centred within its row.
        params6.rightMargin = IndexView.dpToPx(getContext(), 20);
        params6.topMargin = IndexView.dpToPx(getContext(), 15);
        registerButton.setLayoutParams(params6);
        int value = IndexView.dpToPx(getContext(), 12);
        float[] outerRadii = new float[]{value, value, value, value, value, value, value, value};
        RoundRectShape shape1 = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape1);
        // The colour is in #AARRGGBB form, so aa gives a partly transparent red.
        shapeDrawable.getPaint().setColor(Color.parseColor("#aaff0000"));
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            registerButton.setBackground(shapeDrawable);
        }
        registerButton.setText("一键注册");
        registerButton.setTextColor(Color.parseColor("#ffffff"));
        registerButton.setTextSize(14f);
        registerButton.setPadding(0,0,0, IndexView.dpToPx(getContext(), 2));
        registerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = loginEditUserView.getUserEdit().getText().toString();
                String password = loginEditPswView.getPasswordEdit().getText().toString();
                // Either field being empty shows a toast and stops, so no event is sent and the
                // dialog stays open.
                if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password)){
                    Toast.makeText(getContext(),"请输入完整的帐号密码",Toast.LENGTH_SHORT).show();
                    return;
                }
                // With a null callback a valid tap does nothing: isLogin stays unchanged and the
                // dialog is not dismissed.
                if(callback != null){
                    callback.callEvent(2,username, password);
                    LoginManager.isLogin = true;
                    mAttachDialog.dismiss();
                }
            }
        });
        frameworkLinearLayout.addView(registerButton);
        // 生成随机帐号
        generateRandomAccount();

        // 设置密码的视图
        loginEditPswView.setPwdCheckbox();
    }

    /**
     * Builds the username from "test" plus ACCOUNT_SIZE characters drawn from a 62-character pool;
     * for example, Math.random() returning 0.5 gives index (int)(0.5*62)=31, which is 'v'.
     */
    private void generateRandomAccount(){
        String accountPool = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        char[] chs = accountPool.toCharArray();
        StringBuilder user = new StringBuilder();
        StringBuilder psw = new StringBuilder();
        user.append("test");
        for(int i = 0 ;i < ACCOUNT_SIZE; i++){
            // Math.random() is below 1, so the index runs from 0 to 61 and always stays inside
            // chs.
            user.append(chs[(int)(Math.random() * accountPool.length())]);
        }
        // The password is always the same constant; only the username varies.
        psw.append("a111111");
        loginEditUserView.getUserEdit().setText(user.toString());
        loginEditPswView.getPasswordEdit().setText(psw.toString());
    }
}
