/*
 * Builds the login panel shown inside a dialog. It draws the title, account row and password row
 * through the inherited drawEditView, then appends a row with a fail button and a login button.
 * Both buttons report back through an IEvent callback and close the dialog. The login button first
 * checks that both fields are filled, and only then passes the account and password on and sets
 * LoginManager.isLogin. openAccount works on its own: it loads the saved users and offers them in
 * a picker that fills both fields with the chosen account.
 */
package cc.klw.simpleAct.myapplication.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.klw.framework.util.AppUtil;
import cc.klw.framework.util.UserData;
import org.xutils.x;
import cc.klw.simpleAct.myapplication.callback.IEvent;
import cc.klw.simpleAct.myapplication.data.IPictureData;
import cc.klw.simpleAct.myapplication.manager.LoginManager;

import java.util.ArrayList;

public class LoginView extends FrameworkEditView{
	
	/**
	 * The dialog that hosts this view; both buttons dismiss it, so it must not be null.
	 */
	private Dialog mAttachDialog;

	public LoginView(Context context, Dialog attachDialog, IEvent callback) {
		super(context);
		this.mAttachDialog = attachDialog;
		init(callback);
	}

	/**
	 * Saved users from the most recent openAccount call; the picker's item indexes follow this
	 * list's order.
	 */
	private ArrayList<UserData> mAllUsers;
	
