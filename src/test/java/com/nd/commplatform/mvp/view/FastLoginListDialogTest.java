/*
 * Checks the fast-login account list: after an account is picked it moves to the front while the
 * rest keep newest-first order, and row 0 shows the extra-action icon even on a recycled row view.
 * AccountPool is destroyed before and after each test so only the accounts saved here exist, and
 * save backdates each account's timestamp by its age.
 */
package com.nd.commplatform.mvp.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.nd.commplatform.account.Account;
import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.mvp.adapter.FastLoginAdapter;
import com.nd.commplatform.r.Res;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FastLoginListDialogTest {

    /**
     * One day in milliseconds as a long; 60 * DAY is 5,184,000,000, beyond int range, so int
     * arithmetic would overflow.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private Activity activity;

    @Before
    public void setUp() {
        Res.init(RuntimeEnvironment.getApplication());
        AccountPool.destroy();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        DialogManager.clear();
        AccountPool.destroy();
    }

    private void save(String name, long age) {
        Account account = new Account(name, "sign-" + name);
        account.setNick(name);
        // An age of 0 makes that account the newest.
        account.setTimestamp(System.currentTimeMillis() - age);
        AccountPool.add(activity, account);
    }

    private String name(FastLoginAdapter adapter, int position) {
        return ((Account) adapter.getItem(position)).getName();
    }

    @Test
    public void pickedAccountFirstThenNewestAndRowZeroShowsPullUp() {
        save("old", 60 * DAY);
        save("mid", 30 * DAY);
        save("new", 0);
        FastLoginListDialog dialog = new FastLoginListDialog(activity, false);
        dialog.show();
        // The extra-action icon opens the account list.
        dialog.findViewById(Res.id.nd_iv_extra_action).performClick();
        ListView list = (ListView) dialog.findViewById(Res.id.lv_nd_fast_login_list);
        // In newest-first order (new, mid, old) position 2 is "old"; picking it moves it to the
        // front, giving old, new, mid.
        list.performItemClick(null, 2, 2);

        FastLoginAdapter adapter = (FastLoginAdapter) list.getAdapter();
        assertEquals("old", name(adapter, 0));
        assertEquals("new", name(adapter, 1));
        assertEquals("mid", name(adapter, 2));

        // Row 1's view is reused for row 0, so the icon must be made visible on a recycled row
        // too.
        View row = adapter.getView(0, adapter.getView(1, null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(Res.id.nd_iv_extra_action).getVisibility());
    }
}
