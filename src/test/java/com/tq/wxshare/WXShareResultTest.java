/*
 * Shares one small PNG twice through MainActivity.share2weixin with a WeChat app installed. Each
 * request is read back from WeChatApp and answered with a response carrying the request's
 * transaction, and the toast shown for that answer is checked.
 */
package com.tq.wxshare;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.nd.share.core.manager.ShareSdk;
import com.nd.third.wechat.WeChatApp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tq.my.GameHost;
import com.tq.my.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The game's screenshot share with WeChat present: WeChat's answer comes back through the entry chain. */
@RunWith(RobolectricTestRunner.class)
public class WXShareResultTest {

    @Test
    public void weChatAnswersReachTheGame() throws Exception {
        MainActivity activity = GameHost.startGame();
        ShareSdk.init(activity);
        // The app id is set before any share so the requests go out under it.
        ShareSdk.setWxAppId("wx0000000000000000");
        WeChatApp.install();
        File shot = new File(activity.getFilesDir(), "shot.png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(shot));
        String[] toasts = {"分享成功", "分享已取消"};
        // i sets both the scene and the answer: 0 shares to the session scene and answers errCode
        // 0, a success; 1 shares to the timeline scene and answers -2, the WeChat SDK's
        // user-cancel code.
        for (int i = 0; i < 2; i++) {
            MainActivity.share2weixin(shot.getPath(), i);
            SendMessageToWX.Req req = new SendMessageToWX.Req(WeChatApp.nextRequest());
            assertEquals(i == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, req.scene);
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            // Copying the request's transaction ties this answer to that share.
            resp.transaction = req.transaction;
            resp.errCode = i == 0 ? 0 : -2;
            WeChatApp.answer(resp);
            // Each answer shows its own toast.
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }
}
