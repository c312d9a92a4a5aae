/*
 * Callback interface that reports the end of a logo display with a code and a status.
 */
package cc.klw.framework.callback;

public interface IShowLogoCallBack {
    public void onFinished(String code, int status);
}
