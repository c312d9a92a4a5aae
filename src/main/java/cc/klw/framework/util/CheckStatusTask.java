package cc.klw.framework.util;

/**
 * 支付后延时再查一次仍存于本地 (未回调成功) 的订单状态, 结果交给 checkOderIdStatus 安装的监听
 */
public class CheckStatusTask implements Runnable {
    /** 复查前的等待时间 (毫秒) */
    public static long DELAY = 5000;

    /** @param orderId 新加入的订单; 复查时它与其它仍在本地的订单一起查询 */
    public CheckStatusTask(String orderId) {
    }

    @Override
    public void run() {
        try {
            // Sleeps on the calling thread, so in CheckStatusTaskManagerThread each task delays
            // the next one by DELAY.
            Thread.sleep(DELAY);
        } catch (InterruptedException e) {
            // When interrupted, the task returns without checking.
            return;
        }
        checkOrderId.checkState();
    }
}
