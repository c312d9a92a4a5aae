/*
 * Untitled dialog whose whole content is an OperatePanelView. The panel is given this dialog and
 * the event callback supplied at construction.
 */
package cc.klw.simpleAct.myapplication.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import cc.klw.simpleAct.myapplication.callback.IEvent;
import cc.klw.simpleAct.myapplication.view.OperatePanelView;

/**
 * 悬浮按钮打开的测试面板
 */
public class CheckDataDialog extends Dialog {
    private final IEvent event;

    public CheckDataDialog(Activity activity, IEvent event) {
        super(activity);
        this.event = event;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before any content is set, since the window feature cannot be changed after
        // that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(new OperatePanelView(getContext(), this, event));
    }
}
