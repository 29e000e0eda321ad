package com.cx.comm.money;

/**
 * A payment result handed to {@link PayCallback#onPay(PayInfo)}.
 */
public class PayInfo {
}
