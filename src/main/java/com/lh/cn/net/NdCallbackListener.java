package com.lh.cn.net;

public abstract class NdCallbackListener<T> {
    private String mResult;
    /**
     * Once destroy() sets this, nothing resets it; requests then no longer call callback().
     */
    private boolean destroy = false;

    public void setResult(String result) {
        mResult = result;
    }

    public String getResult() {
        return mResult;
    }

    public void destroy() {
        this.destroy = true;
    }

    public boolean isDestroy() {
        return destroy;
    }

    public abstract void callback(int state, T bean);
}
