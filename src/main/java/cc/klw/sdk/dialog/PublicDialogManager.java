/*
 * Static registry for SDK dialogs keyed by view constants; MenuRealName is the only one handled.
 * show opens the real-name dialog singleton if it isn't already showing, records it in ObjManager
 * and sets klwDialogIsShow. dismiss clears the flag and dismisses the singleton through
 * KlwRealNameDialog. CloseDialog dismisses every recorded dialog but keeps the entries. onDestory
 * drops the map and destroys the singleton, and a later show creates the map again.
 */
package cc.klw.sdk.dialog;

import android.content.Context;
import android.view.WindowManager;

import cc.klw.openapi.KlwSDK;
import cc.klw.push.dialog.KlwPushBaseDialog;
import cc.klw.sdk.plugin.realname.dialog.KlwRealNameDialog;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class PublicDialogManager {
    /**
     * Keys are autoboxed Integer view constants, so the TreeMap orders them numerically. Showing
     * the same view again replaces its entry.
     */
    public static SortedMap<Object, KlwPushBaseDialog> ObjManager = new TreeMap<Object, KlwPushBaseDialog>();
    public static final int MenuRealName = 1;
    /**
     * Set by show before the switch, so even an unknown openView marks a dialog as shown. Only
     * dismiss clears it.
     */
    public static boolean klwDialogIsShow = false;

    public static void show(Context ctx, int openView) {
        klwDialogIsShow = true;
        if (ObjManager == null)
            ObjManager = new TreeMap<Object, KlwPushBaseDialog>();
        // Keeps the activity's window from resizing or panning for the soft keyboard while the
        // dialog is up.
        KlwSDK.getInstance().getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        switch (openView) {
            case MenuRealName:
                if (!KlwRealNameDialog.getInstance(ctx).isShowing())
                    KlwRealNameDialog.getInstance(ctx).show();
                ObjManager.put(openView, KlwRealNameDialog.getInstance(ctx));
                break;
            default:
                break;
        }
    }

    public static void show(Context ctx, int openView, String acc) {
        /**目前弹框都不用acc参数*/
        show(ctx, openView);
    }

    public static void CloseDialog() {
        if (ObjManager != null) {
            Set<java.util.Map.Entry<Object, KlwPushBaseDialog>> es = ObjManager.entrySet();
            Iterator<java.util.Map.Entry<Object, KlwPushBaseDialog>> it = es.iterator();
            while (it.hasNext()) {
                java.util.Map.Entry<Object, KlwPushBaseDialog> entry = (java.util.Map.Entry<Object, KlwPushBaseDialog>) it
                        .next();
                KlwPushBaseDialog v = entry.getValue();
                // Entries stay in the map, and klwDialogIsShow is left unchanged.
                v.dismiss();
            }
        }
    }

    public static void onDestory() {
        if (ObjManager != null) {
            Set<java.util.Map.Entry<Object, KlwPushBaseDialog>> es = ObjManager.entrySet();
            Iterator<java.util.Map.Entry<Object, KlwPushBaseDialog>> it = es.iterator();
            while (it.hasNext()) {
                java.util.Map.Entry<Object, KlwPushBaseDialog> entry = (java.util.Map.Entry<Object, KlwPushBaseDialog>) it
                        .next();
                // Values are nulled before the map is dropped, then the singleton is destroyed.
                // ObjManager stays null until the next show.
                entry.setValue(null);
            }
            ObjManager = null;
            KlwRealNameDialog.DestoryInstance();
        }
    }

    public static void dismiss(int openView) {
        klwDialogIsShow = false;
        switch (openView) {
            case MenuRealName:
                // The entry in ObjManager is kept.
                KlwRealNameDialog.DismissInstance();
                break;
            default:
                break;
        }
    }

    public static boolean klwDialogIsShow() {

        return klwDialogIsShow;
    }
}
