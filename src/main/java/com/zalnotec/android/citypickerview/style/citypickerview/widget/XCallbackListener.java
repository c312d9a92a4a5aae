/*
 * The public call method forwards its varargs array unchanged to the protected callback that
 * subclasses implement.
 */
package com.zalnotec.android.citypickerview.style.citypickerview.widget;

public abstract class XCallbackListener {

    public void call(Object... data) {
        callback(data);
    }

    protected abstract void callback(Object... data);
}
