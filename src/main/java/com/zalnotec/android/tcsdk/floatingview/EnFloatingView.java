/*
 * Floating button that opens a side menu on a short tap and, after a pause, moves itself partly
 * past the screen edge. The constructor inflates the layout and binds each menu action to a pair
 * of views, one in each side panel. onTouchEvent runs a small state machine: a press cancels any
 * pending collapse, a release within 100 ms shows the panel chosen by the nearest edge and arms a
 * 2000 ms collapse, and any other release arms a delayed timeout. The handler carries out both
 * collapses, sharing isWorking, isNearestLeft and mLastTouchDownTime with the touch code.
 */
package com.zalnotec.android.tcsdk.floatingview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.uifloatingwindow.FWGfListActivity;
import com.zalnotec.android.tcsdk.uifloatingwindow.FWPersonalCenterActivity;
import com.zalnotec.android.tcsdk.utils.CzUtils;

public class EnFloatingView extends FloatingMagnetView {
    /**
     * Delay in milliseconds before a non-tap release collapses the button; the tap collapse uses
     * the same 2000 ms as a literal.
     */
    public static final int SEARCH_DEVICE_TIME_OUT = 2000;
    /**
     * Longest time in milliseconds from ACTION_DOWN to ACTION_UP that still counts as a tap.
     */
    private static final int TOUCH_TIME_THRESHOLD = 100;
    /**
     * Handler codes: this one is the collapse after a non-tap release with no menu open, the next
     * one the collapse after a tap or while the menu is open.
     */
    private static final int SEARCH_DEVICE_TIME_OUT_CODE = 0X0001;
    private static final int SEARCH_CLICK_TIME_OUT_CODE = 0X0002;

    private final ImageView mIcon;
    private RelativeLayout relativeLayout_2;
    private RelativeLayout relativeLayout_1,re_home,re_home1,re_sm,re_sm1,re_qq,re_qq1,re_gf,re_gf1;
    private ImageView img_red,img_red_1;
    private RelativeLayout relativeLayout_gone;
    private long mLastTouchDownTime;
    /**
     * True from the moment a tap opens a panel until the tap collapse runs; while set, a non-tap
     * release re-arms the tap collapse instead of the device timeout.
     */
    private boolean isWorking = false;
    /**
     * Side saved at the last tap; the tap collapse reads this saved value rather than the live
     * isNearestLeft() result, so the button is tucked toward the side where the menu was opened.
     */
    private boolean isNearestLeft = false;

     private Context mContext;

    private ViewGroup.LayoutParams params;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Tap collapse: restores the idle icon, shifts the button so only part of it stays
                // on screen, and hides both panels and relativeLayout_gone.
                case SEARCH_CLICK_TIME_OUT_CODE:
                    isWorking = false;
                    mIcon.setImageResource(getResources().getIdentifier("ic_suspension_button1", "drawable", CzUtils.getPackageName(mContext)));

                    // On the left x becomes minus dip2px(205); on the right it is mScreenWidth
                    // minus dip2px(155), so if that call returned 465 on a 1080 wide screen, x
                    // would be 615.
                    if (isNearestLeft) {
                        EnFloatingView.this.setX(-CzUtils.dip2px(mContext,205f));
                    } else {
                        EnFloatingView.this.setX(mScreenWidth -CzUtils.dip2px(mContext,155));
                    }
                    relativeLayout_1.setVisibility(View.GONE);
                    relativeLayout_2.setVisibility(View.GONE);
                    relativeLayout_gone.setVisibility(View.GONE);
                    break;
                // Non-tap collapse: the same reset, but the side comes from the live
                // isNearestLeft() and the offset is dip2px(25) either way, to the left of zero or
                // beyond mScreenWidth.
                case SEARCH_DEVICE_TIME_OUT_CODE:
                    isWorking = false;
                    mIcon.setImageResource(getResources().getIdentifier("ic_suspension_button1", "drawable", CzUtils.getPackageName(mContext)));

                    if (isNearestLeft()) {
                        EnFloatingView.this.setX(-CzUtils.dip2px(mContext,25f));
                    } else {
                        EnFloatingView.this.setX(mScreenWidth + CzUtils.dip2px(mContext,25));
                    }
                    relativeLayout_1.setVisibility(View.GONE);
                    relativeLayout_2.setVisibility(View.GONE);
                    relativeLayout_gone.setVisibility(View.GONE);

