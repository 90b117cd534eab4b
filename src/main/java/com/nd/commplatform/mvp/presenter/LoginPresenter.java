/*
 * Drives a login dialog through the ILoginView interface: it validates the typed account, password
 * and image verification code, builds an NdLoginConfig for the platform shell, then reacts to the
 * asynchronous result. It also fills the account history dropdown, first from the local
 * AccountPool and otherwise from a server list for the device, and handles picking and deleting
 * entries. Whether the verification code field should be shown is persisted in shared preferences
 * as "session;millis;flag", written after a failed login and read back by loadShowVerCodeState.
 * The constructor registers with EventBus, so onDestroy must be called to unregister it.
 */
package com.nd.commplatform.mvp.presenter;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.NdCommplatformShell;
import com.nd.commplatform.account.Account;
import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.entry.NdLoginConfig;
import com.nd.commplatform.mvp.adapter.LoginHistoryAdapter;
import com.nd.commplatform.mvp.eventbus.ClearPasswordEvent;
import com.nd.commplatform.mvp.iview.ILoginView;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.FastLoginListDialog;
import com.nd.commplatform.mvp.view.FastRegisterDialog;
import com.nd.commplatform.mvp.view.FindPasswordStep1DialogNew;
import com.nd.commplatform.mvp.view.PhoneLoginDialog;
import com.nd.commplatform.mvp.view.ThirdLoginDialog;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.ND2UIUtil;
import com.nd.commplatform.util.NDProcessResult;
import com.nd.commplatform.util.NDSharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginPresenter {
    private static final String TAG = LoginPresenter.class.getSimpleName();
    /**
     * Minimum gap in milliseconds between two empty-password toasts; repeated taps inside this
     * window only move focus.
     */
    private static final int CHECHK_INPUT_DURATION = 3000;
    private ILoginView mLoginView;
    private List<String> mHistoryAccountList;
    private LoginHistoryAdapter mLoginHistoryAdapter;
    //上次登录提示验证码方式的配置
    private static final String KEY_VER_CODE_SHOW_STATE = "ndsdk_login_vercode_state";
    /**
     * Placeholder shown in the password field when a stored sign exists for the account; doLogin
     * swaps it back for that sign before sending.
     */
    private static final String FAKE_PASSWORD = "********";
    /**
     * Time of the last empty-password toast, on the elapsedRealtime clock; it starts at 0 so it
     * never blocks the first toast.
     */
    private long mFirstCheckTime;
    /**
     * Failed-login count: overwritten by the server's LoginFailedTimes when the response parses,
     * and incremented locally when it does not.
     */
    private int errTimes = 0;

    public LoginPresenter(ILoginView loginView) {
        mLoginView = loginView;
        mFirstCheckTime = 0;
        EventBus.getDefault().register(this);
    }

    /**
     * Checks run in a fixed order: account, password, then the verification code if its field is
     * visible. The first failure shows a toast, focuses that field and returns without any server
     * call.
     */
    public void doLogin() {
        String userName = mLoginView.getUserName();
        String password = mLoginView.getPassword();
        String verCode = mLoginView.getVerCode();
        final NdLoginConfig loginConfig = new NdLoginConfig();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userName.trim())
                || !ND2UIUtil.check91Account(userName)) {
            HttpToast.showToast(mLoginView.getContext(), Res.string.nd_91acount_check);
            mLoginView.getEtAccount().requestFocus();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            // Throttle: the toast appears only if more than 3000 ms have passed since the last
            // one, and the timestamp is reset only when it appears.
            if (SystemClock.elapsedRealtime() - mFirstCheckTime > CHECHK_INPUT_DURATION) {
                HttpToast.showToast(mLoginView.getContext(), Res.string.nd_password_null);
                mFirstCheckTime = SystemClock.elapsedRealtime();
            }
            mLoginView.getEtPassword().requestFocus();
            return;
        }

        if (mLoginView.getVerCodeVisibility()) {
            if (TextUtils.isEmpty(verCode)) {
                HttpToast.showToast(mLoginView.getContext(), Res.string.nd_account_login_ver_code_tip);
                mLoginView.getEtVerifyCode().requestFocus();
                return;
            }
            if (!ND2UIUtil.isImgVerifyCode(verCode)) {
                HttpToast.showToast(mLoginView.getContext(), Res.string.nd_img_verifycode_invalid);
                mLoginView.getEtVerifyCode().requestFocus();
                return;
            }
        }

        // When the placeholder is submitted and the pool holds the account, the stored sign is
        // sent and auto-login is set; if the pool has no entry, the placeholder text itself is
        // sent as the password.
        if (password.equals(FAKE_PASSWORD)) {
            final Account historyAccount = AccountPool.obtain(mLoginView.getContext(), userName);
            if (historyAccount != null) {
                password = historyAccount.getSign();
                loginConfig.setAutoLogin(true);
            }
        }
        loginConfig.setUserName(userName);
        loginConfig.setPassword(password);
        loginConfig.setSavePassword(true);
        // The code is attached whenever the field has text, even when the field is hidden.
        if (!TextUtils.isEmpty(verCode)) {
            loginConfig.setVerifyCode(verCode);
        }

        // The button stays disabled until the callback runs; both branches re-enable it, which
        // blocks a second submit while the request is pending.
        mLoginView.showLoading();
        mLoginView.setLoginBtn(false);
        NdCallbackListener<Object> callback = new NdCallbackListener<Object>() {
            @Override
            public void callback(int responseCode, Object o) {
                mLoginView.hideLoading();
                mLoginView.setLoginBtn(true);
                if (responseCode == 0) {
                    NDProcessResult.setResult(1, responseCode);
                    HttpToast.showToast(mLoginView.getContext(), Res.string.nd_login_success);
                    //清除上次登录状态
                    NDSharedPreferences.getInstance(mLoginView.getContext()).putString(
                            KEY_VER_CODE_SHOW_STATE
                            , "");
                    DialogManager.clear();
                } else {
                    HttpToast.showResponseToast(this, mLoginView.getContext(), responseCode);
                    // For these two codes the matching field is cleared and focused; any other
                    // failure code only gets the toast.
                    if (responseCode == -104) {
                        mLoginView.clearPassword();
                        mLoginView.getEtPassword().requestFocus();
                    } else if (responseCode == -115) {
                        mLoginView.clearVerCode();
                        mLoginView.getEtVerifyCode().requestFocus();
                    }

                    //服务器数据错误，当验证码处理
                    boolean cannotParseData = false;
                    int codeStatus = 0;
                    // Read the server's verdict on showing the code and its failure count; if the
                    // response cannot be read, errTimes is bumped locally and the cannotParseData
                    // fallback decides instead.
                    try {
                        codeStatus = getRspJson().optInt("CheckCodeStatus", 0);
                        errTimes = getRspJson().optInt("LoginFailedTimes", 0);
                    } catch (Exception e) {
                        errTimes++;
                        cannotParseData = true;
                        e.printStackTrace();
                    }

                    StringBuilder status = new StringBuilder();
                    String timeTmp = String.valueOf(System.currentTimeMillis());
                    // Record layout is tempSessionId;millis;flag, for example "sid;<now>;1", which
                    // loadShowVerCodeState splits on ";" and expects to have exactly three parts.
                    status.append(ConstantParam.tempSessionId).append(";").append(timeTmp)
                            .append(";");
                    // Show the code when the server asks for it, or when the data is unreadable
                    // and the local count has reached the configured limit. Example: with a limit
                    // of 3, the third unreadable failure in a row brings errTimes to 3 and shows
                    // the field.
                    if (codeStatus == 1 || (cannotParseData && errTimes >= ConstantParam
                            .loginFailedTimesConfig)) {
                        //展示验票码
                        mLoginView.showVerCode();
                        status.append("1");
                    } else {
                        mLoginView.hideVerCode();
                        status.append("0");
                    }

                    NDSharedPreferences.getInstance(mLoginView.getContext()).putString(
                            KEY_VER_CODE_SHOW_STATE, status.toString()
                    );
                }
            }
        };
        NdCommplatformShell.getInstance().ndLogin(loginConfig, mLoginView.getActivityContext(),
                callback);

    }

    /**
     * Uses the real session once logged in and the temporary one before. The random "s" value
     * makes each URL different so a new image is fetched, and the typed code is cleared so it
     * never belongs to an earlier image.
     */
    public void getVerCodeImage() {
        String session = NdCommplatform.getInstance().isLogined() ? ConstantParam.sessionId :
                ConstantParam.tempSessionId;
        String url = Constant.imgVerifyUrl + "?s=" + new Random().nextInt(9999999) + "&sid=" +
                (session) + "&op=login";
        mLoginView.clearVerCode();
        mLoginView.refreshVerCode(url);
    }

    /**
     * This and the other open methods hide the login view first and then let DialogManager show
     * the target dialog on the activity context.
     */
    public void openFindPassword() {
        mLoginView.hide();
        DialogManager.showDialog(FindPasswordStep1DialogNew.class, mLoginView
                .getActivityContext());
    }

    public void openFastRegister() {
        mLoginView.hide();
        DialogManager.showDialog(FastRegisterDialog.class, mLoginView.getActivityContext());
    }

    public void openPhoneRegister() {
        mLoginView.hide();
        DialogManager.showDialog(PhoneLoginDialog.class, mLoginView.getActivityContext());
    }

    /**
     * The local pool is tried first; the server account list is fetched only when the pool is
     * empty. A server failure shows the empty-history state, and a successful reply with a null
     * list changes nothing.
     */
    public void loadLoginHistory(final String loginAccount) {
        if (!TextUtils.isEmpty(loginAccount)) {
            mLoginView.setUserName(loginAccount);
        }
        List<String> list = AccountPool.getList(mLoginView.getContext());
        if (list.size() > 0) {
            bindHistoryAccount(list, loginAccount);
        } else {
            NdCallbackListener<ArrayList<String>> callbackAccountList = new
                    NdCallbackListener<ArrayList<String>>() {
                        @Override
                        public void callback(int responseCode, ArrayList<String> t) {
                            if (responseCode == 0) {
                                if (t != null) {
                                    Log.d(TAG, "server account size:" + t.size());
                                    bindHistoryAccount(t, loginAccount);
                                }
                            } else {
                                setLoginHistoryContent(null);
                                HttpToast.showResponseToast(this, mLoginView.getContext(),
                                        responseCode);
                            }
                        }
                    };
            NdCommplatformSdk.getInstance().getImeiAccountList(mLoginView.getContext(),
                    callbackAccountList);
        }
    }

    /**
     * Sizes the dropdown, installs an adapter whose delete button removes the tagged account on
     * the server, then preselects an account.
     */
    private void bindHistoryAccount(List<String> list, final String loginAcount) {
        setLoginHistoryContent(list);
        mHistoryAccountList = list;
        mLoginHistoryAdapter = new LoginHistoryAdapter(mLoginView.getContext(),
                mLoginView.getUserName(),
                mHistoryAccountList,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final String account = (String) v.getTag();
                        NdCallbackListener<Object> callbackDeleteAccount = new NdCallbackListener<Object>() {
                            @Override
                            public void callback(int responseCode, Object t) {
                                mLoginView.hideLoading();
                                if (responseCode == 0) {
                                    if (mHistoryAccountList != null) {
                                        // After a successful delete the entry leaves the list. If
                                        // it was the account in the name field, both fields are
                                        // blanked and the user is logged out, so the reload below
                                        // receives an empty name and selects the first remaining
                                        // entry.
                                        mHistoryAccountList.remove(account);
                                        if (account.equals(mLoginView.getUserName())) {
                                            mLoginView.setUserName("");
                                            mLoginView.setPassword("");
                                            NdCommplatform.getInstance().ndLogout(1, mLoginView.getContext());
                                        }
                                        loadLoginHistory(mLoginView.getUserName());
                                    }
                                } else {
                                    HttpToast.showResponseToast(this, mLoginView.getContext(),
                                            responseCode);
                                }
                            }
                        };
                        mLoginView.showLoading();
                        NdCommplatformSdk.getInstance().deleteAccount(account,
                                mLoginView.getContext(), callbackDeleteAccount);
                    }
                });
        mLoginView.setHistoryAdapter(mLoginHistoryAdapter);
        mLoginView.setHistoryItemClickListener(onHistoryAcccountItemClick);

        // Preselect the requested account, or the first history entry when none was given; the
        // placeholder password is filled in only if the pool holds a non-empty sign for it,
        // otherwise the password field is left untouched.
        if (mHistoryAccountList != null && mHistoryAccountList.size() > 0) {
            String lastAccount;
            if (TextUtils.isEmpty(loginAcount)) {
                lastAccount = mHistoryAccountList.get(0);
            } else {
                lastAccount = loginAcount;
            }
            Account myAccount = AccountPool.obtain(mLoginView.getContext(), lastAccount);
            mLoginView.setUserName(lastAccount);
            if (myAccount != null && !TextUtils.isEmpty(myAccount.getSign())) {
                mLoginView.setPassword(FAKE_PASSWORD);
            }
        }
    }

    /**
     * Each row takes itemHeight plus 2 px, and at most 4 rows are shown. Example with itemHeight
     * 40: 6 accounts give 168 px, 2 accounts give 84 px, and an empty or null list shows the
     * placeholder at one row height (40 px).
     */
    private void setLoginHistoryContent(List<String> list) {
        int itemHeight = mLoginView.getContext().getResources().getDimensionPixelSize(Res.dimen
                .nd_account_login_history_item_height);
        if (list == null || list.size() == 0) {
            mLoginView.setNoLoginHistory(View.VISIBLE);
            mLoginView.setHistoryListHeight(itemHeight);
        } else {
            int showMaxItem = 4;
            mLoginView.setNoLoginHistory(View.GONE);
            int itemCount = list.size();
            if (itemCount >= showMaxItem) {
                int height = (itemHeight + 2) * showMaxItem;
                mLoginView.setHistoryListHeight(height);
            } else {
                int height = (itemHeight + 2) * itemCount;
                mLoginView.setHistoryListHeight(height);
            }
        }
    }

    /**
     * Picking an entry fills the name, sets the placeholder or an empty password depending on a
     * stored sign, closes the dropdown and redraws the list.
     */
    private AdapterView.OnItemClickListener onHistoryAcccountItemClick = new AdapterView
            .OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            String newAccount = mLoginHistoryAdapter.getItem(position);
            mLoginView.setUserName(newAccount);
            Account myAccount = AccountPool.obtain(mLoginView.getContext(), newAccount);
            if (myAccount != null && !TextUtils.isEmpty(myAccount.getSign())) {
                mLoginView.setPassword(FAKE_PASSWORD);
            } else {
                mLoginView.setPassword("");
            }
            mLoginView.changeLayoutLoginHistoryVisibility(false);
            mLoginHistoryAdapter.notifyDataSetChanged();
        }
    };

    public void openThirdLoginPlatform() {
        mLoginView.hide();
        DialogManager.showDialog(ThirdLoginDialog.class, mLoginView.getActivityContext());
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the code field only if the stored record has three parts, its session equals the
     * current temporary session, it is under 3600000 ms (one hour) old and its flag is 1. Any
     * other non-empty record is erased, and the field is hidden.
     */
    public void loadShowVerCodeState() {
        //读取是否需要显示验票码
        String vercodeStateStr = NDSharedPreferences.getInstance(mLoginView.getContext()).getString(
                KEY_VER_CODE_SHOW_STATE
        );
        if (!TextUtils.isEmpty(vercodeStateStr)) {
            String[] strs = vercodeStateStr.split(";");
            if (strs.length == 3) {
                String sessionId = strs[0];
                if (sessionId.equals(ConstantParam.tempSessionId)) {
                    long time = Long.parseLong(strs[1]);
                    int state = Integer.parseInt(strs[2]);
                    long newTime = System.currentTimeMillis();
                    if (newTime - time < 3600000L && state ==
                            1) {
                        mLoginView.showVerCode();
                        return;
                    }
                }
            }
            //删除旧值
            NDSharedPreferences.getInstance(mLoginView.getContext()).putString(
                    KEY_VER_CODE_SHOW_STATE, ""
            );
        }
        mLoginView.hideVerCode();
    }

    /**
     * Runs on the main thread. It drops the stored password for the named account, then reloads
     * the history with no preferred account, so the name field moves to the first entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClearPasswordEvent event) {
        if (event != null) {
            AccountPool.clearPassword(mLoginView.getContext(), event.account);
            loadLoginHistory("");
        }
    }

    /**
     * With mainType 0, back opens the quick-login list if an auto-login account exists and
     * otherwise closes every dialog; any other mainType returns to the previous dialog.
     */
    public void onBack() {
        if (ConstantParam.mainType == 0) {
            if (AccountPool.hasAutoLoginAccount(mLoginView.getContext())) {
                DialogManager.showDialog(FastLoginListDialog.class, mLoginView.getActivityContext());
            } else {
                DialogManager.clear();
            }
        } else {
            DialogManager.back();
        }
    }

    /**
     * The back control shows under the same conditions that give onBack somewhere to go, or when
     * the close icon is turned on in configuration.
     */
    public boolean isShowBack() {
        return ConstantParam.mainType != 0
                || AccountPool.hasAutoLoginAccount(mLoginView.getContext())
                || ConstantParam.showLoginDialogCloseIcon;
    }
}
