/*
 * Shows a URL in a web view dialog. The user-center login cookie is attached only when the URL's
 * host belongs to the user-center domain. A WebViewNewPresenter is returned as the dialog's
 * presenter.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.mvp.iview.IWebViewNew;
import com.nd.commplatform.mvp.presenter.WebViewNewPresenter;

import java.util.HashMap;
import java.util.Map;

public class WebViewDialog extends BaseWebViewDialog implements IWebViewNew {

    /**
     * This runs the two-argument constructor first, so the layout id is set after setParams has
     * already run.
     */
    public WebViewDialog(Context context, int layoutId, String url) {
            this(context, url);
            this.mLayoutId = layoutId;
    }

    public WebViewDialog(Context context, String url) {

        super(context);
        Log.d("BaseDialog", "pageUrl=" + url);
        Map<String, String> cookies = new HashMap<String, String>();
        // A URL with no host, such as a relative path, gives a null host. That case gets no
        // cookie.
        Uri uri = Uri.parse(url);
        if(isUserCenterHost(uri.getHost())) {
            cookies.put("NDUserCenterLogin", NdCommplatformSdk.getInstance().getAutoCookie());
            Log.d("BaseDialog", "setCookie");
        }
        setParams(url, cookies);
    }

    /**
     * The match ignores case and accepts the domain itself or any subdomain. For example,
     * "A.Usercenter.example" lowercases to "a.usercenter.example", which ends with
     * ".usercenter.example" and so passes. "myusercenter.example" fails both tests because of the
     * required dot.
     */
    private static boolean isUserCenterHost(String host) {
        if (host == null) {
            return false;
        }
        String domain = "usercenter.example";
        String h = host.toLowerCase(java.util.Locale.US);
        return h.equals(domain) || h.endsWith("." + domain);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected WebViewNewPresenter getPresenter() {
        return new WebViewNewPresenter(this);
    }
}
