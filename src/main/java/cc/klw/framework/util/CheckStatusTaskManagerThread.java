/*
 * Runs queued order checks one after another on the current thread and returns once the queue
 * stays empty for 10 seconds.
 */
package cc.klw.framework.util;

/**
 * 依次执行队列中的复查任务, 空闲 10 秒后结束
 */
public class CheckStatusTaskManagerThread implements Runnable {

    @Override
    public void run() {
        try {
            CheckStatusTask task;
            while ((task = CheckStatusTaskManager.getInstance().getCheckStatusTask(10000)) != null) {
                // Tasks run in sequence and each sleeps DELAY first, so they delay one another.
                task.run();
            }
        } catch (InterruptedException e) {
            KlwLogUtil.d("CheckStatusTaskManagerThread interrupted");
        }
    }
}
