/*
 * Checks the two failure paths of the screenshot share. A missing file gives the file-not-found
 * toast. An existing file with no WeChat app installed gives the share SDK's not-installed error
 * text.
 */
package com.tq.wxshare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nd.share.core.ShareError;
import com.nd.share.core.manager.ShareSdk;
import com.tq.my.GameHost;
import com.tq.my.MainActivity;
import com.tq.my.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXShareUtilTest {

    @Test
    public void screenshotShareNeedsTheFileAndShowsTheWeChatAnswer() throws Exception {
        MainActivity activity = GameHost.startGame();
        // the share platforms and WeChat app id as the channel init sets them up
        ShareSdk.init(activity);
        ShareSdk.setWxAppId("wx0000000000000000");
        File shot = new File(activity.getFilesDir(), "shot.png");
        // The file has not been written yet at this point.
        MainActivity.share2weixin(shot.getPath(), 0);
        assertEquals(activity.getString(R.string.weixin_share_file_not_exit), ShadowToast.getTextOfLatestToast());

        // An 8 by 8 PNG is enough to pass the file check.
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new FileOutputStream(shot));
        MainActivity.share2weixin(shot.getPath(), 1);
        // The not-installed toast is checked only after idling the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // no WeChat app here: the WeChat SDK answers "not installed"
        assertEquals(ShareError.getErrorDesc(activity, ShareError.NOT_INSTALLED_WX), ShadowToast.getTextOfLatestToast());
    }
}
