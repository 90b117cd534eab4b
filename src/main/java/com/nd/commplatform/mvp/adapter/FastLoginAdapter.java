/*
 * Adapts the saved quick-login accounts to a list. Each row shows the nickname, the last login
 * time formatted by DisplayTimeUtil, a most-common badge and a platform icon. A trailing action
 * icon has two modes chosen by setShowDeleteView: in delete mode every row shows a delete icon
 * tagged with its Account; otherwise only the first row shows a pull-up icon tagged with Integer
 * 0. The adapter itself is the click listener and reads that tag. An Account opens a confirm
 * dialog whose Yes deletes the record from AccountPool and reports it through OperateCallback;
 * Integer 0 asks the callback to hide the view.
 */
package com.nd.commplatform.mvp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.commplatform.account.Account;
import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.mvp.ipresenter.IConfirmPresenter;
import com.nd.commplatform.mvp.view.ConfirmDialog;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.DisplayTimeUtil;

import java.util.List;

public class FastLoginAdapter extends BaseAdapter implements View.OnClickListener {
    private List<Account>accountList;
    private Context context;
    private LayoutInflater inflater;
    private boolean showDeleteView;
    private OperateCallback callback;


    public FastLoginAdapter(Context context, List<Account>accountList, OperateCallback callback) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.accountList = accountList;
        this.callback = callback;
    }

    /**
     * Redraws the visible rows, since the action icon and its tag are set only in getView.
     */
    public void setShowDeleteView(boolean showDeleteView) {
        this.showDeleteView = showDeleteView;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return accountList == null ? 0 : accountList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is null or position is outside 0..size-1.
        return accountList != null && position >= 0 && (position < accountList.size()) ?
                accountList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses recycled rows through the ViewHolder kept in the row's tag; the adapter is attached
     * as click listener once, when the row is created. Both branches below set visibility on every
     * bind, so a reused row does not keep the previous row's icon.
     */
    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = inflater.inflate(Res.layout.nd_fast_login_item, null);
            holder.ivLoginCommonTip = (TextView) contentView.findViewById(Res.id.nd_iv_login_common);
            holder.ivPlatformIcon = (ImageView) contentView.findViewById(Res.id.nd_iv_platform_icon);
            holder.tvNick = (TextView) contentView.findViewById(Res.id.nd_tv_nick);
            holder.tvLoginTime = (TextView) contentView.findViewById(Res.id.nd_tv_last_login_timestamp);
            holder.ivExtraAction = (ImageView) contentView.findViewById(Res.id.nd_iv_extra_action);
            holder.ivExtraAction.setOnClickListener(this);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        final Account account = accountList.get(position);
        displayAccount(context, holder, account);
        if (showDeleteView) {
            holder.ivExtraAction.setVisibility(View.VISIBLE);
            holder.ivExtraAction.setTag(account);
            holder.ivExtraAction.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_delete_record));
        } else {
            if (position == 0) {
                holder.ivExtraAction.setVisibility(View.VISIBLE);
                // Integer 0 is the tag onClick checks to call onHideView.
                holder.ivExtraAction.setTag(Integer.valueOf(position));
                holder.ivExtraAction.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_pull_up));
            } else {
                holder.ivExtraAction.setVisibility(View.GONE);
            }
        }
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // The tag set in getView decides the action: an Account means delete, Integer 0 means
        // collapse.
        final Object tag = v.getTag();
        if (tag instanceof Account) {
            DialogManager.showDialog(ConfirmDialog.class, context,
                    new Class[] { String.class, String.class, String.class, IConfirmPresenter.class },
                    new Object[] { context.getString(Res.string.nd_message_delete_login_record),
                            context.getString(Res.string.nd_cancel),
                            context.getString(Res.string.nd_btn_tip_confirm_delete), 
                            new IConfirmPresenter(){

                        @Override
                        public void onYes() {
                            // Only a successful delete reaches onItemRemoved; with a null callback
                            // the record is still deleted. The adapter's own list is not changed
                            // here.
                            boolean deleteResult = AccountPool.delete(context, ((Account) tag).getName());
                            if (deleteResult && callback != null) {
                                callback.onItemRemoved(((Account)tag));
                            }
                        }

                        @Override
                        public void onNo() {

                        }
                    }
                    }, false

            );
        } else if (tag instanceof Integer && ((Integer)tag).intValue() == 0) {
            if (callback != null) {
                callback.onHideView();
            }
        }
    }

    /**
     * Implemented by the adapter's owner: onHideView for the pull-up icon, onItemRemoved after a
     * confirmed, successful delete.
     */
    public interface OperateCallback {
        void onHideView();
        void onItemRemoved(Account account);
    }

    public static class ViewHolder {
        public ImageView ivPlatformIcon;
        public TextView tvNick, tvLoginTime;
        public TextView ivLoginCommonTip;
        public ImageView ivExtraAction;
    }

    /**
     * Public and static, so it needs only a context, a holder and an account to fill a row.
     * Platforms 0, 1, 3 and 4 map to icons; any other value leaves the current image unchanged.
     */
    public static void displayAccount(Context context, ViewHolder holder, Account account) {
        if (account.isMostCommon()) {
            holder.ivLoginCommonTip.setVisibility(View.VISIBLE);
        } else {
            holder.ivLoginCommonTip.setVisibility(View.GONE);
        }
        holder.tvNick.setText(account.getNick());
        // The formatted time is inserted into the nd_tip_login_timestamp string.
        holder.tvLoginTime.setText(context.getResources().getString(Res.string.nd_tip_login_timestamp,
                DisplayTimeUtil.formatDisplayTime(context, account.getTimestamp())));
        switch (account.getPlatform()) {
            case 0:
                holder.ivPlatformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_login_btn_99));
                break;
            case 1:
                holder.ivPlatformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_btn_mobile));
                break;
            case 3:
                holder.ivPlatformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_login_btn_qq));
                break;
            case 4:
                holder.ivPlatformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_login_btn_weixin));
                break;
            default:
                break;
        }
    }
}
