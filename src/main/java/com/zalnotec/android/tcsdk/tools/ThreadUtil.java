/*
 * Sends work either to a shared pool or to the main thread. The pool comes from
 * ThreadPoolManager.getInstance() and is fetched lazily with double-checked locking, so the first
 * execute call stores the reference and later calls reuse it.
 */
package com.zalnotec.android.tcsdk.tools;

import cc.klw.framework.util.ThreadPoolManager;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    /**
     * Bound to the main looper when the class loads, so posted runnables run on the main thread
     * whatever thread posts them.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    static ThreadPoolManager mNormalPool;

    /**
     * 在线程池中执行
     *
     * @param runnable 线程
     */
    public static void execute(Runnable runnable) {
        getNormalPool().execute(runnable);

    }

    /**
     * UI线程
     *
     * @param runnable 线程
     */
    public static void executeOnMain(final Runnable runnable) {
        handler.post(runnable);

    }

    /**
     * UI线程
     *
     * @param runnable 线程
     */
    public static void executeOnMainAtTime(final Runnable runnable, int mm) {
        // The delay mm is in milliseconds, as postDelayed expects.
        handler.postDelayed(runnable,mm);
    }


    //-------------------内部-------------------------------
    public static ThreadPoolManager getNormalPool() {

        if (mNormalPool == null) {
            synchronized (ThreadUtil.class) {
                if (mNormalPool == null) {
                    mNormalPool = ThreadPoolManager.getInstance();
                }
            }
        }
        return mNormalPool;
    }


}
