/*
 * Builds a white, rounded, vertical card of tappable rows; each row shows a black title over a
 * grey description and, when tapped, forwards a fixed event code through the IEvent callback and
 * then dismisses the Dialog passed in. Rows appear in the order test data (code 4), switch exit
 * dialog (5), switch account (6), an optional blocking logout row (7) and logout (3), with a
 * bitmap separator after each one. The last three codes also reset the static LoginManager.isLogin
 * flag to false before dismissing. The optional row is attached only when AppInfo reports an
 * activity class with one specific name.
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
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.klw.framework.util.AppInfo;
import cc.klw.simpleAct.myapplication.callback.IEvent;
import cc.klw.simpleAct.myapplication.data.IPictureData;
import cc.klw.simpleAct.myapplication.manager.LoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Self-contained panel: all children are created in the constructor, so the caller only needs to
 * supply the host dialog and the event sink.
 */
public class OperatePanelView extends LinearLayout {

    public OperatePanelView(Context context, Dialog dialog, IEvent iEvent) {
        super(context);
        initView(dialog, iEvent);
    }

    /**
     * Builds the whole panel in one pass, so the order of the addView calls below is the on-screen
     * order from top to bottom.
     */
    private void initView(Dialog dialog, IEvent iEvent) {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        );
        // The 20dp side margins take effect only if the parent layout honours LinearLayout
        // margins.
        params.rightMargin = IndexView.dpToPx(getContext(),20);
        params.leftMargin = IndexView.dpToPx(getContext(),20);

