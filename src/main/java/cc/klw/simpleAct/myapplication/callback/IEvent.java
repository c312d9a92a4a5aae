package cc.klw.simpleAct.myapplication.callback;

/**
 * 测试渠道界面的事件: 0 登录失败, 1 登录, 2 注册, 3 注销, 4 检查接入, 5 切换退出窗口, 6 切换帐号, 7 阻塞式注销
 */
public interface IEvent {
    /**
     * type takes one of the codes listed above.
     */
    void callEvent(int type, String userName, String password);
}
