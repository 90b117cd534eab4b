/*
 * Checks that tapping confirm on an NdAlertDialog both closes it and runs the callback given to
 * instance exactly once.
 */
package com.lh.cn.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.lh.cn.resource.SdkR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NdAlertDialogTest {

    @Test
    public void confirmClosesTheAlertAndRunsItsCallbackOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // SdkR is initialised before the dialog is built and before SdkR.id is read below.
        SdkR.init(activity);
        // A one-element array lets the lambda increment a count it captured.
        int[] runs = {0};
        NdAlertDialog.instance(activity, "绑定成功", () -> runs[0]++).show();
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.findViewById(SdkR.id.nd_btn_confirm).performClick();
        // Idling the main looper runs anything posted by the click before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertEquals(1, runs[0]);
    }
}
