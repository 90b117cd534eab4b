/*
 * Shows the saved local accounts for quick login: one selected account is drawn in a header row,
 * and its extra-action icon drops down a list of all saved accounts. onCreate builds a
 * FastLoginListPresenter and asks it to load local accounts; the presenter then drives this view
 * through the interface methods. initView is not called here, and the click handlers use the
 * fields it sets, so it must run before the dialog takes input. The header and the list rows share
 * FastLoginAdapter.displayAccount. Delete mode and the open list are both undone by onHideView.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.commplatform.account.Account;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.mvp.adapter.FastLoginAdapter;
import com.nd.commplatform.mvp.ipresenter.IFastLoginListPresenter;
import com.nd.commplatform.mvp.iview.IFastLoginListView;
import com.nd.commplatform.mvp.presenter.FastLoginListPresenter;
import com.nd.commplatform.r.Res;

import java.util.List;

public class FastLoginListDialog extends BaseDialog implements IFastLoginListView, View.OnClickListener, FastLoginAdapter.OperateCallback {
	
	private IFastLoginListPresenter presenter;
	/**
	 * The header row reuses the adapter's ViewHolder so FastLoginAdapter.displayAccount can draw
	 * the header exactly like a list row.
	 */
	private FastLoginAdapter.ViewHolder	viewHolder = new FastLoginAdapter.ViewHolder();
	/**
	 * Last account passed to showSelectAccount; onHideView redraws the header from it.
	 */
	private Account	selectAccount;
	private View layoutLoginList;
	private ListView lvLoginList;
	private View layoutExtraAction;
	private View layoutActionDone;
	private RelativeLayout mainView;
	/**
	 * Passed to loadLocalAccount; stays false when the one-argument constructor is used.
	 */
	private boolean autoLogin;
	
	private View.OnClickListener backgroundClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FastLoginListDialog.this.onHideView();
		}
	};
	
	/**
	 * Selecting a row reports its position to the presenter, then collapses the list and redraws
	 * the header.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			presenter.itemClick(position);
			onHideView();
		}
	};
	
	public FastLoginListDialog(Context conetxt) {
		super(conetxt);
	}
	public FastLoginListDialog(Context conetxt,boolean autoLogin){
		super(conetxt);
		this.autoLogin = autoLogin;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.layout.nd_account_fast_login_list);
		presenter = new FastLoginListPresenter(this);
		presenter.loadLocalAccount(autoLogin);
	}

	@Override
	public void showAutoLoginView(Account account) {
		findViewById(Res.id.nd_dialog_modal_bg).setVisibility(View.GONE);
		showLoading();
	}
	
	@Override
	public void hideAutoLoginView() {
		findViewById(Res.id.nd_dialog_modal_bg).setVisibility(View.VISIBLE);
		hideLoading();
	}

	@Override
	public void initView() {
		// mainView is assigned first because showSwitchBtn, called further down, returns early
		// while it is null.
		mainView = (RelativeLayout) findViewById(Res.id.nd_dialog_modal_bg);
		findViewById(Res.id.nd_btn_dialog_title_back).setOnClickListener(this);
		findViewById(Res.id.nd_btn_login).setOnClickListener(this);
		findViewById(Res.id.tv_nd_other_login).setOnClickListener(this);
		findViewById(Res.id.layout_nd_add_new_account).setOnClickListener(this);
		findViewById(Res.id.layout_nd_delete_login_record).setOnClickListener(this);
		layoutLoginList = findViewById(Res.id.layout_login_list);
		lvLoginList = (ListView) findViewById(Res.id.lv_nd_fast_login_list);
		lvLoginList.setOnItemClickListener(itemClickListener);
		
		viewHolder.ivLoginCommonTip = (TextView) findViewById(Res.id.nd_iv_login_common);
		viewHolder.ivPlatformIcon = (ImageView) findViewById(Res.id.nd_iv_platform_icon);
		viewHolder.tvNick = (TextView) findViewById(Res.id.nd_tv_nick);
		viewHolder.tvLoginTime = (TextView) findViewById(Res.id.nd_tv_last_login_timestamp);
		viewHolder.ivExtraAction = (ImageView) findViewById(Res.id.nd_iv_extra_action);
		viewHolder.ivExtraAction.setOnClickListener(this);
		
		layoutExtraAction = findViewById(Res.id.layout_nd_extra_action);
		layoutActionDone = findViewById(Res.id.tv_nd_extra_action_done);
		layoutActionDone.setOnClickListener(this);
		mainView.setOnClickListener(backgroundClickListener);
		showSwitchBtn();
		// mBackView comes from the base dialog; the presenter decides whether going back is
		// offered.
		mBackView.setVisibility(presenter.isShowBack() ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void showSelectAccount(Account account) {
		this.selectAccount = account;
		FastLoginAdapter.displayAccount(getActivityContext(), viewHolder, account);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if(id == Res.id.nd_btn_login){
			presenter.doLogin();
			
		}else if(id == Res.id.nd_iv_extra_action){
			showLoginList();
			
		}else if(id == Res.id.tv_nd_other_login || id == Res.id.layout_nd_add_new_account){
			presenter.openMainLogin();
			
		}else if(id == Res.id.layout_nd_delete_login_record){
			changeExtraActionState(true);
			
		}else if(id == Res.id.tv_nd_extra_action_done){
			changeExtraActionState(false);
			
		}else if(id == Res.id.nd_btn_dialog_title_back){
			// The title back button clears the dialog stack rather than stepping back one dialog.
			DialogManager.clear();
			
		}
		
	}
	
	/**
	 * In delete mode the adapter shows its delete views, the Done control replaces the
	 * extra-action bar, and the background and item click listeners are removed so a tap can
	 * neither select an account nor close the list mid-delete; leaving restores both listeners.
	 */
	private void changeExtraActionState(boolean inDelete) {
		ListAdapter adapter = lvLoginList.getAdapter();
		if(adapter instanceof FastLoginAdapter){
			((FastLoginAdapter) adapter).setShowDeleteView(inDelete);
		}
		if(inDelete){
			layoutExtraAction.setVisibility(View.GONE);
			layoutActionDone.setVisibility(View.VISIBLE);
			mainView.setOnClickListener(null);
			lvLoginList.setOnItemClickListener(null);
		}else {
			layoutExtraAction.setVisibility(View.VISIBLE);
			layoutActionDone.setVisibility(View.GONE);
			lvLoginList.setOnItemClickListener(itemClickListener);
			mainView.setOnClickListener(backgroundClickListener);
		}
		
	}

	@Override
	public void showLoginList() {
		layoutLoginList.setVisibility(View.VISIBLE);
		ListAdapter adapter = lvLoginList.getAdapter();
		if(adapter instanceof FastLoginAdapter){
			((FastLoginAdapter) adapter).notifyDataSetChanged();
		}else {
			List<Account> accountList = presenter.getAccountList();
			adapter = new FastLoginAdapter(getActivityContext(), accountList, this);
			lvLoginList.setAdapter(adapter);
		}
		
		int ltBottomCount = adapter.getCount();
		// One extra pixel is added to the item dimension for every row. With a 50 px dimension,
		// itemHeight is 51: two accounts give 103 px, five accounts give 154 px (three rows, the
		// rest scroll), and zero accounts leave the height unchanged.
		int itemHeight = getActivityContext().getResources().getDimensionPixelOffset(Res.dimen.nd_fast_login_item_height) + 1;
		if(ltBottomCount > 0 && ltBottomCount < 3){
			setListViewHeight(itemHeight * ltBottomCount + 1);
		}else if(ltBottomCount >= 3){
			setListViewHeight(3 * itemHeight + 1);
		}
		lvLoginList.smoothScrollToPosition(0);
	}

	@Override
	public void onHideView() {
		changeExtraActionState(false);
		FastLoginAdapter.displayAccount(getActivityContext(), viewHolder, selectAccount);
		layoutLoginList.setVisibility(View.GONE);
	}

	@Override
	public void onItemRemoved(Account account) {
		presenter.onItemRemoved(account);
	}

	/**
	 * The switch button is one shared View in ConstantParam, and a View can only have one parent,
	 * so it is detached from any earlier parent before addView; otherwise addView would throw
	 * IllegalStateException.
	 */
	private void showSwitchBtn() {
		if (ConstantParam.switchBtn == null || mainView == null || ConstantParam.switchBtnLp == null){
			return;
		}
		
		if (ConstantParam.switchBtn.getParent() != null && ConstantParam.switchBtn.getParent() instanceof ViewGroup){
			((ViewGroup)ConstantParam.switchBtn.getParent()).removeView(ConstantParam.switchBtn);
		}
		mainView.addView(ConstantParam.switchBtn, ConstantParam.switchBtnLp);
	}
	
	@Override
	public void show() {
		super.show();
		// Re-attaching on every show moves the shared switch button back into this dialog if
		// another one took it.
		showSwitchBtn();
	}
	
	private void setListViewHeight(int height){
		// Existing layout params have their height changed in place; MATCH_PARENT width params are
		// created only when the list has none.
		ViewGroup.LayoutParams lp = lvLoginList.getLayoutParams();
		if(lp == null){
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			lvLoginList.setLayoutParams(lp);
		}else {
			lp.height = height;
		}
	}
	
}
