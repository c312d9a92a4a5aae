/*
 * Single shared FIFO queue of order-check tasks: any code may add, and
 * CheckStatusTaskManagerThread takes them with a timeout.
 */
package cc.klw.framework.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 订单复查任务队列
 */
public class CheckStatusTaskManager {
    private static final CheckStatusTaskManager instance = new CheckStatusTaskManager();
    private final LinkedBlockingQueue<CheckStatusTask> tasks = new LinkedBlockingQueue<CheckStatusTask>();

    public static CheckStatusTaskManager getInstance() {
        return instance;
    }

    public void addCheckStatusTask(CheckStatusTask task) {
        tasks.offer(task);
    }

    /** 等待下一个任务, 超时返回 null */
    CheckStatusTask getCheckStatusTask(long timeoutMs) throws InterruptedException {
        // Returns null if nothing arrives within timeoutMs, which is how the worker thread decides
        // to stop.
        return tasks.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }
}
