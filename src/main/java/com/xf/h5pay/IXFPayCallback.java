/*
 * Receives a payment's final result code and the related order id.
 */
package com.xf.h5pay;

/**
 * 支付结果回调接口
 */
public interface IXFPayCallback {
    void OnPayComplete(int code, String orderId);

}
