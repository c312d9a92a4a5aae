/*
 * Application subclass that forwards attachBaseContext and onCreate to KlwSDK, each after the
 * superclass call, passing itself with the context.
 */
package cc.klw.openapi;

import android.app.Application;
import android.content.Context;

public class KlwApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        KlwSDK.getInstance().attachBaseContext(base, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        KlwSDK.getInstance().applicationOnCreate(getApplicationContext(), this);
    }
}
