/*
 * Contract for a dialog that can be shown, dismissed, checked for visibility and given show and
 * dismiss listeners.
 */
package cc.klw.sdk.web_ui.dialog;

import android.content.DialogInterface;

public interface IDialog {

    void show();

    void dismiss();

    boolean isShow();

    void setOnDismissListener(DialogInterface.OnDismissListener listener);

    void setOnShowListener(DialogInterface.OnShowListener listener);
}
