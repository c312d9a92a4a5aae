/*
 * Thin subclass of simplePView that adds only a context constructor. The forms call its inherited
 * static dpToPx to size their views.
 */
package cc.klw.simpleAct.myapplication.view;

import android.content.Context;

import cc.klw.simpleAct.plugin.simplePView;

/**
 * 测试渠道的界面底板, 即 simplePView (dpToPx 亦由其提供)
 */
public class IndexView extends simplePView {

    public IndexView(Context context) {
        super(context);
    }
}
