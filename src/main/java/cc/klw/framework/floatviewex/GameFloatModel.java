/*
 * Shows a draggable icon on an activity's root view and reports taps to the listener registered
 * with FloatManager. The constructor builds the ImageView and its touch handling; switchFloatView
 * attaches it to the root on first show and afterwards only toggles visibility, while moveTo keeps
 * the remembered position and the view's margins in step. The state last given by the constructor,
 * switchFloatView or onUserStateChanged is what a tap hands to the listener, and onRelease or
 * onActivityDestroy detaches the view.
 */
package cc.klw.framework.floatviewex;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 游戏浮窗: 应用图标加在 Activity 的根视图上, 可拖动, 点击时通知 FloatManager 的监听
 */
public class GameFloatModel implements StateCallback, IFloatModel {
    private final Activity activity;
    private final ViewGroup root;
    private final ImageView floatView;
    /**
     * Top-left corner in pixels, held as a private copy so the caller's Point and the one from
     * getLastPosition cannot move the view.
     */
    private final Point position;
    private int state;

    public GameFloatModel(Activity activity, int state, View rootView) {
        // Default spot is the left edge, 200 pixels down.
        this(activity, state, rootView, new Point(0, 200));
    }

    public GameFloatModel(Activity activity, int state, View rootView, Point point) {
        this.activity = activity;
        this.state = state;
        this.root = (ViewGroup) rootView;
        this.position = new Point(point);
        floatView = new ImageView(activity);
        floatView.setImageResource(FloatManager.getInstance().getFloatIcon());
        floatView.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A move of 10 pixels or less on both axes from the press point counts as
                        // a tap, so small finger jitter neither drags the icon nor cancels the
                        // click.
                        if (Math.abs(event.getRawX() - downX) > 10 || Math.abs(event.getRawY() - downY) > 10) {
                            moved = true;
                            // Centres the icon under the finger by subtracting half its width and
                            // height from the raw screen coordinates.
                            moveTo((int) event.getRawX() - v.getWidth() / 2, (int) event.getRawY() - v.getHeight() / 2);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!moved) {
                            // Because onTouch consumes every event by returning true, the click
                            // listener runs only through this call.
                            v.performClick();
                        }
                        break;
                }
                return true;
            }
        });
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatManager.FloatMangetListener listener = FloatManager.getInstance().getFloatViewListener();
                if (listener != null) {
                    listener.onFinished(GameFloatModel.this.state, "click");
                }
            }
        });
    }

    private void moveTo(int x, int y) {
        // Negative coordinates are clamped to 0, so dragging past the left or top edge pins the
        // icon there; right and bottom are not clamped.
        position.set(Math.max(0, x), Math.max(0, y));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = position.x;
        lp.topMargin = position.y;
        floatView.setLayoutParams(lp);
    }

    /** 切换状态并显示(show)或隐藏浮窗 */
    public void switchFloatView(int state, boolean show) {
        this.state = state;
        if (show) {
            // The view is added only once; later shows reuse it, and moveTo then places it at the
            // remembered position.
            if (floatView.getParent() == null) {
                root.addView(floatView);
                moveTo(position.x, position.y);
            }
            floatView.setVisibility(View.VISIBLE);
        } else {
            floatView.setVisibility(View.GONE);
        }
    }


    @Override
    public Point getLastPosition() {
        // Returns a copy, so callers can change it without moving the icon.
        return new Point(position);
    }

    @Override
    public void onActivityDestroy() {
        onRelease();
    }

    @Override
    public void onRelease() {
        if (floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onUserStateChanged(Context context, int state) {
        // Only the stored state changes; the icon is not shown or hidden here, and the new value
        // is reported on the next tap.
        this.state = state;
    }
}
