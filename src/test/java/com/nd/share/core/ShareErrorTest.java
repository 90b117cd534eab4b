/*
 * Checks that for each error code from -10000 down to -10014, 15 codes in all, the com.nd.share
 * ShareError gives the same text as the com.nd.commplatform.third one. It also pins two of those
 * texts exactly. Res.init must run with the application first.
 */
package com.nd.share.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.nd.commplatform.r.Res;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The com.nd.share texts read through the fixed ids of com.nd.share.core.R are the com.nd.commplatform.third texts read by name. */
@RunWith(RobolectricTestRunner.class)
public class ShareErrorTest {

    @Test
    public void fixedIdsGiveTheSameTextsAsTheNames() {
        Application app = RuntimeEnvironment.getApplication();
        Res.init(app);
        // The loop counts down, since the codes are negative; each code's own number is the
        // message if the check fails.
        for (int code = -10000; code >= -10014; code--) {
            assertEquals(String.valueOf(code), com.nd.commplatform.third.share.ShareError.getErrorDesc(app, code),
                    ShareError.getErrorDesc(app, code));
        }
        assertEquals("参数不正确", ShareError.getErrorDesc(app, -10000));
        assertEquals("分享QQ,QQ空间不能仅仅只有文字信息", ShareError.getErrorDesc(app, -10006));
    }
}
