/*
 * Checks MyCustomProgressDialog's loading text. A task message set by setTaskMsg gives way to the
 * built-in tips every five seconds and comes back after the cycle, until endTaskMsgLoop stops it.
 * initApkVersion fills the version label with package and version values in a faint colour.
 */
package com.tq.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.tq.my.GameHost;
import com.tq.my.MainActivity;
import com.tq.my.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCustomProgressDialogTest {

    @Test
    public void tipsRotateEveryFiveSecondsUntilStopped() throws Exception {
        GameHost.prepare(true);
        MainActivity activity = GameHost.launch().get();
        MyCustomProgressDialog dialog = new MyCustomProgressDialog(activity, 0);
        TextView msg = dialog.findViewById(R.id.id_tv_loadingmsg);
        dialog.setTaskMsg("正在解压");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在解压", msg.getText().toString());
        // Five seconds after the task message, the first tip, my_task_msg0, is showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(activity.getString(R.string.my_task_msg0), msg.getText().toString());
        // After 20 seconds in all, the task message is showing again, so the rotation has gone
        // round the whole cycle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("正在解压", msg.getText().toString());
        dialog.endTaskMsgLoop();
        // After endTaskMsgLoop, ten more seconds change nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("正在解压", msg.getText().toString());

        dialog.initApkVersion(activity);
        TextView version = dialog.findViewById(R.id.apk_version);
        assertEquals("com.tq.my 1.0.0 1000 1.0.0", version.getText().toString());
        // 0x55ffffff is white with alpha 0x55, so the label is drawn at about a third opacity.
        assertEquals(0x55ffffff, version.getCurrentTextColor());
    }
}
