/*
 * Loads the user's pay records month by month from the SDK, 10 per page, and feeds them to
 * IConsumesView. initMonthsList builds six month labels and query keys counting back from the
 * server's current month. It must run before requestData or requestNextData, since both index
 * those lists. requestData restarts at page 1 of the selected month; requestNextData pages forward
 * and moves to the next older month once the adapter holds every counted record. Each request
 * carries its own CallBackParam: ConsumesCallBack drops a reply that is no longer current and, on
 * error, restores the page and month from before the request.
 */
package com.nd.commplatform.mvp.presenter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.entry.NdPageList;
import com.nd.commplatform.entry.NdPagination;
import com.nd.commplatform.entry.NdPayRecord;
import com.nd.commplatform.mvp.adapter.ConsumesListAdapter;
import com.nd.commplatform.mvp.iview.IConsumesView;
import com.nd.commplatform.mvp.view.ConsumesDetailDialog;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.phone.model.BindPhoneFlow;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.ND2UIUtil;

import java.util.List;
import java.util.Vector;

public class ConsumesPresenter {
    private IConsumesView mConsumesView;
    /**
     * Query key of the month being loaded, taken from mItemValueList.
     */
    private String mCurrMonth;
    private int mPageNo;
    /**
     * Running total of records the server reports, added once per month when that month's first
     * page arrives. The adapter and this sum both grow across months, so a count of at least mSum
     * means every loaded month has been fully fetched.
     */
    private int mSum;
    private static int PAGE_SIZE = 10;
    private ConsumesListAdapter mConsumeListAdapter;
    /**
     * Parameter of the latest request; callbacks compare against it by reference to detect stale
     * replies.
     */
    private CallBackParam mCallBackParam;
    private MonthsListAdapter mMonthsAdapter;
    /**
     * Index into mItemList and mItemValueList; 0 is the server's current month.
     */
    private int mMonthIndex;
    private Vector<String> mItemList;
    private Vector<String> mItemValueList;

    public ConsumesPresenter(IConsumesView iConsumesView) {
        mConsumesView = iConsumesView;
    }

    /**
     * Uses the cached bound number if there is one. Otherwise it searches the bind info and sets
     * the title in the listener, and only if a number came back.
     */
    public void initTitle() {
        final TextView titleTv = mConsumesView.getTitleTv();
        String phone = BindPhoneFlow.getPhoneNo();
        if (TextUtils.isEmpty(phone)) {
            BindPhoneFlow.searchBindInfo(mConsumesView.getContext(), new BindPhoneFlow.SearchListener() {

                @Override
                public void onFinish(int errorCode, String message) {
                    String newPhone = BindPhoneFlow.getPhoneNo();
                    if (!TextUtils.isEmpty(newPhone)) {
                        titleTv.setText(newPhone + mConsumesView.getContext().getString(mConsumesView.getTitleId()));
                    }
                }
            });
        } else {
            titleTv.setText(phone + mConsumesView.getContext().getString(mConsumesView.getTitleId()));
        }
    }

    /**
     * 初始化月份列表
     * */
    public void initMonthsList() {
        int QUERY_COUNT = 6;
        // The server month is treated as zero-based: labels and keys use month + 1, and the wrap
        // goes to 11. For example, month 1 gives keys ending 02, 01, then the previous year's 12,
        // 11, 10, 09.
        int serverYear = ND2UIUtil.getServerYear();
        int serverMonth = ND2UIUtil.getServerMonth();
        int year = serverYear;
        int month = serverMonth;
        mItemList = new Vector<String>();
        mItemValueList = new Vector<String>();
        for (int i = 0; i < QUERY_COUNT; i++) {
            mItemList.add(mConsumesView.getContext().getString(Res.string.nd_more_recharges_month_records_view_by_format,
                    year, (month + 1)));
            mItemValueList.add(year + getNumStr(month + 1));
            month--;
            if (month < 0) {
                year--;
                month = 11;
            }
        }
        mMonthsAdapter = new MonthsListAdapter(mItemList);
        mConsumesView.setMonthsListAdapter(mMonthsAdapter);
        mConsumesView.setMonthLabel(mConsumesView.getContext().getString(
                Res.string.nd_more_recharges_month_records_view_by_format, serverYear,
                (serverMonth + 1)));
        // Selects the server's current month as the starting point.
        mMonthIndex = 0;
        mCurrMonth = mItemValueList.get(mMonthIndex);
    }

