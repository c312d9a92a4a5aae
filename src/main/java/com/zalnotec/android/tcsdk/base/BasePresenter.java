/*
 * Presenter contract: attachView binds a view of type T, and detachView releases it.
 */
package com.zalnotec.android.tcsdk.base;

public interface BasePresenter<T extends BaseView> {
    void attachView(T boundView);
    void detachView();
}
