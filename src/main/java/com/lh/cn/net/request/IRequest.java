package com.lh.cn.net.request;

/**
 * A request of the registration protocol, built into the bytes to send.
 */
public interface IRequest {
    ReturnInfo<byte[]> getData();
}
