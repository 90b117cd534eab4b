/*
 * Four payment states; callers pass name(), such as "Fail", on to the page.
 */
package com.nd.paysdk.model;

/**
 * 支付状态，name() 即回传给页面的状态串
 */
public enum PayState {
    Success, Fail, Cancel, Paying
}
