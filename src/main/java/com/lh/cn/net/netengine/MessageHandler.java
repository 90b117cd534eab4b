/*
 * Extends the engine's handler so that replies are parsed before the caller hears of completion.
 * CNetHttpTransfer binds each request id to its response and receive buffer. The listener wrapper
 * installed here removes both by id, resolves the response from the buffer, then calls the
 * caller's listener. This object's monitor guards both maps.
 */
package com.lh.cn.net.netengine;

import com.lh.cn.net.response.IResponse;
import com.nd.net.netengine.BufferData;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

/**
 * The SDK's MessageHandler; before the completion listener runs, the response bound to the id by
 * CNetHttpTransfer is resolved from the received bytes.
 */
public class MessageHandler extends com.nd.net.netengine.MessageHandler {
    private final HashMap<Integer, IResponse> responses = new HashMap<Integer, IResponse>();
    private final HashMap<Integer, BufferData> buffers = new HashMap<Integer, BufferData>();

    /**
     * The sender holds this handler's lock from sending through binding, and completion takes the
     * same lock, so a completion on another thread waits until the id is bound.
     */
    synchronized void bind(int id, IResponse response, BufferData bufferData) {
        responses.put(id, response);
        buffers.put(id, bufferData);
    }

    @Override
    public void setOnProcessCompleteListener(final OnProcessCompleteListener listener) {
        super.setOnProcessCompleteListener(new OnProcessCompleteListener() {
            @Override
            public void onProcessComplete(int id, int flag) {
                IResponse response;
                BufferData bufferData;
                synchronized (MessageHandler.this) {
                    // Removing the entries means each id is resolved at most once and the maps do
                    // not grow with finished requests.
                    response = responses.remove(id);
                    bufferData = buffers.remove(id);
                }
                if (response != null) {
                    byte[] bytes = bufferData.getByteBuffer();
                    // A null buffer is resolved as an empty stream.
                    response.resolve(new ByteArrayInputStream(bytes != null ? bytes : new byte[0]));
                }
                // The caller's listener may be null, in which case only resolving happens.
                if (listener != null) {
                    listener.onProcessComplete(id, flag);
                }
            }
        });
    }
}
