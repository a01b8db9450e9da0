/*
 * Event codes for the stages of a payment: return, success, failure and in progress.
 */
package com.evdatix.dependency.event

enum class EventCode {
    /**
     * 支付返回事件
     */
    PAY_RETURN,

    /**
     * 支付成功事件
     */
    PAY_SUCCESS,

    /**
     * 支付失败事件
     */
    PAY_FAIL,

    /**
     * 支付中事件
     */
    PAY_LODING,
}
