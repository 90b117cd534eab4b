/*
 * Shows a bare loading dialog that is cached per Context in static fields. instance() returns the
 * cached dialog when called with the same Context and otherwise builds a new one. showLoading()
 * shows the window and hideLoading() dismisses it. onStop clears the cache, so the next call
 * builds a new dialog.
 */
package com.lh.cn.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.lh.cn.resource.SdkR;

/**
 * function: 加载弹框
 */

public class NdLoadingDialog extends BaseDialog {

    public NdLoadingDialog(Context context){
        super(context);
    }

    /**
     * 自身实例
     */
    private static NdLoadingDialog mInstance = null;

    /**
     * 创建当前实例时使用的上下文
     */
    private static Context mContext = null;

    /**
     * 单例模式获取
     * @param context Activity的上下文对象
     *
     * @return 加载弹框实例
     */
    public static NdLoadingDialog instance(Context context){
        // A different Context object replaces the cached dialog without dismissing the old one.
        if (mInstance == null || mContext != context){
            mInstance = new NdLoadingDialog(context);
            mContext = context;
        }
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SdkR.layout.nd_loading_layout);
        initView();
    }

    @Override
    protected void initView() {
    }

    @Override
    public Dialog getDialog() {
        return this;
    }

    @Override
    protected void onStop() {
        Log.d("BaseDialog", "onStop");
        super.onStop();
        // These are cleared after the base stop handling, so a later instance() call cannot get
        // this stopped dialog.
        mInstance = null;
        mContext = null;
    }

    @Override
    public void showLoading() {
        // The window is shown before the base loading step, and hideLoading dismisses it after the
        // base step, mirroring the order.
        show();
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        dismiss();
    }

    @Override
    public void onClick(View v) {
    }
}