    /**
     * 查询列表内容,加载数据用
     * */
    public void requestData() {
        mPageNo = 1;
        mSum = 0;
        if (mConsumeListAdapter != null) {
            // The adapter is kept but emptied, so the next callback sees a count of 0 and builds a
            // fresh adapter.
            mConsumeListAdapter.setItems(null);
        }
        mConsumesView.showLoading();
        // Turned back on here because requestNextData turns it off after the sixth month.
        mConsumesView.setRefreshEnable(true);
        NdPagination pagination = new NdPagination();
        pagination.setPageIndex(mPageNo);
        pagination.setPageSize(PAGE_SIZE);
        NdCommplatformSdk sdk = NdCommplatformSdk.getInstance();
        mCallBackParam = new CallBackParam();
        mCallBackParam.aPageNo = mPageNo;
        mCallBackParam.bPageNo = mPageNo;
        mCallBackParam.aMonthIndex = mMonthIndex;
        mCallBackParam.bMonthIndex = mMonthIndex;
        sdk.getPayRecordByMonth(pagination, mConsumesView.getContext(), mCurrMonth, new ConsumesCallBack(
                mCallBackParam));
    }

    /**
     * Three cases. If the adapter holds all counted records, it goes to page 1 of the next older
     * month. If there is no adapter yet, it does the same and also updates the month label.
     * Otherwise it takes the next page of the same month. Past the last of the six months it stops
     * with a toast. Example: a month with 23 records loads pages of 10, 10 and 3, and then the
     * count 23 >= mSum 23 moves it on.
     */
    public void requestNextData() {
        int pageNo = mPageNo;
        int monthIndex = mMonthIndex;
        if (mConsumeListAdapter != null && mConsumeListAdapter.getCount() >= mSum) {
            if (mMonthIndex + 1 >= mItemValueList.size()) {
                mConsumesView.requestComplete();
                HttpToast.showToast(mConsumesView.getContext(), Res.string.nd_no_more_data);
                mConsumesView.setRefreshEnable(false);
                return;
            }
            mPageNo = 1;
            mMonthIndex++;
            mCurrMonth = mItemValueList.get(mMonthIndex);
        } else if (mConsumeListAdapter == null) {
            if (mMonthIndex + 1 >= mItemValueList.size()) {
                mConsumesView.requestComplete();
                HttpToast.showToast(mConsumesView.getContext(), Res.string.nd_no_more_data);
                mConsumesView.setRefreshEnable(false);
                return;
            }
            mPageNo = 1;
            mMonthIndex++;
            mConsumesView.setMonthLabel(mItemList.get(mMonthIndex));
            mCurrMonth = mItemValueList.get(mMonthIndex);
        } else {
            mPageNo++;
        }
        mCallBackParam = new CallBackParam();
        mCallBackParam.aPageNo = mPageNo;
        // The b fields keep the values from before this step, so a failed reply can roll back to
        // them.
        mCallBackParam.bPageNo = pageNo;
        mCallBackParam.aMonthIndex = mMonthIndex;
        mCallBackParam.bMonthIndex = monthIndex;
        NdPagination pagination = new NdPagination();
        pagination.setPageIndex(mPageNo);
        pagination.setPageSize(PAGE_SIZE);
        NdCommplatformSdk sdk = NdCommplatformSdk.getInstance();
        sdk.getPayRecordByMonth(pagination, mConsumesView.getContext(), mCurrMonth, new ConsumesCallBack(
                mCallBackParam));
    }

    /**
     * 选择月份
     * */
    public void selectMonths(int pos) {
        // Ignores calls made before initMonthsList and positions out of range.
        if (mItemList == null || pos < 0 || pos >= mItemList.size()) {
            return;
        }
        mConsumesView.setMonthLabel(mItemList.get(pos));
        mMonthIndex = pos;
        mCurrMonth = mItemValueList.get(pos);
        // requestData resets paging and the list for the chosen month.
        requestData();
    }

    /**
     * 选择消费
     * */
    public void selectConsumes(int pos) {
        if (mConsumeListAdapter == null) {
            return;
        }
        // The dialog opens only when the adapter returns a record at pos; it gets that record with
        // its NdPayRecord type.
        NdPayRecord record = mConsumeListAdapter.getItem(pos);
        if (record != null) {
            mConsumesView.hide();
            DialogManager.showDialog(ConsumesDetailDialog.class, mConsumesView.getActivityContext(), new Class<?>[] {
                    NdPayRecord.class }, new Object[] { record });
        }
    }

