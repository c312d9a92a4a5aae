package cc.klw.framework.utilsweb;

/**
 * 注册给页面的 js 接口对象
 */
public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);
}
