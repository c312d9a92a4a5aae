package cc.klw.sdk.web_ui.notice;

/**
 * 界面上的双按钮回调
 */
public interface INoticeEventCallback {

    /**
     * 点击左键
     */
    public void onClickLeft();

    /**
     * 点击右键
     */
    public void onClickRight();
}