    /**
     * 顶部悬浮
     * */
    public void scrollTop(int pos) {
        // Shows the month of the record at pos in the floating label. The record time must start
        // with dash-separated year and month fields, e.g. a time whose second field is 03 shows
        // month 3.
        if (mConsumeListAdapter == null) {
            return;
        }
        NdPayRecord pr = mConsumeListAdapter.getItem(pos);
        if (pr == null) {
            return;
        }
        String time = pr.getTime();
        if (TextUtils.isEmpty(time)) {
            return;
        }
        String[] timeArr = time.split("-");
        if (timeArr == null || timeArr.length <= 1) {
            return;
        }
        mConsumesView.setMonthLabel(mConsumesView.getContext().getString(
                Res.string.nd_more_recharges_month_records_view_by_format, Integer.parseInt(timeArr[0]),
                Integer.parseInt(timeArr[1])));
    }

    /**
     * Pads the month to two digits, so 3 becomes "03" and 12 stays "12".
     */
    private String getNumStr(int num) {
        return num < 10 ? "0" + num : String.valueOf(num);
    }

    /**
     * The a fields hold the page and month this request asks for; the b fields hold the values to
     * restore if it fails.
     */
    private static class CallBackParam {
        public int aPageNo;
        public int bPageNo;
        public int aMonthIndex;
        public int bMonthIndex;
    }

    private class ConsumesCallBack extends NdCallbackListener<NdPageList<NdPayRecord>> {
        private CallBackParam mParam;

        public ConsumesCallBack(CallBackParam param) {
            mParam = param;
        }

        @Override
        public void callback(int code, NdPageList<NdPayRecord> list) {
            // A newer request has replaced mCallBackParam, for instance after a month was picked
            // while a page was loading, so this reply is dropped.
            if (mCallBackParam != mParam) {
                return;
            }
            if (code == 0) {
                // With an empty result the view shows an empty state for the month if nothing is
                // listed yet; otherwise a toast reports the empty month and the records already
                // shown stay.
                if (list == null || list.getTotalCount() == 0 || list.getList() == null || list.getList().isEmpty()) {
                    if (mItemValueList != null && mMonthIndex < mItemList.size()) {
                        String monthStr = mItemList.get(mMonthIndex);
                        String emptyStr = monthStr + "没有消费记录";
                        if (mConsumeListAdapter == null || mConsumeListAdapter.getCount() == 0) {
                            mConsumesView.setMonthLabel(mItemList.get(mMonthIndex));
                            mConsumesView.showEmpty(emptyStr);
                        } else {
                            HttpToast.showToast(mConsumesView.getContext(), emptyStr);
                        }
                    }
                    mConsumesView.requestComplete();
                    return;
                }
                mConsumesView.hideEmpty();
                // A missing or empty adapter is replaced by a new one, which is handed to the
                // view; later pages are added to it.
                if (mConsumeListAdapter == null || mConsumeListAdapter.getCount() == 0) {
                    mConsumeListAdapter = new ConsumesListAdapter(list.getList());
                    mConsumesView.setConsumesListAdapter(mConsumeListAdapter);
                } else {
                    mConsumeListAdapter.addItems(list.getList());
                }
                // Only page 1 adds the month's total, so each month is counted once.
                if (list.getPagination().getPageIndex() == 1) {
                    mSum += list.getTotalCount();
                }
            } else {
                // Rolls the page and month back to the values from before the request and restores
                // the label and key, so the next requestNextData repeats the same step.
                HttpToast.showResponseToast(this, mConsumesView.getContext(), code);
                mPageNo = mParam.bPageNo;
                mMonthIndex = mParam.bMonthIndex;
                mConsumesView.setMonthLabel(mItemList.get(mMonthIndex));
                mCurrMonth = mItemValueList.get(mMonthIndex);
            }
            mConsumesView.requestComplete();
        }
    }

    /**
     * model 对应的 controller
     * 
     * */
    public static class MonthsListAdapter extends BaseAdapter {
        /**
         * Keeps the given list itself; getItemId returns 0 for every row.
         */
        private List<String> mList;

        public MonthsListAdapter(List<String> dataList) {
            mList = dataList;
        }

        public void setList(List<String> dataList) {
            mList = dataList;
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public String getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MonthsListViewHolder holder;
            // A new row is inflated only when there is no view to reuse; a reused row keeps its
            // holder in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        Res.layout.nd_consumes_month_list_item, parent, false);
                holder = new MonthsListViewHolder();
                holder.nd_month_value = (TextView) convertView.findViewById(Res.id.nd_content);
                convertView.setTag(holder);
            } else {
                holder = (MonthsListViewHolder) convertView.getTag();
            }
            String accountItem = getItem(position);
            holder.nd_month_value.setText(accountItem);
            return convertView;
        }

    }

    public static class MonthsListViewHolder {
        public TextView nd_month_value;
    }
}
