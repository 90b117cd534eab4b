/*
 * Sends two promoter-binding requests to the extension API: one checks whether a game account is
 * already bound, the other binds it with a share code. Each method builds a name/value list,
 * appends an endpoint path to the base URL held in Constant, and hands both to a new
 * NdlhAPIHttpUtil. The caller's callback then receives the response text on the main thread, with
 * user data 1.
 */
package com.nd.lh.promoter.mvp.model;

import com.nd.lh.promoter.net.Constant;
import com.nd.lh.promoter.net.util.NdlhAPIHttpUtil;

import java.util.ArrayList;

public class NdExtensionBO{
    public static void isBindAccount(String gameUid, String accountId, String appId, String platformId, String sign,
                             NdlhAPIHttpUtil.CallBack callback) {
        // The list alternates name then value, and NdlhAPIHttpUtil.post rejects a list of odd
        // size, so each value must directly follow its name.
        ArrayList<String> params = new ArrayList<>();
        params.add("gameUid");
        params.add(gameUid);
        params.add("accountId");
        params.add(accountId);
        params.add("appId");
        params.add(appId);
        params.add("platformId");
        params.add(platformId);
        params.add("sign");
        params.add(sign);
        String apiUrl = Constant.BASE_EXTENSION_API_URL  + "/api/Common/CheckPromoterBind";
        // A new instance is needed for every request, because post only accepts a request while
        // the instance's URL is still empty, and it starts the instance as a thread.
        NdlhAPIHttpUtil httpUtil = new NdlhAPIHttpUtil();
        httpUtil.post(apiUrl, params, callback, 1);
    }

    public static void bindAccount(String gameUid, String accountId, String appId, String platformId, String shareCode, String sign,
                                   NdlhAPIHttpUtil.CallBack callback) {
        ArrayList<String> params = new ArrayList<>();
        params.add("gameUid");
        params.add(gameUid);
        params.add("accountId");
        params.add(accountId);
        params.add("appId");
        params.add(appId);
        params.add("platformId");
        params.add(platformId);
        params.add("shareCode");
        params.add(shareCode);
        params.add("sign");
        params.add(sign);

        String apiUrl = Constant.BASE_EXTENSION_API_URL + "/api/Common/PromoterBind";

        NdlhAPIHttpUtil httpUtil = new NdlhAPIHttpUtil();
        httpUtil.post(apiUrl, params, callback, 1);
    }
}