        setLayoutParams(params);
        int p = IndexView.dpToPx(getContext(),8);
        // RoundRectShape takes an x/y radius pair for each of the four corners, so eight equal
        // values give every corner the same 8dp radius.
        float[] outerRadii = new float[]{p, p, p, p, p, p, p, p};
        // Null inner rectangle and inner radii make the shape a solid fill rather than a ring.
        RoundRectShape shape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable sDrawable = new ShapeDrawable(shape);
        sDrawable.getPaint().setColor(Color.WHITE);
        sDrawable.getPaint().setStyle(Paint.Style.FILL);
        // setBackground only exists from API 16, so older devices keep the default background
        // without rounded corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(sDrawable);
        }
        setOrientation(LinearLayout.VERTICAL);
        int v = IndexView.dpToPx(getContext(),10);
        // Bottom padding is 0 because the last row's description and the trailing separator
        // already add bottom spacing.
        setPadding(v,v,v,0);

        LinearLayout ll1 = new LinearLayout(getContext());
        LayoutParams params8 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        ll1.setOrientation(LinearLayout.VERTICAL);
        ll1.setLayoutParams(params8);

        TextView tv_test = new TextView(getContext());
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv_test.setLayoutParams(params1);
        tv_test.setText("测试数据");
        tv_test.setTextColor(Color.BLACK);
        tv_test.setTextSize(15f);
        ll1.addView(tv_test);
        TextView tv_test_desc = new TextView(getContext());
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv_test_desc.setLayoutParams(params2);
        tv_test_desc.setText("记录检测SDK的接口是否被调用。");
        tv_test_desc.setTextColor(Color.GRAY);
        tv_test_desc.setTextSize(11f);
        ll1.addView(tv_test_desc);
        // Listener sits on the row container, so a tap on either text line triggers the event.
        ll1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 4 carries no payload; both extra arguments are always null from this panel.
                iEvent.callEvent(4,null,null);
                dialog.dismiss();
            }
        });
        addView(ll1);

        addView(getLineView());

        LinearLayout ll2 = new LinearLayout(getContext());
        LayoutParams params9 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        ll2.setOrientation(LinearLayout.VERTICAL);
        ll2.setLayoutParams(params9);

        TextView tv_switchQuit = new TextView(getContext());
        LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv_switchQuit.setLayoutParams(params4);
        tv_switchQuit.setText("切换退出窗口");
        tv_switchQuit.setTextColor(Color.BLACK);
        tv_switchQuit.setTextSize(15f);
        ll2.addView(tv_switchQuit);
        TextView tv_switchQuit_desc = new TextView(getContext());
        LayoutParams params5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv_switchQuit_desc.setLayoutParams(params5);
        tv_switchQuit_desc.setText("设置渠道是否有退出框，当渠道有退出框时，退出显示渠道的退出框，没有则显示游戏的退出框。");
        tv_switchQuit_desc.setTextColor(Color.GRAY);
        tv_switchQuit_desc.setTextSize(11f);
        ll2.addView(tv_switchQuit_desc);
        ll2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 5 changes no login state, unlike the account-related rows further down.
                iEvent.callEvent(5,null,null);
                dialog.dismiss();
            }
        });
        addView(ll2);
        
        addView(getLineView());

        LinearLayout ll4 = new LinearLayout(getContext());
        LayoutParams params11 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        ll4.setOrientation(LinearLayout.VERTICAL);
        ll4.setLayoutParams(params11);

        TextView tv_switch = new TextView(getContext());
        LayoutParams params12 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv_switch.setLayoutParams(params12);
        tv_switch.setText("切换帐号");
        tv_switch.setTextColor(Color.BLACK);
        tv_switch.setTextSize(15f);
        ll4.addView(tv_switch);
        TextView tv_switch_desc = new TextView(getContext());
        LayoutParams params13 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv_switch_desc.setLayoutParams(params13);
        tv_switch_desc.setText("弹出登录界面框，切换帐号成功后，发送登录成功的通知，游戏应跳转到进入游戏的界面，使用新帐号重新进入游戏。");
        tv_switch_desc.setTextColor(Color.GRAY);
        tv_switch_desc.setTextSize(11f);
        // Listener is attached before the description is added, which is harmless because it
        // belongs to the container, not to a child.
        ll4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iEvent.callEvent(6,null,null);
                // Login state is cleared right after the event is sent, before the dialog closes,
                // so any code reading isLogin afterwards sees a logged-out user.
                LoginManager.isLogin = false;
                dialog.dismiss();
            }
        });
        ll4.addView(tv_switch_desc);
        addView(ll4);
        addView(getLineView());

        LinearLayout ll5 = new LinearLayout(getContext());
        LayoutParams paramslogout12 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        ll5.setOrientation(LinearLayout.VERTICAL);
        ll5.setLayoutParams(paramslogout12);

        TextView tv_switch2 = new TextView(getContext());
        LayoutParams paramslogout13 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv_switch2.setLayoutParams(paramslogout13);
        tv_switch2.setText("阻塞游戏界面注销界面");
        tv_switch2.setTextColor(Color.BLACK);
        tv_switch2.setTextSize(15f);
        ll5.addView(tv_switch2);
        TextView tv_switch_desc2 = new TextView(getContext());
        LayoutParams paramslogout14 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv_switch_desc2.setLayoutParams(paramslogout14);
        tv_switch_desc2.setText("弹出注销账号界面会暂停游戏运行，注销帐号成功后，发送注销成功的通知，游戏应跳转到进入游戏的界面，使用新帐号重新进入游戏。");
        tv_switch_desc2.setTextColor(Color.GRAY);
        tv_switch_desc2.setTextSize(11f);
        // Same sequence as the switch-account row but with code 7: send the event, clear isLogin,
        // then close the dialog.
        ll5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iEvent.callEvent(7,null,null);
                LoginManager.isLogin = false;
                dialog.dismiss();
            }
        });
        ll5.addView(tv_switch_desc2);
        // 获取SDK当前Activity类
        List<Class> excludeList = new ArrayList<>();
        // This view's own class goes into the exclusion list handed to AppInfo.
        excludeList.add(getClass());
        List<Class> activities = AppInfo.getActivitiesClass(excludeList);
        // The loop is the body of the null check, so a null result skips it and the
        // blocking-logout row is never shown.
        if(activities != null)
        for(int i = 0 ; i < activities.size();i++){
            // Only an exact match on the fully qualified class name adds the row; for example, a
            // list holding only other activity classes leaves ll5 built but detached.
            if(activities.get(i).getName().equals("cc.klw.simpleAct.simpleActivity")){
                addView(ll5);
                addView(getLineView());
            }
        }
        LinearLayout ll3 = new LinearLayout(getContext());
        LayoutParams params10 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        ll3.setOrientation(LinearLayout.VERTICAL);
        ll3.setLayoutParams(params10);

        TextView tv_logout = new TextView(getContext());
        LayoutParams params6 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv_logout.setLayoutParams(params6);
        tv_logout.setText("注销");
        tv_logout.setTextColor(Color.BLACK);
        tv_logout.setTextSize(15f);
        ll3.addView(tv_logout);
        TextView tv_logout_desc = new TextView(getContext());
        LayoutParams params7 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 10dp bottom margin separates the last row's text from the separator that follows it.
        params7.bottomMargin = IndexView.dpToPx(getContext(),10);
        tv_logout_desc.setLayoutParams(params7);
        tv_logout_desc.setText("点击后将注销当前的帐号，发送注销成功的通知。");
        tv_logout_desc.setTextColor(Color.GRAY);
        tv_logout_desc.setTextSize(11f);
        ll3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 3 is the plain logout event; like codes 6 and 7 it also sets isLogin to
                // false.
                iEvent.callEvent(3,null,null);
                LoginManager.isLogin = false;
                dialog.dismiss();
            }
        });
        ll3.addView(tv_logout_desc);
        addView(ll3);
        // A separator is appended even after the final row, so the card ends with a line and its
        // 10dp margins.
        addView(getLineView());
    }

    /**
     * Returns a fresh ImageView on every call, because a single view can have only one parent and
     * each separator needs its own instance.
     */
    private View getLineView(){
        // The bitmap is decoded again on every call instead of being reused, so each separator
        // holds its own copy.
        byte[] line_data = Base64.decode(IPictureData.line,Base64.DEFAULT);
        Bitmap line = BitmapFactory.decodeByteArray(line_data,0,line_data.length);
        ImageView iv_line = new ImageView(getContext());
        LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A 10dp top and bottom margin spaces each separator evenly between the rows it divides.
        params3.bottomMargin = IndexView.dpToPx(getContext(),10);
        params3.topMargin = IndexView.dpToPx(getContext(),10);
        iv_line.setLayoutParams(params3);
        iv_line.setImageBitmap(line);
        // FIT_XY stretches the bitmap to the full row width set by MATCH_PARENT.
        iv_line.setScaleType(ImageView.ScaleType.FIT_XY);
        return iv_line;
    }
}
