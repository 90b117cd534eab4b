package com.lh.cn.net.netengine;

import android.content.Context;

import com.lh.cn.net.response.IResponse;
import com.nd.net.netengine.BufferData;

/**
 * Sends through the SDK's engine; the reply is resolved into the given response before the
 * handler's completion listener runs.
 */
public class CNetHttpTransfer {
    private static CNetHttpTransfer instance;

    public static synchronized CNetHttpTransfer getInstance() {
        if (instance == null) {
            instance = new CNetHttpTransfer();
        }
        return instance;
    }

    public int netPostGetData(IResponse response, String url, byte[] body, Object privateData, MessageHandler handler, Context ctx) {
        BufferData bufferData = new BufferData();
        synchronized (handler) {
            int id = com.nd.net.netengine.CNetHttpTransfer.getInstance().netPostGetData(url, body, bufferData, privateData, handler, ctx);
            handler.bind(id, response, bufferData);
            return id;
        }
    }
}
