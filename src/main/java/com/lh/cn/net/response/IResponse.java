package com.lh.cn.net.response;

import com.lh.cn.net.request.ReturnInfo;

import java.io.InputStream;

/**
 * A reply of the channel server, read from the received bytes.
 */
public interface IResponse {
    ReturnInfo<Object> resolve(InputStream inputStream);
}
