/*
 * Drives a quick-login screen built on saved accounts. loadLocalAccount either starts an automatic
 * login with the account AccountPool returns for direct login, or loads the saved-account list and
 * preselects its first entry. The list and the current selection are shared state that itemClick,
 * onItemRemoved and doLogin read and change. When a login succeeds, callbackLogin runs. A failed
 * automatic login falls back to the list, and a failed manual login opens the login dialog that
 * matches the account's platform. When the list is or becomes empty, the main login dialog chosen
 * by ConstantParam.mainType is shown.
 */
package com.nd.commplatform.mvp.presenter;

import android.os.Handler;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.account.Account;
import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.act.LoginAct;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.mvp.ipresenter.IFastLoginListPresenter;
import com.nd.commplatform.mvp.iview.IFastLoginListView;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.FastRegisterDialog;
import com.nd.commplatform.mvp.view.LoginDialog;
import com.nd.commplatform.mvp.view.PhoneLoginDialog;
import com.nd.commplatform.thirdparty.AutoLoginByThirdPlatformAct;
import com.nd.commplatform.util.NDProcessResult;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FastLoginListPresenter extends BaseLoginPresenter<IFastLoginListView> implements IFastLoginListPresenter {

    /**
     * The comparator reads selectAccount at compare time, so the selection must be assigned before
     * sorting.
     */
    private Comparator<Account> comparator = new FastLoginComparator();
    /**
     * Stays null until init runs; getAccountList, itemClick and onItemRemoved dereference it, so
     * init must have been reached first.
     */
    private List<Account> accountList;
    private Account selectAccount;

    public FastLoginListPresenter(IFastLoginListView iFastLoginListView) {
        super(iFastLoginListView);
    }

    @Override
    public void loadLocalAccount(boolean isAutoLogin) {

        // Automatic login happens only when the caller asks for it and the cancel flag is off;
        // otherwise, or when no direct-login account exists, the list is loaded instead.
        if (!ConstantParam.cancelAutoLogin && isAutoLogin) {
            Account account = AccountPool.getDirectLoginAccount(view.getActivityContext());

            if (account != null) {
                view.showAutoLoginView(account);
                // Returning skips init, so the list stays unloaded while the automatic login runs;
                // the failure callback calls init later.
                doLogin(account, true);
                return;
            }
        }

        init();
    }

    @Override
    public List<Account> getAccountList() {
        return accountList;
    }

    @Override
    public void itemClick(int position) {
        // The position indexes the list in its current order; sorting afterwards moves the pick to
        // the front, e.g. choosing index 2 of [A,B,C] gives C first, then A and B by newest
        // timestamp.
        selectAccount = accountList.get(position);
        Collections.sort(accountList, comparator);
        this.view.showSelectAccount(selectAccount);
    }

    @Override
    public void doLogin() {
        // No selection exists when init found no accounts, so the main login dialog opens instead.
        if (selectAccount == null) {
            openMainLogin();

        } else {
            doLogin(selectAccount, false);
        }
    }

    private void init() {
        accountList = AccountPool.getAutoLoginAccountList(view.getActivityContext());

        if (accountList.isEmpty()) {
            view.showAutoLoginView(null);
            // Posting runs openMainLogin on a later turn of this thread's message loop, after init
            // and the caller have returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    openMainLogin();
                }
            });
        } else {
            selectAccount = accountList.get(0);
            view.initView();
            view.showSelectAccount(selectAccount);
        }
    }

    private void doLogin(final Account account, final boolean isAutoLogin) {
        view.showLoading();

         // One callback serves both request types below; it always hides the loading view first.
         NdCallbackListener callbackListener=new NdCallbackListener() {

            @Override
            public void callback(int code, Object arg1) {
                view.hideLoading();
                if (code == 0) {

                    // Requests the third-party platform list only when that option is enabled,
                    // then completes the login.
                    if(ConstantParam.thirdPlatformLoginVisible){
                        NdCommplatformSdk.getInstance().getThirdPartyPlatformList(view.getActivityContext(),null);
                    }

                    callbackLogin();
                } else {
                    // A failed automatic login drops the auto-login view and shows the saved list;
                    // a failed manual login reopens a login dialog for the selected account.
                    if (isAutoLogin) {
                        view.hideAutoLoginView();
                        init();

                    } else {
                        //错误则显示普通登录
                        loginByType(selectAccount);
                    }
                }
            }
        };

        // Platforms 0 and 1 log in with name and sign through LoginAct; any other platform value
        // goes to the third-party auto-login request.
        if (account.getPlatform() == 0 ||account.getPlatform() == 1) {
            LoginAct loginAct = new LoginAct(view.getActivityContext(), callbackListener, NdCommplatformSdk.getInstance().getLoginReqType());
            loginAct.req(account.getName(), account.getSign(), null,true, account.getPlatform());

        } else {
            AutoLoginByThirdPlatformAct autoLoginByThirdPlatfromAct = new AutoLoginByThirdPlatformAct(view.getActivityContext(), callbackListener);
            autoLoginByThirdPlatfromAct.req(account.getPlatform(), account.getName(), account.getSign());
        }
    }

    private void loginByType(Account account) {
        // Clears the stored process result and resets the SDK before another login dialog is
        // shown.
        NDProcessResult.clear();
        NdCommplatformSdk.getInstance().reset();

        if(account.getPlatform() == 1){
            // Prefills the account name in the phone or account login dialog, then closes this
            // dialog.
            DialogManager.showDialog(PhoneLoginDialog.class, view.getActivityContext(), new Class[]{String.class}, new Object[]{account.getName()});
            view.closeDialog();
        }else if(account.getPlatform() == 0){
            DialogManager.showDialog(LoginDialog.class, view.getActivityContext(), new Class[]{String.class}, new Object[]{account.getName()});
            view.closeDialog();
        }else {
            thirdPlatformLogin(account.getPlatform());
        }
    }

    /**
     * 打开主登录界面
     */
    @Override
    public void openMainLogin() {
        view.closeDialog();
        // mainType 1 opens phone login, 2 opens quick register, and any other value opens account
        // login.
        if (ConstantParam.mainType == 1) {
            DialogManager.showDialog(PhoneLoginDialog.class, view.getActivityContext());
        } else if (ConstantParam.mainType == 2) {
            DialogManager.showDialog(FastRegisterDialog.class, view.getActivityContext());
        } else {
            DialogManager.showDialog(LoginDialog.class, view.getActivityContext());
        }
    }

    @Override
    public void onItemRemoved(Account account) {
        accountList.remove(account);

        if (accountList.isEmpty()) {
            openMainLogin();
        } else {
            // If the removed account was the selected one, the selection moves to the new first
            // entry before the list is redrawn.
            if (account == selectAccount) {
                selectAccount = accountList.get(0);
                view.showSelectAccount(selectAccount);
            }
            view.showLoginList();
        }
    }

  @Override
    public boolean isShowBack() {
        return ConstantParam.showLoginDialogCloseIcon;

    }


    /**
     * Function:  根据用户登录的时间排序
     */
    private class FastLoginComparator implements Comparator<Account> {

        /**
         * Example with nothing selected: lhs timestamp 100 and rhs 200 give Long.compare(200, 100)
         * = 1, so the newer rhs sorts first.
         */
        @Override
        public int compare(Account lhs, Account rhs) {

            // The selected account always sorts first; the rest go newest timestamp first.
            return (lhs==selectAccount) ? -1 : (rhs==selectAccount) ? 1: Long.compare(rhs.getTimestamp(), lhs.getTimestamp());
        }
    }

}
