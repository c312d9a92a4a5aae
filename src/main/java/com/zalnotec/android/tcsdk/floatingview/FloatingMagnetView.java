/*
 * A frame view that follows the finger while dragged and, on release, snaps horizontally to the
 * left or right edge of its parent. A touch counts as a click when it ends within 150 ms of going
 * down, however far the finger moved. The listener is told about clicks and about removal from the
 * window.
 */
package com.zalnotec.android.tcsdk.floatingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 可拖动的悬浮按钮: 手指抬起后吸附到较近的左右边缘; 短按算作点击
 */
public class FloatingMagnetView extends FrameLayout {
    /**
     * Milliseconds allowed between down and up for a touch to count as a click.
     */
    private static final int TOUCH_TIME_THRESHOLD = 150;
    /**
     * Rightmost x used for snapping. It starts as the display width and becomes the parent width
     * minus the view width once the parent has been laid out.
     */
    protected int mScreenWidth;
    private float mOriginalRawX, mOriginalRawY, mOriginalX, mOriginalY;
    private long mLastTouchDownTime;
    private MagnetViewListener mMagnetViewListener;

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        this.mMagnetViewListener = magnetViewListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mOriginalX = getX();
                mOriginalY = getY();
                mOriginalRawX = event.getRawX();
                mOriginalRawY = event.getRawY();
                mLastTouchDownTime = System.currentTimeMillis();
                // A parent width of 0 means the parent is not laid out yet, so the previous value
                // is kept.
                if (getParent() instanceof View && ((View) getParent()).getWidth() > 0) {
                    mScreenWidth = ((View) getParent()).getWidth() - getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // New x is the start x plus the finger's raw travel, which keeps the grab point
                // inside the view. Example: down at raw 100 with x 40, then a move to raw 160
                // gives x 100.
                setX(mOriginalX + event.getRawX() - mOriginalRawX);
                // y is clamped at 0 so the view cannot go above the parent's top. x is not clamped
                // until release.
                setY(Math.max(0, mOriginalY + event.getRawY() - mOriginalRawY));
                break;
            case MotionEvent.ACTION_UP:
                moveToEdge();
                // The view snaps to an edge first, even when the touch also counts as a click.
                if (isOnClickEvent() && mMagnetViewListener != null) {
                    mMagnetViewListener.onClick(this);
                }
                break;
        }
        return true;
    }

    protected boolean isOnClickEvent() {
        return System.currentTimeMillis() - mLastTouchDownTime < TOUCH_TIME_THRESHOLD;
    }

    /** 是否靠近左边缘 */
    protected boolean isNearestLeft() {
        // Compares the view's centre with the parent's centre. Example: with a parent 1080 wide
        // and a view 120 wide, mScreenWidth is 960 and the threshold is 540, so a centre at 500
        // snaps to 0 and a centre at 600 snaps to 960.
        return getX() + getWidth() / 2f < (mScreenWidth + getWidth()) / 2f;
    }

    public void moveToEdge() {
        setX(isNearestLeft() ? 0 : mScreenWidth);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mMagnetViewListener != null) {
            mMagnetViewListener.onRemove(this);
        }
    }
}
