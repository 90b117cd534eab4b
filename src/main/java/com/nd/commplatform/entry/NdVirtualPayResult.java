package com.nd.commplatform.entry;

/**
 * Result of a virtual-currency payment.
 */
public class NdVirtualPayResult {
}
