/*
 * Checks DialogManager's static dialog pool: showing a dialog class again with new arguments
 * rebuilds it on top, the same dialog shown for another activity replaces the first one, and a
 * dialog shown for a finishing activity never enters the pool. The pool is cleared before and
 * after each test because it outlives the test instance.
 */
package com.nd.commplatform.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.TextView;

import com.nd.commplatform.mvp.ipresenter.IConfirmPresenter;
import com.nd.commplatform.r.Res;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    private Activity activity;

    @Before
    public void setUp() {
        DialogManager.clear(); // the pool is static: other test classes may leave dialogs in it
        Res.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        DialogManager.clear();
    }

    private void showConfirm(String content) {
        // The two arrays match ConfirmDialog's four-parameter constructor: the content string
        // followed by three nulls.
        DialogManager.showDialog(ConfirmDialog.class, activity,
                new Class[] { String.class, String.class, String.class, IConfirmPresenter.class },
                new Object[] { content, null, null, null });
    }

    @Test
    public void dialogShownAgainWithNewArgumentsIsBuiltAnewOnTop() {
        showConfirm("A");
        showConfirm("B");

        TextView content = (TextView) DialogManager.getCurrent().findViewById(Res.id.nd_tv_confirm_content);
        assertEquals("B", content.getText().toString());
        // Nothing is left behind the top dialog, so the "A" instance was replaced rather than
        // stacked under "B".
        assertNull(DialogManager.back());
    }

    @Test
    public void sameDialogOfAnotherActivityIsClosedAndReplaced() {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        DialogManager.showLoadingDialog(activity);
        DialogManager.showLoadingDialog(other);

        // The dialog on top belongs to the second activity, and back shows nothing from the first
        // remained.
        assertSame(other, DialogManager.getCurrent().getActivityContext());
        assertNull(DialogManager.back());
    }

    @Test
    public void dialogClosedInsteadOfShownLeavesThePool() {
        activity.finish();
        // The activity is finishing, so show closes the dialog instead of showing it and it never
        // joins the pool.
        new ConfirmDialog(activity, "A", null).show();

        assertNull(DialogManager.getCurrent());
    }
}
