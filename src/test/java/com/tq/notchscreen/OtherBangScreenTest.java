/*
 * Checks that OtherBangScreen reads notch data for the current Build.MODEL from
 * ini/notchdevice.ini under the SD-card resource path. With no file it reports no notch; with the
 * file, a new instance reports one and turns the model section's edges into a rectangle.
 */
package com.tq.notchscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Build;

import com.tq.my.GameHost;
import com.tq.my.MainActivity;
import com.tq.my.MainActivityBase;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherBangScreenTest {

    @Test
    public void notchOfThisModelIsReadFromTheIniFile() throws Exception {
        GameHost.prepare(true);
        MainActivity activity = GameHost.launch().get();
        assertFalse(new OtherBangScreen().hasNotBangScreen(activity.getWindow()));
        File ini = new File(MainActivityBase.getSDCardResPath(), "ini/notchdevice.ini");
        ini.getParentFile().mkdirs();
        // The other section says hasNotch=0, so a true result must come from the model's own
        // section, whose hasNotch line has spaces around the equals sign.
        Files.write(ini.toPath(), ("[other]\nhasNotch=0\n[" + Build.MODEL + "]\nhasNotch = 1\nNotchLeft=100\nNotchRight=200\nNotchTop=0\nNotchBottom=80\n").getBytes("UTF-8"));
        OtherBangScreen screen = new OtherBangScreen();
        assertTrue(screen.hasNotBangScreen(activity.getWindow()));
        // Rect takes left, top, right, bottom, so NotchLeft 100, NotchTop 0, NotchRight 200 and
        // NotchBottom 80 give Rect(100, 0, 200, 80).
        assertEquals(new Rect(100, 0, 200, 80), screen.getBangSize(activity.getWindow()).get(0));
    }
}
