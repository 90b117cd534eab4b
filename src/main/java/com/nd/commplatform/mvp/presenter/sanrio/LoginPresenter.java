/*
 * Drives the login dialog: it validates the account and password, fills an NdLoginConfig and calls
 * ndLogin. It also manages the dropdown of previously used accounts and which third-party login
 * buttons are shown. History comes from AccountPool, or from the server when the pool is empty.
 * Accounts with a stored sign show a fixed mask instead of a password, and the mask is swapped for
 * the stored sign at login time. The constructor registers the presenter on the default EventBus,
 * so onDestroy must be called to unregister it. Two events are handled on the main thread: one
 * re-shows the dialog, and one clears a saved password after a reset.
 */
package com.nd.commplatform.mvp.presenter.sanrio;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.NdCommplatformShell;
import com.nd.commplatform.account.Account;
import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.entry.NdLoginConfig;
import com.nd.commplatform.entry.NdThirdPartyPlatform;
import com.nd.commplatform.mvp.adapter.LoginHistoryAdapter;
import com.nd.commplatform.mvp.eventbus.ClearPasswordEvent;
import com.nd.commplatform.mvp.eventbus.ShowLoginDialogEvent;
import com.nd.commplatform.mvp.iview.sanrio.ILoginView;
import com.nd.commplatform.mvp.presenter.BaseLoginPresenter;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.FastRegisterDialog;
import com.nd.commplatform.mvp.view.sanrio.SanrioRegisterDialog;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.ND2UIUtil;
import com.nd.commplatform.util.NDProcessResult;
import com.lh.cn.net.util.NdToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends BaseLoginPresenter, whose view field is used for every UI read and write.
 */
public class LoginPresenter extends BaseLoginPresenter<ILoginView> {

    private static final  String TAG = LoginPresenter.class.getSimpleName();
    /**
     * 检测输入框输入时间
     * */
    private static final int CHECHK_INPUT_DURATION= 3000;
    /**
     * Mask shown in the password field when the selected history account has a stored sign;
     * doLogin recognizes this exact string and substitutes that sign.
     */
    private static final String FAKE_PASSWORD = "********";
    private LoginHistoryAdapter mLoginHistoryAdapter;
    private List<String> mHistoryAccountList;

    /**
     * Selecting a history row fills the account name, shows the mask only if that account has a
     * non-empty stored sign (otherwise clears the password), and collapses the dropdown.
     */
    private  AdapterView.OnItemClickListener onHistoryAcccountItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

