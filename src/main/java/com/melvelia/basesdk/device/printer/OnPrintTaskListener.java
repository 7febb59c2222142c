package com.melvelia.basesdk.device.printer;

/**
 * 打印任务结果回调
 */
public interface OnPrintTaskListener {
    /**
     * @param result 0 is success, any other value an error code
     */
    void onPrintResult(int result);
}
