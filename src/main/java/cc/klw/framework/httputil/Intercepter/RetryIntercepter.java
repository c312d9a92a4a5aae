/*
 * OkHttp interceptor that repeats a request on an IOException or a non-2xx status, making at most
 * maxRetry + 1 attempts.
 */
package cc.klw.framework.httputil.Intercepter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求失败(网络异常或非 2xx)时重试, 最多 maxRetry 次
 */
public class RetryIntercepter implements Interceptor {
    private final int maxRetry;

    public RetryIntercepter(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retry = 0;
        while (true) {
            try {
                Response response = chain.proceed(request);
                // With maxRetry 2, attempts run at retry 0, 1 and 2; a third failed response is
                // returned as is rather than thrown.
                if (response.isSuccessful() || retry >= maxRetry) {
                    return response;
                }
                // Closing the rejected response frees its connection before the next proceed.
                response.close();
            } catch (IOException e) {
                if (retry >= maxRetry) {
                    throw e;
                }
            }
            retry++;
        }
    }
}
