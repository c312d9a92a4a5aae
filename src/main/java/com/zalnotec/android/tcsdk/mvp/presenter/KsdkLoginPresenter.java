/*
 * Login-screen presenter contract: password login and guest registration, with view attach and
 * detach inherited from BasePresenter.
 */
package com.zalnotec.android.tcsdk.mvp.presenter;

import android.content.Context;

import com.zalnotec.android.tcsdk.base.BasePresenter;
import com.zalnotec.android.tcsdk.mvp.view.KsdkMVPLoginView;

public interface KsdkLoginPresenter extends BasePresenter<KsdkMVPLoginView> {
    void login(Context context,String username,String password);
    void guestRegister(Context context);
}
