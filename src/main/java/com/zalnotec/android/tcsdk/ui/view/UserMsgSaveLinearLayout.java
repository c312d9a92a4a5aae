/*
 * Builds, entirely in code, a fixed-size white card that confirms a registration and shows the new
 * account name and password. The constructor creates every child view in order inside a single
 * vertical container, `main`: a logo row, a dashed separator, a notice line, and a block with an
 * explanatory line plus the account and password rows. The two value TextViews start empty. The
 * caller fills them later through saveTextUserPwd, which can be called any time after
 * construction.
 */
package com.zalnotec.android.tcsdk.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnotec.android.tcsdk.utils.CzUtils;

public class UserMsgSaveLinearLayout extends LinearLayout {

	private Context mctx;
	private LinearLayout main;//主布局
	private TextView title;//标题
	private ImageView titlelogo;
	private TextView title1;
	private TextView text_remind;	
	private LinearLayout layout0;
	private TextView text_sm,user,pwd;
	private LinearLayout layout1;
	private TextView username;
	private LinearLayout layout2;
	private TextView password;
	private LinearLayout layout3;
	private TextView bottom;//底部标志	
	
	public UserMsgSaveLinearLayout(Context context) {
		super(context);
		mctx = context;
		//主背景布局
		main=new LinearLayout(mctx);		
        main.setOrientation(LinearLayout.VERTICAL);
        main.setGravity(Gravity.CENTER_HORIZONTAL);
        main.setBackgroundColor(0xffffffff);
        // Both sides use 400 units scaled by CzUtils.getScreenDPI(mctx)/320 and truncated to int.
        // A value of 480 gives 400*480/320 = 600 px, and 240 gives 300 px. The card is therefore
        // square at every density.
        this.addView(main,(int)(400*CzUtils.getScreenDPI(mctx)/320),(int)(400*CzUtils.getScreenDPI(mctx)/320));
        //标题
        title=new TextView(mctx);
        title.setText("游戏橙子账号保存");
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        
        //标题图片
        layout3=new LinearLayout(mctx);
        main.addView(layout3,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        titlelogo=new ImageView(mctx);
        Resources reslogo=mctx.getResources();
        // The drawable is looked up by name in the host package at runtime. If no drawable with
        // that name exists, getIdentifier returns 0 and getDrawable throws
        // Resources.NotFoundException.
        titlelogo.setImageDrawable(reslogo.getDrawable(reslogo.getIdentifier("ic_klw",
						"drawable", mctx.getPackageName())));
        // The logo uses the same density scaling as the card: 200x56 units, with 30-unit left and
        // top margins and no right or bottom margin.
        LinearLayout.LayoutParams parLogo=new LinearLayout.LayoutParams((int)(200*CzUtils.getScreenDPI(mctx)/320),(int)(56*CzUtils.getScreenDPI(mctx)/320));
        parLogo.setMargins((int)(30*CzUtils.getScreenDPI(mctx)/320),(int)(30*CzUtils.getScreenDPI(mctx)/320),0,0);
        layout3.addView(titlelogo,parLogo);
        
        //分隔线
        title1=new TextView(mctx);
        title1.setText("-----------------------------------");
        title1.setTextColor(0xffaaaaaa);
        title1.setTypeface(Typeface.DEFAULT_BOLD);
        main.addView(title1,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
       
      //提醒账号与密码的话
        text_remind=new TextView(mctx);
        text_remind.setText("恭喜您注册成功");
        text_remind.setTextColor(0xff000000);
        text_remind.setTextSize(12);
        main.addView(text_remind,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        
        //创建用于保存账号密码的布局
        layout0=new LinearLayout(mctx);
        layout0.setOrientation(LinearLayout.VERTICAL);
        // Vertical stack for the saved-credentials block. The explanatory line goes in first, then
        // the account row (layout1), then the password row (layout2), so this addView order sets
        // their on-screen order.
        main.addView(layout0,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        //添加固定说明语
        text_sm=new TextView(mctx);
        text_sm.setText("  请妥善保管您的账号信息,您的账号如下:");
        text_sm.setTextSize(12);
        text_sm.setTextColor(0xff000000);
        layout0.addView(text_sm,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        //创建显示账号的布局
        layout1=new LinearLayout(mctx);
        layout1.setOrientation(LinearLayout.HORIZONTAL);
        layout0.addView(layout1,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        //添加账号前缀
        user=new TextView(mctx);
        user.setText("  账号:");
        user.setTextSize(12);
        user.setTextColor(0xff000000);
        layout1.addView(user,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        //添加显示账号的text
        username=new TextView(mctx);
        username.setTextColor(0xff000000);
        // This TextView stays empty until saveTextUserPwd supplies the account name.
        layout1.addView(username,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        //创建add显示密码的布局
        layout2=new LinearLayout(mctx);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        layout0.addView(layout2,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        //添加密码前缀
        pwd=new TextView(mctx);
        pwd.setText("  密码:");
        pwd.setTextSize(12);
        pwd.setTextColor(0xff000000);
        layout2.addView(pwd,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        //添加显示密码的text
        password=new TextView(mctx);
        password.setTextColor(0xff000000);
        // This TextView stays empty until saveTextUserPwd supplies the password.
        layout2.addView(password,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        
        
        //底部标志
        bottom=new TextView(mctx);
        bottom.setTextSize(36);
        // Blank text at size 36 adds bottom padding to the card without drawing anything.
        bottom.setText("          ");
        main.addView(bottom,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	}

	//设置显示的账号与密码
	public void saveTextUserPwd(String u, String p){
		// Text is replaced on every call, so a second call overwrites the first values instead of
		// appending to them.
		username.setText(u);
		password.setText(p);
	}
}