	private void init(final IEvent callback) {

		// Both icons are decoded here so they can be handed to drawEditView for the account row
		// and the password row.
		byte[] b = Base64.decode(IPictureData.LOGIN_ACCOUNT, Base64.DEFAULT);
		Bitmap accountBitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
		byte[] b2 = Base64.decode(IPictureData.LOGIN_PASSWORD, Base64.DEFAULT);
		Bitmap passwordBitmap = BitmapFactory.decodeByteArray(b2, 0, b2.length);

		RelativeLayout.LayoutParams userViewParams = new RelativeLayout.LayoutParams(IndexView.dpToPx(getContext(), 80),
				IndexView.dpToPx(getContext(), 35));
		userViewParams.leftMargin = IndexView.dpToPx(getContext(), 30);
		userViewParams.rightMargin = IndexView.dpToPx(getContext(), 20);
		userViewParams.topMargin = IndexView.dpToPx(getContext(), 0);
		userViewParams.bottomMargin = IndexView.dpToPx(getContext(), 0);

		// The base title and input rows are drawn first. The button row is added afterwards to the
		// layout fetched on the next line, so it sits below them.
		super.drawEditView("登录",accountBitmap,passwordBitmap);
		
		LinearLayout frameworkLinearLayout = super.getFrameworkLinearLayout();
		LinearLayout ly = new LinearLayout(getContext());
		LinearLayout.LayoutParams lyParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lyParams.topMargin = IndexView.dpToPx(getContext(), 10);
		ly.setLayoutParams(lyParams);
		ly.setOrientation(LinearLayout.HORIZONTAL);
		
		
		Button failButton = new Button(getContext());
		// Both buttons have zero width and weight 1, so they split the row into equal halves.
		// Their side margins mirror each other (20/15 and 15/20).
		LinearLayout.LayoutParams failBtyParams = new LinearLayout.LayoutParams(0,
				IndexView.dpToPx(getContext(), 35), 1);
		failBtyParams.leftMargin = IndexView.dpToPx(getContext(), 20);
		failBtyParams.rightMargin = IndexView.dpToPx(getContext(), 15);
		failBtyParams.topMargin = IndexView.dpToPx(getContext(), 8);
		failBtyParams.bottomMargin = IndexView.dpToPx(getContext(), 10);
		failButton.setLayoutParams(failBtyParams);
		failButton.setText("失败");
		failButton.setTextColor(Color.parseColor("#eeeeee"));
		failButton.setTextSize(14);
		failButton.setPadding(0, 0, 0, IndexView.dpToPx(getContext(), 2));
		
		int dp = IndexView.dpToPx(getContext(), 12);
		float[] radius  = new float[]{ dp, dp, dp, dp, dp, dp, dp, dp };
		RoundRectShape rr = new RoundRectShape(radius, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		// An eight-digit colour is read as ARGB, so this fill is a semi-transparent grey.
		drawable.getPaint().setColor(Color.parseColor("#aaaaaaaa"));
		drawable.getPaint().setStyle(Paint.Style.FILL);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			failButton.setBackground(drawable);
		}
		
		failButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 0 with null strings reports a declined login. The dialog closes whether or
				// not a callback was given.
				if (callback != null) {
					callback.callEvent(0, null, null);
				}
				mAttachDialog.dismiss();
			}
		});
		
		ly.addView(failButton);
		
		
		Button successButton = new Button(getContext());
		LinearLayout.LayoutParams successBtyParams = new LinearLayout.LayoutParams(0,
				IndexView.dpToPx(getContext(), 35), 1);
		successBtyParams.leftMargin = IndexView.dpToPx(getContext(), 15);
		successBtyParams.rightMargin = IndexView.dpToPx(getContext(), 20);
		successBtyParams.topMargin = IndexView.dpToPx(getContext(), 8);
		successBtyParams.bottomMargin = IndexView.dpToPx(getContext(), 10);
		successButton.setLayoutParams(successBtyParams);
		
		// The same rounded shape is reused in a new drawable, so each button keeps its own paint
		// colour.
		ShapeDrawable sdraw = new ShapeDrawable(rr);
		sdraw.getPaint().setColor(Color.parseColor("#3F51B5"));
		sdraw.getPaint().setStyle(Paint.Style.FILL);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			successButton.setBackground(sdraw);
		}
		
		successButton.setText("登录");
		successButton.setTextColor(Color.parseColor("#ffffff"));
		successButton.setTextSize(14);
		loginEditUserView.getUserEdit().setText("testsdk");
		loginEditPswView.getPasswordEdit().setText("123456");
		successButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String userText = loginEditUserView.getUserEdit().getText().toString();
				String pswText = loginEditPswView.getPasswordEdit().getText().toString();
				// TextUtils.isEmpty treats null and "" alike. If either field is empty, only a
				// toast is shown and the dialog stays open.
				if (TextUtils.isEmpty(userText) || TextUtils.isEmpty(pswText)) {
					Toast.makeText(getContext(), "请输入完整的帐号密码", Toast.LENGTH_SHORT).show();
				} else {
					if (callback != null) {
						// Code 1 carries the account and password text. isLogin is set and the
						// dialog closed even when no callback was given.
						callback.callEvent(1, userText, pswText);
					}
					LoginManager.isLogin = true;
					mAttachDialog.dismiss();
				}
			}
		});
		
		ly.addView(successButton);

		frameworkLinearLayout.addView(ly);
	}
	
	public void openAccount(){
		// The saved list is reloaded on every call and replaces mAllUsers before the items array
		// is sized from it. An empty list gives a picker with no entries.
		mAllUsers = AppUtil.getAllUserData(x.app());
        final String[] items = new String[mAllUsers.size()];
        AlertDialog.Builder imgDialog = new AlertDialog.Builder(getContext());
        imgDialog.setIcon(android.R.drawable.ic_dialog_alert);
        imgDialog.setTitle("请选择账号！");
        int i = 0;
        // items is filled in list order, so which in the click handler indexes both items and
        // mAllUsers.
        for(UserData u :mAllUsers){
        	items[i] = u.getPassport();
        	i++;
        }
        imgDialog.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                    	String passport = items[which];
                    	String psw = "";
                    	if(mAllUsers.get(which).getPassport().equals(passport)){
                    		psw = mAllUsers.get(which).getPassword();
                    	}
                    	// An empty passport leaves both fields untouched; otherwise the fields
                    	// receive the chosen account and its stored password.
                    	if(!passport.equals("")){
                    		loginEditUserView.getUserEdit().setText(passport);
                    		loginEditPswView.getPasswordEdit().setText(psw);
                    	}
                    }
                });
        // The listener does nothing, because AlertDialog dismisses itself when one of its buttons
        // is pressed.
        imgDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
        imgDialog.show();
    }
}
