/*
 * Dialog subclass that keeps the Context it was built with in mContext for subclasses; the
 * two-argument form also passes a theme.
 */
package cc.klw.framework.util;

import android.app.Dialog;
import android.content.Context;

/**
 * SDK 对话框基类, 保留创建它的 Context
 */
public class BaseDialog extends Dialog {
    protected Context mContext;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    public BaseDialog(Context context, int style) {
        super(context, style);
        mContext = context;
    }
}
