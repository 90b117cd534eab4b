/*
 * Bridges the account-binding web page to native code through two methods that the page's
 * JavaScript can call. onRegister parses the server's account JSON and checks that the ID and name
 * are present. It then checks that the lowercase MD5 of the joined fields matches the given sign,
 * asks the user whether to save a screenshot, and passes the account to the bind callback. close()
 * closes the view's dialog. Rejected data ends in a toast, except a code other than 200, which is
 * ignored silently; in neither case is the callback called.
 */
package com.lh.cn.mvp.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.lh.cn.BindAccountCallback;
import com.lh.cn.mvp.iview.IBaseView;
import com.lh.cn.net.util.CipherUtil;
import com.lh.cn.resource.SdkR;
import com.nd.commplatform.util.ScreenShotUtil;
import com.lh.cn.utils.ToastUtils;
import com.lh.cn.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * function: udid绑定账号页javascript接口类
 */

public class NdJavaScriptInterface{

    private static final String TAG = NdJavaScriptInterface.class.getSimpleName();
    //上下文对象
    private Context mContext;
    //IView对象
    private IBaseView mView;
    //绑定账号回调
    private BindAccountCallback mCallback;

    public NdJavaScriptInterface(Context context, IBaseView view, BindAccountCallback bindCallback){
        this.mContext = context;
        this.mView = view;
        this.mCallback = bindCallback;
    }

    /**
     *
     * @param json 服务端返回的账号数据json串
     */
    @JavascriptInterface
    public void onRegister(String json){
        Log.d(TAG,"onRegister->json=" + json);
        /*
         * 数据格式: {"code":200,"msg":"...","data":{"accountId":"...","sign":"...","accountName":"..."}}
         * 验签方式: sign = MD5("accountId="+accountId+"&accountName="+accountName+"&key="+secretKey) 转小写
         */
        try {
            JSONObject jsonObj = new JSONObject(json);
            // A missing code, like any missing key read below, throws JSONException and lands in
            // the catch. A code other than 200 is ignored with no message.
            int code = jsonObj.getInt("code");
            if (code == 200){
                JSONObject dataJson = jsonObj.getJSONObject("data");
                if (dataJson != null){
                    final String accountId = dataJson.getString("accountId");
                    final String accountName = dataJson.getString("accountName");
                    final String sign = dataJson.getString("sign");
                    // The checks run in order, so an empty ID is reported even when the name is
                    // also empty.
                    if(TextUtils.isEmpty(accountId)){
                        ToastUtils.showToast(mContext,SdkR.string.nd_bind_xg_account_account_id_null);
                    }else if(TextUtils.isEmpty(accountName)){
                        ToastUtils.showToast(mContext,SdkR.string.nd_bind_xg_account_account_name_null);
                    }else {
                        // The digest covers the ID and the name in this fixed order and format, so
                        // the server must build its sign from the same string. The hex result is
                        // lowercased before an exact comparison with sign.
                        String signVal = CipherUtil.md5Encrypt("accountId="+accountId+"&accountName="+accountName+"&key=YOUR_SIGN_KEY").toLowerCase();
                        Log.d(TAG,"onRegister->signVal=" + signVal);
                        if(!signVal.equals(sign)){
                            ToastUtils.showToast(mContext,SdkR.string.nd_bind_xg_account_account_sign_error);
                        }else{
                            final String fAccountId = accountId;
                            final String fAccountName = accountName;
                            AlertDialog.Builder builder = new AlertDialog.Builder(mView.getActivityContext());
                            builder.setTitle(mContext.getString(SdkR.string.nd_bind_xg_account_screenshot_tip));
                            builder.setMessage(mContext.getString(SdkR.string.nd_bind_xg_account_screenshot_tip_content));
                            builder.setPositiveButton(mContext.getString(SdkR.string.nd_bind_xg_account_screenshot_ok), new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Captures the dialog returned by getDialog() as an image and
                                    // saves it to the gallery. An empty path means the save
                                    // failed; the account is reported either way.
                                    String shotImgPath = ScreenShotUtil.saveImageToGallery(mView.getActivityContext(), ViewUtils.takeScreenShot(mView.getDialog()));
                                    if(!TextUtils.isEmpty(shotImgPath)){
                                        ToastUtils.showToast(mView.getActivityContext(),mContext.getString(SdkR.string.nd_bind_xg_account_screenshot_success)+shotImgPath);
                                    }else{
                                        ToastUtils.showToast(mView.getActivityContext(),mContext.getString(SdkR.string.nd_bind_xg_account_screenshot_failed));
                                    }
                                    // The callback takes the name first, then the ID.
                                    mCallback.response(fAccountName,fAccountId);
                                }
                            });
                            builder.setNegativeButton(mContext.getString(SdkR.string.nd_bind_xg_account_screenshot_cancel), new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Declining the screenshot still completes the binding with
                                    // the same account.
                                    mCallback.response(fAccountName,fAccountId);
                                }
                            });
                            AlertDialog dialog = builder.create();
                            // Leaving the prompt without pressing a button, such as with the back
                            // key, runs neither listener, so the callback is not called.
                            dialog.show();
                        }
                    }
                }else{
                    ToastUtils.showToast(mContext,SdkR.string.nd_bind_xg_account_register_failed);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON and any missing field show the same parse-failure toast.
            ToastUtils.showToast(mContext,SdkR.string.nd_bind_xg_account_data_parsed_failed);
        }
    }

    /**
     * 关闭绑定账号弹框
     */
    @JavascriptInterface
    public void close() {
        // Lets the page close the bind dialog through the view.
        mView.closeDialog();
    }

}
