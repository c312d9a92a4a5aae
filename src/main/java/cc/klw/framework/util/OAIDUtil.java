/*
 * Asks the MdidSdkHelper library for the device OAID and hands the result to the caller's
 * listener; the int returned is only the library's init result.
 */
package cc.klw.framework.util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OAIDUtil {
    private static byte[] lock = new byte[0];

    public static interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }

    public static int getOAID(Context context, final AppIdsUpdater listener) {
        // The OAID is not in the return value; it is delivered through OnSupport.
        return MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {

            @Override
            public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                if (listener != null) {
                    // isSupport is not consulted. A null supplier yields an empty OAID, and a null
                    // listener discards the result.
                    if (_supplier == null) {
                        listener.OnIdsAvalid("");
                    } else {
                        listener.OnIdsAvalid(_supplier.getOAID());
                    }
                }
            }
        });
    }

}