                    break;
            }
        }
    };

    /**
     * The Context is kept in mContext and reused for every resource lookup and activity start, so
     * it lives as long as this view.
     */
    public EnFloatingView(@NonNull Context context) {
        super(context, null);
         mContext = context;
        // 布局和控件均按名称从当前包名的资源中查找
        inflate(context, getResources().getIdentifier("en_floating_view", "layout", CzUtils.getPackageName(context)), this);
        // getIdentifier returns 0 for a name it cannot find, so the layout must define every id
        // below or the listener calls further down fail on null.
        mIcon = (ImageView) findViewById(getResources().getIdentifier("icon", "id", CzUtils.getPackageName(mContext)));
        relativeLayout_2 = (RelativeLayout) findViewById(getResources().getIdentifier("en_floating_re_2", "id", CzUtils.getPackageName(mContext)));
        relativeLayout_1 = (RelativeLayout) findViewById(getResources().getIdentifier("en_floating_re_1", "id", CzUtils.getPackageName(mContext)));
        re_home = (RelativeLayout) findViewById(getResources().getIdentifier("en_floating_home", "id", CzUtils.getPackageName(mContext)));
        re_home1 = (RelativeLayout) findViewById(getResources().getIdentifier("en_floating_home_1", "id", CzUtils.getPackageName(mContext)));
        re_sm = (RelativeLayout) findViewById(getResources().getIdentifier("en_floating_sm", "id", CzUtils.getPackageName(mContext)));
        re_sm1 = (RelativeLayout) findViewById(getResources().getIdentifier("en_floating_sm_1", "id", CzUtils.getPackageName(mContext)));
        re_qq = (RelativeLayout) findViewById(getResources().getIdentifier("en_floating_qq", "id", CzUtils.getPackageName(mContext)));
        re_qq1 = (RelativeLayout) findViewById(getResources().getIdentifier("en_floating_qq_1", "id", CzUtils.getPackageName(mContext)));
        re_gf = (RelativeLayout) findViewById(getResources().getIdentifier("en_floating_gf", "id", CzUtils.getPackageName(mContext)));
        re_gf1 = (RelativeLayout) findViewById(getResources().getIdentifier("en_floating_gf_1", "id", CzUtils.getPackageName(mContext)));
        img_red = (ImageView) findViewById(getResources().getIdentifier("en_floating_img_red", "id", CzUtils.getPackageName(mContext)));
        img_red_1 = (ImageView) findViewById(getResources().getIdentifier("en_floating_img_red_1", "id", CzUtils.getPackageName(mContext)));
        relativeLayout_gone = (RelativeLayout) findViewById(getResources().getIdentifier("en_floating_re_gone", "id", CzUtils.getPackageName(mContext)));

        // Raises the view above its siblings and sets the starting x to dip2px(25).
        bringToFront();
        setX(CzUtils.dip2px(mContext,25));

        params = mIcon.getLayoutParams();

        // A gift status of 1 shows both red dots; any other value leaves them as the layout
        // declares them.
        if (KSDKMsgUtil.getGiftStatus(mContext) == 1){
            img_red.setVisibility(View.VISIBLE);
            img_red_1.setVisibility(View.VISIBLE);
        }

            // Every action below is bound to two views with identical code, so a change to one
            // listener must be mirrored in its twin.
            re_home.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setClass(mContext, FWPersonalCenterActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not an
                    // Activity, such as an application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        re_home1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, FWPersonalCenterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        re_sm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens a chat with the number from getServiceQq only when the package
                // com.tencent.mobileqq is installed; otherwise a short toast is shown and nothing
                // is started.
                if(CzUtils.checkApkExist(mContext, "com.tencent.mobileqq")){
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + KSDKMsgUtil.getServiceQq(mContext) + "&version=1")).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                }else{
                    Toast.makeText(mContext, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
                }
            }
        });
        re_sm1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(CzUtils.checkApkExist(mContext, "com.tencent.mobileqq")){
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + KSDKMsgUtil.getServiceQq(mContext) + "&version=1")).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }else{
                    Toast.makeText(mContext, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
                }
            }
        });

        re_qq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group link appends getGameQqGroup to a prefix that is already URL-encoded,
                // so the stored value must be usable in that query as it is.
                if(CzUtils.checkApkExist(mContext, "com.tencent.mobileqq")){
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + KSDKMsgUtil.getGameQqGroup(mContext)));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }else{
                    Toast.makeText(mContext, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
                }

            }
        });
        re_qq1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CzUtils.checkApkExist(mContext, "com.tencent.mobileqq")){
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + KSDKMsgUtil.getGameQqGroup(mContext)));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);

                }else{
                    Toast.makeText(mContext, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
                }
            }
        });

        re_gf.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE hides both dots but keeps their space; both are cleared because the
                // two entries share one badge, which stays hidden until a new view is built.
                img_red.setVisibility(View.INVISIBLE);
                img_red_1.setVisibility(View.INVISIBLE);
                Intent intent = new Intent();
                intent.setClass(mContext, FWGfListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        re_gf1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                img_red.setVisibility(View.INVISIBLE);
                img_red_1.setVisibility(View.INVISIBLE);
                Intent intent = new Intent();
                intent.setClass(mContext, FWGfListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * The icon set here lasts only until the next touch or collapse, which reset it to the named
     * drawables.
     */
    public void setIconImage(@DrawableRes int resId) {
        mIcon.setImageResource(resId);
    }

    float xDownInScreen, yDownInScreen,xInScreen,yInScreen;

    @Override  // 帐号（菜单）显示、悬浮游标模式。
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if(event != null){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Records the press time for isOnClickEvent, shows the active icon, and
                    // cancels both pending collapses so the button stays in place while it is
                    // touched.
                    mLastTouchDownTime = System.currentTimeMillis();
                    mIcon.setImageResource(getResources().getIdentifier("ic_suspension_button", "drawable", CzUtils.getPackageName(mContext)));
                    handler.removeMessages(SEARCH_DEVICE_TIME_OUT_CODE);
                    handler.removeMessages(SEARCH_CLICK_TIME_OUT_CODE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    mIcon.setImageResource(getResources().getIdentifier("ic_suspension_button", "drawable", CzUtils.getPackageName(mContext)));
                    break;

                case MotionEvent.ACTION_UP:
                    // Tap: re-arms the tap collapse at 2000 ms, shows the panel for the current
                    // side together with relativeLayout_gone, and saves the side for the later
                    // collapse.
                    if (isOnClickEvent()) {
                        isWorking = true;
                        handler.removeMessages(SEARCH_CLICK_TIME_OUT_CODE);
                        handler.sendEmptyMessageDelayed(SEARCH_CLICK_TIME_OUT_CODE, 2000);

                        if (isNearestLeft()) {
                            relativeLayout_1.setVisibility(View.GONE);
                            relativeLayout_2.setVisibility(View.VISIBLE);
                            relativeLayout_gone.setVisibility(View.VISIBLE);
                            isNearestLeft = true;
                            break;
                        } else {
                            relativeLayout_1.setVisibility(View.VISIBLE);
                            relativeLayout_2.setVisibility(View.GONE);
                            relativeLayout_gone.setVisibility(View.VISIBLE);
                            isNearestLeft = false;
                            break;
                        }
                    } else if (isWorking) {

                        // A non-tap release while the menu is open keeps the menu and schedules
                        // the tap collapse; the earlier press has already removed any older
                        // message.
                        handler.sendEmptyMessageDelayed(SEARCH_CLICK_TIME_OUT_CODE, 2000);
                    } else {

                        // A non-tap release with no menu open schedules the edge tuck after
                        // SEARCH_DEVICE_TIME_OUT.
                        handler.sendEmptyMessageDelayed(SEARCH_DEVICE_TIME_OUT_CODE, SEARCH_DEVICE_TIME_OUT);
                    }

                    break;
                default:
                    break;

            }
        }
        return true;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
    }

    @Override
    protected boolean isOnClickEvent() {
        return System.currentTimeMillis() - mLastTouchDownTime < TOUCH_TIME_THRESHOLD;
    }
}
