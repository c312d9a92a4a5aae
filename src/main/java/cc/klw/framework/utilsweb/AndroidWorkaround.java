/*
 * Makes the content view follow the visible window height whenever it changes, such as when the
 * soft keyboard opens in a full-screen activity.
 */
package cc.klw.framework.utilsweb;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏 Activity 中 adjustResize 不生效: 软键盘弹出时把内容高度调整为可见区域的高度
 */
public class AndroidWorkaround {
    private final View mChildOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        // No reference is kept: the layout listener registered in the constructor holds the
        // instance for as long as the view's tree observer does.
        new AndroidWorkaround(activity);
    }

    private AndroidWorkaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Requires setContentView to have run first, otherwise content has no child and
        // getChildAt(0) is null.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChild();
            }
        });
    }

    private void resizeChild() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The visible frame's bottom becomes the height: on a 1920-pixel screen with an 800-pixel
        // keyboard it is 1120.
        int usableHeight = r.bottom;
        // Comparing with the previous height stops the layout this triggers from resizing again in
        // a loop.
        if (usableHeight != usableHeightPrevious && usableHeight > 0) {
            ViewGroup.LayoutParams lp = mChildOfContent.getLayoutParams();
            lp.height = usableHeight;
            mChildOfContent.setLayoutParams(lp);
            usableHeightPrevious = usableHeight;
        }
    }
}
