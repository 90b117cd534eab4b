/*
 * Checks that the tracking facade queues its calls until the main looper runs, and then logs them
 * under one tag in call order, with init first.
 */
package com.td.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NdtdAPITest {

    @Test
    public void trackingEventsArePostedToTheInitThread() {
        INdtdAPI api = new NdtdAPI();
        api.initOnMainThread(RuntimeEnvironment.getApplication(), "td-app", "default");
        api.onRegister("u1");
        api.onLogin("u1");
        api.onCreateRole("role1");
        // Nothing is logged yet, because every call, init included, is posted to the looper rather
        // than run inline.
        assertEquals(0, lines().size());
        shadowOf(Looper.getMainLooper()).idle();
        List<String> expected = new ArrayList<>();
        expected.add("init(td-app, default)");
        expected.add("onRegister(u1)");
        expected.add("onLogin(u1)");
        expected.add("onCreateRole(role1)");
        assertEquals(expected, lines());
    }

    /**
     * Collects the message of each entry under the tag, in the order ShadowLog recorded them.
     */
    private static List<String> lines() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TalkingDataAppCpa")) {
            out.add(item.msg);
        }
        return out;
    }
}
