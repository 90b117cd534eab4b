/*
 * Carries a message id and a key/value parameter map between pages; UtilControlView stores it
 * under that id so the page shown next can read the parameters.
 */
package com.nd.commplatform.controlcenter;

import java.util.HashMap;

public class ContentMessage {

    protected int mId;
    protected HashMap<String, Object> mParam;
    // 消息发送者和接受者
    protected int mSenderId;
    protected int mReceivedId;

    public ContentMessage(int aId) {
        // Sender and receiver default to -1.
        this(aId, -1, -1);
    }

    public ContentMessage(int aId, int aSenderId, int aReceiverId) {
        mId = aId;
        mSenderId = aSenderId;
        mReceivedId = aReceiverId;
        mParam = new HashMap<String, Object>();
    }

    public int getId() {
        return mId;
    }

    /**
     * Removing first means the HashMap put always returns null.
     */
    public Object put(String aKey, Object aValue) {
        mParam.remove(aKey);
        return mParam.put(aKey, aValue);
    }

    public Object get(String aKey) {
        return mParam.get(aKey);
    }

    public Object remove(String aKey) {
        return mParam.remove(aKey);
    }

    public void remove() {
        mParam = null;
    }

}
