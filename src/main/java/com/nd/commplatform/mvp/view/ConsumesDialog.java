/*
 * Lists the user's consumption records for a chosen month, with a drop-down month picker,
 * page-by-page loading when the list is pulled up at its end, and an empty-state message. A
 * ConsumesPresenter built in onCreate owns the data. It fills the title and month list, supplies
 * both adapters, handles month and record selection, loads further pages and receives scroll
 * positions. It calls back into requestComplete, setRefreshEnable, showEmpty and hideEmpty. The
 * month popup, the space view behind it and the arrow rotation always change together in
 * changeMonthsPopVewVisibility.
 */
package com.nd.commplatform.mvp.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.commplatform.mvp.iview.IConsumesView;
import com.nd.commplatform.mvp.presenter.ConsumesPresenter;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.widget.pulltorefresh.PullToRefreshBase;
import com.nd.commplatform.widget.pulltorefresh.PullToRefreshListView;

public class ConsumesDialog extends BaseDialog implements IConsumesView, View.OnClickListener,AbsListView.OnScrollListener{
	
	private ImageView mIvPullDown;
	private View mMonthsPopView;
	private ListView mMonthsListView;
	private TextView mMonthLabelTv;
	private TextView mEmptyTv;
	
	private PullToRefreshListView mPrListView;
	private ListView mConsumeListView;
	private ConsumesPresenter mPresenter;
	private View mSpaceView;


	public ConsumesDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(Res.layout.nd_dialog_consumes);
		
		// The presenter is built before initView, because initView calls mPresenter.initTitle().
		mPresenter = new ConsumesPresenter(this);
		
		initView();
		bindClickEvent();
		initData();
	}

	private void initData() {
		
		// The month list is set up before the first data request is made.
		mPresenter.initMonthsList();
		
		mPresenter.requestData();

	}

	private void bindClickEvent() {
		mIvPullDown.setOnClickListener(this);
		mMonthsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mPresenter.selectMonths(position);
				// The popup is open while a month is picked, so passing its current visibility
				// (true) closes it and turns the arrow back.
				changeMonthsPopVewVisibility(getMonthsPopVewVisibility());
			}
		});
		
		mConsumeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is the index reported by the inner ListView of the pull-to-refresh
				// wrapper.
				mPresenter.selectConsumes(position);
			}
		});

		mConsumeListView.setOnScrollListener(this);
		// Tapping the space view, the arrow or the month label all toggle the popup.
		mSpaceView.setOnClickListener(this);
		mMonthLabelTv.setOnClickListener(this);
	}

	private void initView() {
		
		mIvPullDown = (ImageView)findViewById(Res.id.nd_iv_pull_down);
		mMonthsPopView = findViewById(Res.id.nd_month_list_layout);
		mMonthsPopView.setVisibility(View.GONE);
		mMonthsListView = (ListView)findViewById(Res.id.nd_month_list);
		mMonthLabelTv = (TextView)findViewById(Res.id.nd_month_lable_tv);
		// This runs after mMonthLabelTv is found but before the list views are assigned.
		mPresenter.initTitle();
		
		mPrListView = (PullToRefreshListView)findViewById(Res.id.nd_listview_template);
		
		// Only a pull at the list end loads more, because the pull-down callback below is empty.
		mPrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the next page; requestComplete later ends the refresh animation.
				mPresenter.requestNextData();
			}
		});
		// Item clicks, scroll events and adapters all go to this inner ListView, not to the
		// wrapper.
		mConsumeListView = mPrListView.getRefreshableView();
		
		mSpaceView = findViewById(Res.id.nd_consumes_space);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == Res.id.nd_iv_pull_down
			|| id == Res.id.nd_month_lable_tv
			|| id == Res.id.nd_consumes_space) {
			changeMonthsPopVewVisibility(getMonthsPopVewVisibility());
		}
	}
	
	/**
	 * The argument is the popup's current visibility, not the wanted one. true hides the popup and
	 * space view and turns the arrow to 0 degrees, while false shows them and turns it to 180, so
	 * each call flips the state.
	 */
	public void changeMonthsPopVewVisibility(boolean visible) {
		
		// Below API 11 there is no View.setRotation. A zero-length RotateAnimation around the view
		// centre with fillAfter holds the final angle instead.
		if (Build.VERSION.SDK_INT < 11) {
			RotateAnimation ra = new RotateAnimation(0.0f, visible ? 0.0f : 180.0f, 
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(0);
			ra.setFillAfter(true);

			mIvPullDown.startAnimation(ra);
		} else {
			setRotaionSdk11(visible);
		}
		
		mMonthsPopView.setVisibility(visible ? View.GONE : View.VISIBLE);
		mSpaceView.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	/**
	 * Only called on API 11 or later, as the check above ensures.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setRotaionSdk11(boolean visible) {
		mIvPullDown.setRotation(visible ? 0 : 180);
	}

	public boolean getMonthsPopVewVisibility() {
		// Both INVISIBLE and GONE count as hidden.
		return mMonthsPopView.getVisibility() == View.VISIBLE ? true : false;
	}

	@Override
	public int getTitleId() {
		return Res.string.nd_more_consume_detail_title;
	}
	
	@Override
	public void setMonthsListAdapter(BaseAdapter adapter) {
		mMonthsListView.setAdapter(adapter);
	}

	@Override
	public void setMonthLabel(String monthStr) {
		mMonthLabelTv.setText(monthStr);
	}

	@Override
	public void setConsumesListAdapter(BaseAdapter adapter) {
		mConsumeListView.setAdapter(adapter);
	}
	

	@Override
	public void requestComplete() {
		// Hides the loading indicator and ends the pull-to-refresh state after each request.
		hideLoading();
		mPrListView.onRefreshComplete();
	}

	@Override
	public void setRefreshEnable(boolean isEnable) {
		if (isEnable) {
			mPrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		} else {
			mPrListView.setMode(PullToRefreshBase.Mode.DISABLED);//设为没有更多
		}
	}

	@Override
	public TextView getTitleTv() {
		// mTitleTv is inherited from BaseDialog.
		return mTitleTv;
	}

	@Override
	public void showEmpty(String emptyText) {
		// The empty view is created and attached to the list on the first call only. Later calls
		// reuse it and make it visible again, since hideEmpty sets it to GONE.
		if (mEmptyTv == null ) {
			mEmptyTv = new TextView(getContext());
			mEmptyTv.setTextColor(getContext().getResources().getColor(Res.color.nd_text_color_99));
			// The width is taken from the list's current measured width.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mPrListView.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
			mEmptyTv.setGravity(Gravity.CENTER);
			mEmptyTv.setLayoutParams(lp);
			mPrListView.setEmptyView(mEmptyTv);
		} else {
			mEmptyTv.setVisibility(View.VISIBLE);
		}
		mEmptyTv.setText(emptyText);
	}

	@Override
	public void hideEmpty() {
		if (mEmptyTv != null) {
			mEmptyTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Every scroll callback passes the first visible index on to the presenter.
		mPresenter.scrollTop(firstVisibleItem);
	}
	

}