            String newAccount = mLoginHistoryAdapter.getItem(position);
             view.setUserName(newAccount);
            Account myAccount = AccountPool.obtain(view.getContext(),newAccount);
            if(myAccount != null && !TextUtils.isEmpty(myAccount.getSign())){
                 view.setPassword(FAKE_PASSWORD);
            }else{
                 view.setPassword("");
            }
            toggleLoginHistory();
        }
    };
    /**
     * elapsedRealtime value of the last "password" warning toast, used to throttle that toast; 0
     * until the first warning.
     */
    private long mFirstCheckTime = 0L;

    public LoginPresenter(ILoginView view) {
        super(view);
        EventBus.getDefault().register(this);
    }

    /**
     * Rules in order: agreement ticked, non-empty trimmed name, a mobile number when login theme
     * is 1, then a non-empty password that is either the mask or passes checkPass. A failed rule
     * shows a toast and nothing is sent.
     */
    public void doLogin() {
         final String userName = view.getUserName();
         String password = view.getPassword();
        NdLoginConfig loginConfig = new NdLoginConfig();
        if (!view.isAgreementChecked()) {
             HttpToast.showToast(view.getContext(), Res.string.nd_agreement_unchecked_tips);
        } else if (userName == null || userName.trim().length() == 0) {
            if (NdCommplatform.getInstance().getLoginTheme() == 1) {

                 HttpToast.showToast(view.getContext(), Res.string.nd_sanrio_login_account_hint);
            }else {

                 HttpToast.showToast(view.getContext(), Res.string.nd_91acount_check);
            }
        } else if (NdCommplatform.getInstance().getLoginTheme() == 1
                && !ND2UIUtil.isMobileNo(userName)) {

             HttpToast.showToast(view.getContext(), Res.string.nd_sdk_error_phoneno_invalid);
        }else if(TextUtils.isEmpty(password) || (!password.equals(FAKE_PASSWORD) && !ND2UIUtil.checkPass(password))){

            //超过三秒未校验，可弹出提示
            if(SystemClock.elapsedRealtime() - mFirstCheckTime > CHECHK_INPUT_DURATION){
                // Throttled to one toast per 3000 ms: with a last toast at 10000 ms, a retry at
                // 11500 shows nothing (1500 is not above 3000), while one at 13500 shows it and
                // resets the timestamp.
                HttpToast.showToast(view.getContext(), Res.string.nd_password_null);
                 mFirstCheckTime = SystemClock.elapsedRealtime();
            }

        }
        else {

            // The mask means "use the saved credentials": if AccountPool has the account, its sign
            // replaces the password and auto-login is set. If it has none, the password is left as
            // it is.
            if (password.equals(FAKE_PASSWORD)) {
                Account historyAccount = AccountPool.obtain(view.getContext(),userName);
                if(historyAccount != null){
                    password = historyAccount.getSign();
                    loginConfig.setAutoLogin(true);
                }

            }
            loginConfig.setUserName(userName);
            loginConfig.setPassword(password);
            loginConfig.setSavePassword(true);


             view.showLoading();
            NdCommplatformShell.getInstance().ndLogin(loginConfig, view.getContext(), new NdCallbackListener<Object>() {
                @Override
                public void callback(int code, Object arg1) {
                     view.hideLoading();
                     view.setLoginBtn(true);
                    // On success the result is recorded through NDProcessResult and every dialog
                    // managed by DialogManager is cleared. The success toast depends on the
                    // ConstantParam.toastLoginSuccess flag.
                    if (code == 0) {
                         NDProcessResult.setResult(1, code);
                        if (ConstantParam.toastLoginSuccess)
                            HttpToast.showToast(view.getContext(), Res.string.nd_login_success);
                        DialogManager.clear();
                    } else {
                        HttpToast.showResponseToast(this,  view.getContext(), code);
                        // For result code -104 the password field is cleared in addition to the
                        // error toast.
                        if(code == -104){
                             view.clearPassword();
                        }
                    }
                }
            });
        }
    }

    /**
     * The login dialog is hidden rather than closed, so a later ShowLoginDialogEvent can bring it
     * back through onMessageEvent.
     */
    public void openFastRegister(){
         view.hide();
        DialogManager.showDialog(FastRegisterDialog.class,  view.getActivityContext());
    }

    public void openPhoneRegister(){
         view.hide();
        DialogManager.showDialog(SanrioRegisterDialog.class,view.getActivityContext());
    }

    /**
     * Giving the account field focus, or pressing the IME "next" action in it, collapses the
     * history dropdown and resets its arrow icon. Returning false leaves the default "next" focus
     * handling in place.
     */
    public void listenerInputChanged(){
        view.geEtLoginAccount().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                     view.getLayoutLoginHistory().setVisibility(View.GONE);
                     view.getIvPullDown().setImageResource( view.getHistoryPullDownResId());

                }


            }
        });

        view.geEtLoginAccount().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_NEXT == actionId) {
                     view.getLayoutLoginHistory().setVisibility(View.GONE);
                     view.getIvPullDown().setImageResource( view.getHistoryPullDownResId());
                }
                return false;
            }
        });

    }

    /**
     * 加载历史帐号信息
     * */
    public void loadLoginHistory( final String loginAccount){
        // A non-empty loginAccount is put in the name field first. The local AccountPool list is
        // preferred; only when it is empty does the method ask the server for the device's account
        // list. A server error still binds with null, so the adapter and click listener are
        // installed either way.
        if(!TextUtils.isEmpty(loginAccount)){
             view.setUserName(loginAccount);
        }
        List<String> list = AccountPool.getList( view.getContext());
        if(list.size() > 0){
            bindHistoryAccount(list,loginAccount);

        }else{
             NdCallbackListener<ArrayList<String>> callbackAccountList = new NdCallbackListener<ArrayList<String>>() {
                @Override
                public void callback(int code, ArrayList<String> arg1) {

                    if(code == 0){
                        if(arg1 != null){
                            Log.d(TAG,"server account size:"+arg1.size());
                            bindHistoryAccount(arg1,loginAccount);
                        }
                    }else{
                        bindHistoryAccount(null,loginAccount);
                        HttpToast.showResponseToast(this,  view.getContext(), code);
                    }
                }
            };
            NdCommplatformSdk.getInstance().getImeiAccountList( view.getContext(), callbackAccountList);
        }
    }



    /**
     * With login theme 1, only entries accepted by isMobileNo are copied into the reused
     * mHistoryAccountList; for example, from ["a", "b"] where only "b" is a mobile number, the
     * list becomes ["b"]. Otherwise the given list is used as is and may be null.
     */
    private void bindHistoryAccount(List<String> list,String loginAcount){
        if(NdCommplatform.getInstance().getLoginTheme() == 1){
            if(this.mHistoryAccountList == null){
                 this.mHistoryAccountList = new ArrayList<String>();
            }
             this.mHistoryAccountList.clear();
            if(list != null){
                for(int i = 0; i< list.size(); i++){
                    if(ND2UIUtil.isMobileNo(list.get(i))){
                         this.mHistoryAccountList.add(list.get(i));
                    }
                }
            }

        }else{
             this.mHistoryAccountList = list;
        }
         this.mLoginHistoryAdapter = new LoginHistoryAdapter( view.getContext(), view.getUserName(),
                 this.mHistoryAccountList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row's delete button carries its account name as the view tag.
                final String account = (String) v.getTag();
                NdCallbackListener<Object> clearAccountCallback = new NdCallbackListener<Object>() {
                    @Override
                    public void callback(int code, Object arg1) {
                         view.hideLoading();
                        if(code == 0){
                            if(LoginPresenter.this.mHistoryAccountList != null){
                                LoginPresenter.this. mHistoryAccountList.remove(account);
                                // When the deleted account is the one currently in the name field,
                                // both fields are emptied and a logout is issued. The list is then
                                // rebuilt from the remaining name.
                                if(account.equals( view.getUserName())){
                                     view.setUserName("");
                                     view.setPassword("");
                                    NdCommplatform.getInstance().ndLogout(1,  view.getContext());
                                }
                                loadLoginHistory( view.getUserName());
                            }
                        }else{
                            HttpToast.showResponseToast(this,  view.getContext(), code);
                        }
                    }
                };
                 view.showLoading();
                NdCommplatformSdk.getInstance().deleteAccount(account,  view.getContext(), clearAccountCallback);
            }
        });
         view.getHistoryListView().setAdapter( this.mLoginHistoryAdapter);
         view.getHistoryListView().setOnItemClickListener(this.onHistoryAcccountItemClick);

        // Preselects an account: the requested one, or the first history entry when none was
        // given. The password is always reset first, then masked only when that account has a
        // stored sign.
        if(mHistoryAccountList != null && mHistoryAccountList.size() > 0){

            String lastAccount = loginAcount;
            if(TextUtils.isEmpty(loginAcount))
                lastAccount = mHistoryAccountList.get(0);

            Account myAccount = AccountPool.obtain( view.getContext(),lastAccount);
             view.setUserName(lastAccount);
             view.setPassword("");
            if(myAccount != null && !TextUtils.isEmpty(myAccount.getSign())){
                 view.setPassword(FAKE_PASSWORD);
            }
        }
    }

    /**
     * Flips the dropdown between VISIBLE and GONE and swaps the arrow between its pull-up and
     * pull-down icons to match.
     */
    public void toggleLoginHistory(){
        if( view.getLayoutLoginHistory().getVisibility() == View.VISIBLE){
             view.getLayoutLoginHistory().setVisibility(View.GONE);
             view.getIvPullDown().setImageResource( view.getHistoryPullDownResId());
        }else{
             view.getLayoutLoginHistory().setVisibility(View.VISIBLE);
             view.getIvPullDown().setImageResource( view.getHistoryPullUpResId());
        }
    }

    /**
     * 加载可显示的第三方登入集合
     * */
    public void initThirdLoginPlatform(){
        // The QQ and WX buttons depend on the keys "3" and "4" of the returned platform map. The
        // section title is shown when either is present.
        NdCommplatformSdk.getInstance().getThirdPartyPlatformList( view.getContext(),
                new NdCallbackListener<Map<String, NdThirdPartyPlatform>>(){

                    @Override
                    public void callback(int code, Map<String, NdThirdPartyPlatform> result) {
                         if(code == 0){
                             // A successful but empty or null map changes nothing, so the buttons
                             // keep their current visibility.
                             if(result != null && result.size() > 0){
                                 boolean showQQ = result.containsKey(String.valueOf(3));
                                 boolean showWX = result.containsKey(String.valueOf(4));
                                  view.displayQQLogin(showQQ);
                                  view.displayWXLogin(showWX);
                                  view.displayThirdLoginTitle(showQQ|| showWX);
                             }



                         }else{
                             // On failure a toast appears only when HttpToast has a non-empty
                             // message for the code.
                             String tip = HttpToast.getErrorMsg( view.getContext(),code);
                             if(!TextUtils.isEmpty(tip)){
                                 NdToast.showToast( view.getContext(),tip);
                             }
                         }
                    }

                });
    }

    /**
     * Must be paired with the constructor's register call, or EventBus keeps a reference to this
     * presenter.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowLoginDialogEvent event) {
         view.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClearPasswordEvent event) {
         if(event != null){
             // Posted by the password-reset flow. The stored password for that account is dropped,
             // and passing "" to loadLoginHistory preselects the first history entry.
             AccountPool.clearPassword( view.getContext(),event.account);
             loadLoginHistory("");
         }


    }
}
