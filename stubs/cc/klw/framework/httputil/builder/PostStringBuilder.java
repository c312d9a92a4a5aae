/* Stand-in for okhttputils' string POST builder (see OkHttpUtils). */
package cc.klw.framework.httputil.builder;

import cc.klw.framework.httputil.OkHttpUtils;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder {
    private String url;
    private String content;
    private MediaType mediaType;

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public OkHttpUtils.RequestCall build() {
        // A null mediaType stays null here; okhttputils then sends text/plain in UTF-8.
        return new OkHttpUtils.RequestCall(new Request.Builder().url(url).post(RequestBody.create(mediaType, content)).build());
    }
}
