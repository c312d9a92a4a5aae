package cc.klw.framework.utilsweb;

/**
 * prompt 通道上的一个 js 方法: 页面以 local_js_bridge:: 前缀调用它
 */
public abstract class SecurityJsBridgeBundle {

    public abstract String getJsBlockName();

    public abstract String getMethodName();

    /**
     * Takes no arguments and returns nothing to the page.
     */
    public abstract void onCallMethod();
}
