/*
 * Shows the udid-to-account binding page as a dialog and keeps at most one live instance in a
 * static field. Callers get it through instance(), which reuses the instance for the same Activity
 * context, or closes the old one and builds a new one holding the registration channel, app ID,
 * account ID, channel and bind callback. onCreate passes these values to a presenter, which
 * receives this view and reaches the page WebView through getWebView(). onStop clears the static
 * field, so the next instance() call builds a fresh dialog.
 */
package com.lh.cn.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lh.cn.BindAccountCallback;
import com.lh.cn.mvp.ipresenter.INdBindXGAccountPresenter;
import com.lh.cn.mvp.iview.INdBindXGAccountView;
import com.lh.cn.mvp.presenter.NdBindXGAccountPresenter;
import com.lh.cn.resource.SdkR;

/**
 * udid对应账号页面
 */

public class NdBindXGAccountDialog extends BaseDialog implements INdBindXGAccountView{

    /**
     * 自身实例
     */
    private static NdBindXGAccountDialog mInstance = null;

    /**
     * 页面控制器
     */
    private INdBindXGAccountPresenter mPresenter;
    //注册渠道
    private String regChannel;
    //应用ID
    private String appId;
    //账号ID
    private String accountId;
    //渠道
    private String channel;

    /**
     * 回调接口
     */
    private BindAccountCallback mCallback;


    /**
     * 内容WebView
     */
    private WebView mWebView;
    /**
     * 返回上一页的按钮View
     */
    private View mBackBtnView;

    /**
     * 返回上一页的文本View
     */
    private TextView mBackTextView;

    /**
     * 关闭实例
     */
    public static void closeInstance(){
        // Does nothing when no dialog is live; otherwise the current instance closes itself.
        if (mInstance != null)
            mInstance.closeDialog();
    }

    /**
     * 单例模式获取
     * @param context Activity的上下文对象
     *
     * @return 对话框实例
     */
    public static NdBindXGAccountDialog instance(Context context,String regChannel,String appId, String accountId, String channel, BindAccountCallback bindCallback){
        if (mInstance != null){
            // This is a reference comparison, so only the very same Context object reuses the
            // dialog. A different Activity gets a new dialog after the old one is closed.
            if (mInstance.getActivityContext()==context)
                return mInstance;
            else
                mInstance.closeDialog();
        }
        mInstance = new NdBindXGAccountDialog(context,regChannel,appId,accountId,channel,bindCallback);
        return mInstance;
    }

    /**
     * 私有构造方法,屏蔽直接的实例化api
     */
    private NdBindXGAccountDialog(Context context,String regChannel,String appId, String accountId, String channel, BindAccountCallback bindCallback) {
        super(context);
        this.mCallback = bindCallback;
        this.regChannel = regChannel;
        this.appId = appId;
        this.accountId = accountId;
        this.channel = channel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SdkR.layout.nd_my_layout_bind_xg_account);
        // The presenter gets this view and the bind callback, and loadPage then starts with the
        // four values captured in the constructor.
        mPresenter = new NdBindXGAccountPresenter(this,mCallback);
        mPresenter.loadPage(regChannel,appId,accountId,channel);
    }

    @Override
    protected void initView() {
        mWebView = (WebView) findViewById(SdkR.id.nd_dialog_webview);
        mBackBtnView = findViewById(SdkR.id.nd_btn_dialog_title_back);
        mBackTextView = (TextView)findViewById(SdkR.id.nd_tv_dialog_title);
        mBackTextView.setText(SdkR.string.nd_bind_account_title);
        mBackBtnView.setOnClickListener(this);

    }

    @Override
    protected void onStop() {
        // Clearing the field here means instance() never returns a stopped dialog.
        mInstance = null;
        super.onStop();
    }


    @Override
    public void onClick(View v) {
        // Only the title back button is given this listener, so it is the one click that closes
        // the dialog.
        if (v.getId() == SdkR.id.nd_btn_dialog_title_back)
            closeDialog();
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    /**
     * 获取dialog对象
     * @return dialog对象
     */
    @Override
    public Dialog getDialog(){
        return this;
    }

}
