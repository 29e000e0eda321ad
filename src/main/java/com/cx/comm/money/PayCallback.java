/*
 * Single-method callback through which a caller is handed a PayInfo.
 */
package com.cx.comm.money;

public interface PayCallback {
    void onPay(PayInfo payInfo);
}
