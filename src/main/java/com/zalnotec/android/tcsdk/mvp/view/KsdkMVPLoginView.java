/*
 * Callbacks that KsdkLoginPresenterImp invokes on the Android main thread to report login and
 * guest-registration outcomes to the screen.
 */
package com.zalnotec.android.tcsdk.mvp.view;

import com.zalnotec.android.tcsdk.base.BaseView;

public interface KsdkMVPLoginView extends BaseView {
    void loginSuccess(String userId, String token, int isAuth, String message);
    void loginFailed(String userId, String token, String message);
    void guestSuccess(String userName,String password,String message);
    void guestFailed(String message);
}
