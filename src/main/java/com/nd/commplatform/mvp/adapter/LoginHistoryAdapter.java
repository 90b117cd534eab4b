/*
 * Adapts a list of saved account names, one row per name with a delete icon. The name equal to
 * selectAccountName is drawn in black, the rest in the nd_text_color_99 color. Each delete icon
 * carries its account name as tag and uses the caller's listener, which reads that tag to know
 * which entry to remove. setList swaps the backing list.
 */
package com.nd.commplatform.mvp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.commplatform.r.Res;

import java.util.List;

public class LoginHistoryAdapter extends BaseAdapter {
	
	private List<String> mList;
	private Context context;
	private String selectAccountName;
	private View.OnClickListener accountItemDeleteListener;
	
	public LoginHistoryAdapter(Context ctx, String selectAccountName,
			List<String> dataList, View.OnClickListener accountItemDeleteListener) {
		this.context = ctx;
		this.selectAccountName = selectAccountName;
		this.accountItemDeleteListener = accountItemDeleteListener;
		this.mList = dataList;
	}

	/**
	 * Replaces the list without notifying; the view refreshes only after notifyDataSetChanged is
	 * called.
	 */
	public void setList(List<String> dataList){
		this.mList=dataList;
	}
	@Override
	public int getCount() {
		return null == mList ? 0:mList.size();
	}

	@Override
	public String getItem(int position) {
		// No bounds or null check; positions come from below getCount.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LoginHistoryViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(Res.layout.nd_login_history_list_item, parent, false);
			holder = new LoginHistoryViewHolder();
			holder.nd_iv_icon = (ImageView) convertView.findViewById(Res.id.nd_nd_iv_icon);
			holder.nd_tv_account = (TextView) convertView.findViewById(Res.id.nd_tv_account);
			holder.nd_iv_clear = (ImageView) convertView.findViewById(Res.id.nd_iv_clear);
			convertView.setTag(holder);
		}else{
			holder = (LoginHistoryViewHolder) convertView.getTag();
		}
		String accountItem = getItem(position);
		
		// Compared with equals on the item, so a null selectAccountName matches no row.
		if(accountItem.equals(selectAccountName)){
			holder.nd_tv_account.setTextColor(context.getResources().getColor(Res.color.nd_black));
		}else{
			holder.nd_tv_account.setTextColor(context.getResources().getColor(Res.color.nd_text_color_99));
		}
		
		holder.nd_tv_account.setText(accountItem);
		// Tag and listener are set on every bind, so a recycled row always carries its current
		// account name.
		holder.nd_iv_clear.setTag(accountItem);
		holder.nd_iv_clear.setOnClickListener(accountItemDeleteListener);
		return convertView;
	}
	
	class LoginHistoryViewHolder{
		public ImageView nd_iv_icon;
		public TextView nd_tv_account;
		public ImageView nd_iv_clear;
	}
}
