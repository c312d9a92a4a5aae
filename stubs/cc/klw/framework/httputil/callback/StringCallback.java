/* Stand-in for okhttputils' string callback (see OkHttpUtils); called on the main thread. */
package cc.klw.framework.httputil.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
