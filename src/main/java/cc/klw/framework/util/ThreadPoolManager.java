/*
 * Keeps one process-wide ThreadPoolExecutor, built when the class loads and reached through
 * getInstance; execute hands a Runnable to the pool and cancel drops one that is still waiting in
 * its queue.
 */
package cc.klw.framework.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 创建了一个包含15-25个线程的长度为1秒的可缓冲的线程池
 * 提供两个方法：execute 和 cancel 来向线程池执行任务和取消任务 建议：对任务执行超时进行额外处理啊
 *
 */
public class ThreadPoolManager {
	private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
	private ThreadPoolExecutor mExecutor;

	public static ThreadPoolManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Because the queue has no bound, tasks beyond the 15 core threads wait in it rather than
	 * starting new threads, so the pool does not grow toward 25 and the keep-alive time has
	 * nothing to retire.
	 */
	private ThreadPoolManager() {
		int corePoolSize = 15;// 核心线程池数量
		int maximumPoolSize = 25;// 最大线程池数量
		long keepAliveTime = 1;// 存活时间
		// 表示线程的存活时间T, 当线程池中线程数量大于核心池数量的时候， 如果某个线程持续闲置的时间超于了存活时间T， 将会被销毁并从池中删除；
		// 如果任务很多，并且每个任务执行的时间比较短，可以调大时间提高线程的利用率

		// 无界的 LinkedBlockingQueue 作为等待队列，超出核心线程数的任务在队列中等待
		mExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
				Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
	}

	/**
	 * 执行任务
	 */
	public void execute(Runnable r) {
		try {
			// A rejection from AbortPolicy, or any other exception, is printed and swallowed, so
			// the caller gets no sign that the task was not accepted.
			mExecutor.execute(r);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移除指定任务
	 */
	public void cancel(Runnable r) {
		try {
			// Removal matches by equals, so it finds only the same Runnable object passed to
			// execute, and only while it is still queued; a running task is untouched.
			mExecutor.getQueue().remove(r);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
