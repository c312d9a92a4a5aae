/*
 * Gives static access to a shared background pool and to the main thread: execute forwards to the
 * ThreadPoolManager singleton, while executeOnMain and executeOnMainAtTime post to a main-looper
 * Handler, the latter after a delay in milliseconds.
 */
package cc.klw.framework.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 封装线程池的工具类
 * 
 */
public class ThreadUtil {
	// 获取了正常的线程池
	static ThreadPoolManager mNormalPool;

	// 提交任务
	public static void execute(Runnable r) {
		getNormalPool().execute(r);
	}

	private static Handler handler = new Handler(Looper.getMainLooper());

	/** 向主线程中发送一个任务 */
	public static void executeOnMain(Runnable r) {
		handler.post(r);
	}

	/** 向主线程中发送一个任务,延迟 */
	public static void executeOnMainAtTime(Runnable r, int time) {
		handler.postDelayed(r, time);
	}

	// 单例模式 单例的线程池
	public static ThreadPoolManager getNormalPool() {
		// 懒汉式
		if (mNormalPool == null) {
			// 双重检查加锁
			synchronized (ThreadUtil.class) {
				if (mNormalPool == null) {
					// getInstance already returns an eagerly built singleton, so this only caches
					// that same object.
					mNormalPool = ThreadPoolManager.getInstance();
				}
			}
		}
		return mNormalPool;
	}
}
