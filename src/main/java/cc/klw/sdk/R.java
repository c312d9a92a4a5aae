package cc.klw.sdk;

public final class R {

    /**
     * 利用构造函数屏蔽默认构造函数
     */
    private R() {
    }
}
