/*
 * Checks the consumption records screen against orders seeded on AccountServer: pages of act 105
 * are asked by month and page, pulling up the list loads the next page and then the month before,
 * a row opens its detail, and an empty month shows the empty text. list() reaches the ListView
 * inside the PullToRefreshListView of the dialog on top, and rows() counts its adapter's items, 0
 * while it has no adapter.
 */
package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.nd.commplatform.entry.NdPayRecord;
import com.nd.commplatform.mvp.adapter.ConsumesListAdapter;
import com.nd.commplatform.mvp.view.ConsumesDetailDialog;
import com.nd.commplatform.mvp.view.ConsumesDialog;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubserver.AccountServer;

public class ConsumesTest extends AccountTestBase {

    private static ListView list() {
        return ((PullToRefreshListView) top().findViewById(Res.id.nd_listview_template)).getRefreshableView();
    }

    private static int rows() {
        return list().getAdapter() == null ? 0 : list().getAdapter().getCount();
    }

    /** The user's swipe: the list scrolls until its last row shows. */
    private static void pullUp() {
        ListView l = list();
        // Scrolls half a list height per step, idling after each, until the last row is visible,
        // which is what the pull-to-load-more reacts to.
        while (l.getLastVisiblePosition() < l.getCount() - 1) {
            l.scrollListBy(l.getHeight() / 2);
            idle();
        }
    }

    /** 105 by month, 10 a page; pulled up: page 2, then the month before; a row opens its detail; empty month. */
    @Test
    public void recordsByMonthAndPage() throws Exception {
        String uin = server.addAccount("buyer01", "abc123");
        Calendar c = Calendar.getInstance();
        // Midnight on the first of the current month; the 12 orders follow one minute apart, so
        // all fall in this month.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1, 0, 0, 0);
        for (int i = 0; i < 12; i++) {
            server.addOrder(uin, "S" + i, "p1", "金币" + i, 1, 6, c.getTimeInMillis() + i * 60000L, true);
        }
        c.add(Calendar.MONTH, -1);
        // One order in the previous month; lastMonth formats that month as four-digit year and
        // two-digit month, the form compared against QueryMonth.
        server.addOrder(uin, "OLD1", "p2", "礼包", 2, 30, c.getTimeInMillis() + 3600000L, false);
        String lastMonth = new SimpleDateFormat("yyyyMM").format(c.getTime());
        // Before login the entry call answers -11 and opens nothing.
        assertEquals(-11, NdCommplatform.getInstance().ndEnterConsumes(activity));
        loggedIn("buyer01", "abc123");

        assertEquals(0, NdCommplatform.getInstance().ndEnterConsumes(activity));
        waitFor(() -> top() instanceof ConsumesDialog && rows() == 10);
        // Newest first: the first row is the order placed 11 minutes after the start of the month.
        assertEquals("金币11", ((NdPayRecord) list().getAdapter().getItem(0)).getProductName());
        pullUp();
        // The second page brings the other 2 of this month's 12 orders; the next pull goes to the
        // previous month, adding its 1 order for 13 rows.
        waitFor(() -> rows() >= 12);
        pullUp();
        waitFor(() -> rows() == 13);
        boolean asked = false;
        for (AccountServer.Request r : server.requests()) {
            // Looks for an act 105 request asking page 1 of the previous month.
            asked |= r.act == 105 && lastMonth.equals(r.params.get("QueryMonth")) && "1".equals(r.params.get("PageNo"));
        }
        assertTrue(asked);
        ConsumesListAdapter adapter = (ConsumesListAdapter) list().getAdapter();
        // Asking for a position past the end yields null rather than an exception.
        assertNull(adapter.getItem(13));

        // Position 12 is the last row, the previous month's order; its amount 30 is shown with two
        // decimals.
        list().performItemClick(null, 12, 12);
        assertTrue(top() instanceof ConsumesDetailDialog);
        assertEquals("OLD1", text(Res.id.nd_more_consume_detail_item_order));
        assertEquals("礼包", text(Res.id.nd_more_consume_detail_item_product));
        assertEquals("30.00", text(Res.id.nd_more_consume_detail_item_money));
        click(Res.id.nd_btn_dialog_title_back);
        assertTrue(top() instanceof ConsumesDialog && top().isShowing());

        // a month without records: the list is emptied and says so
        ((ListView) top().findViewById(Res.id.nd_month_list)).performItemClick(null, 2, 2);
        waitFor(() -> rows() == 0 && list().getEmptyView() != null);
        assertTrue(((TextView) list().getEmptyView()).getText().toString().endsWith("没有消费记录"));
    }
}
