package cc.klw.framework.util;

import org.xutils.x;

/**
 * 支付后延时再查一次订单状态, 结果交给 checkOderIdStatus 安装的监听
 */
public class CheckStatusTask implements Runnable {
    /** 复查前的等待时间 (毫秒) */
    public static long DELAY = 5000;
    private final String orderId;

    public CheckStatusTask(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(DELAY);
        } catch (InterruptedException e) {
            return;
        }
        checkOrderId.checkOrderIdStatus(x.app(), orderId, orderId);
    }
}
