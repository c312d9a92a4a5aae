/* Stand-in for okhttputils' form POST builder (see OkHttpUtils). */
package cc.klw.framework.httputil.builder;

import java.util.Map;

import cc.klw.framework.httputil.OkHttpUtils;
import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder {
    private String url;
    private Map<String, String> params;

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /** Null values are left out of the form. */
    public OkHttpUtils.RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return new OkHttpUtils.RequestCall(new Request.Builder().url(url).post(form.build()).build());
    }
}
