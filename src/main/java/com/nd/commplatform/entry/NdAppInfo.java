/*
 * Collects the settings a host app hands to the platform layer: app identity, third-party app
 * identifiers, screen orientation, debug and log output, and flags that shape the login dialog and
 * startup. Most members just store and return one field with no checks, so each value keeps its
 * declared default, or Java's null, 0 or false, until its setter runs. The third-party login list
 * is the exception: setDefaultThirdLoginList, addDefaultThirdLoginList and
 * setAllDefaultThirdLoginList share mDefaultLoginList and the showAllLoginList flag, and the last
 * of them called decides which one applies.
 */
package com.nd.commplatform.entry;

import android.content.Context;

import com.nd.commplatform.third.login.entity.Platform;

import java.util.ArrayList;
import java.util.List;

public class NdAppInfo {
    private Context ctx;
    private String appKey;
    private int appId;
    private int orientation;
    /**
     * Main login type as a plain int; no range is checked, so any value passed to setMainLoginType
     * is kept.
     */
    private int mMainLoginType;

    /**
     * Third-party app identifiers, null until their setters run, and stored as given without
     * trimming or checks.
     */
    private String wxAppId;
    private String qqAppId;
    private String wbAppKey;
    //调试模式
    private int debugMode = 1;
    //提示绑定手机弹框，默认显示
    private boolean phoneBindAlterVisible = true;
    //提示验证身份弹框，默认不显示
    private boolean verifyIdCardAlterVisible = false;
    //登录成功toast提示，默认显示
    private boolean toastLoginSuccess = true;

    //登录界面的样式，默认是仿qq
    private int loginThemeType = 0;
    /**
     * 登录界面是否显示快速注册
     * 默认显示
     */
    private boolean showFastRegister = true;

    /**
     * 第三方登录布局显示
     * 默认不显示
     */
    private boolean thirdPlatformLoginVisible = false;

    /**
     * 是否显示登录窗口背景色，横屏下，左侧的蓝色区域
     * 默认显示
     */
    private boolean showLoginDialogBg = true;

    /**
     * 是否显示登录界面右上角的X按钮
     * 默认显示
     */
    private boolean showLoginDialogCloseIcon = true;

    /**
     * Has no initializer, so the back-button flag starts false; setCanBack is its only writer.
     */
    private boolean isCanBack;

    /**
     * 初始化过程中是否展示进度条
     */
    private boolean showInitProcessBar = true;

    /**
     * 展示带留海的界面
     * 默认不显示留海显示
     */
    private boolean showNotch = false;

    /**
     * 日志输出文件，绝对路径，如"/data/local/nd/log.txt"
     */
    private String logFile;


    /**
     * 显示平台登录的布局和方式
     */
    private List<Platform> mDefaultLoginList;
    /**
     * Both start false; showAllLoginList is also written by the three login-list methods below,
     * not only by its own setter.
     */
    private boolean cancelAutoLogin;
    private boolean showAllLoginList;
    /**
     * 显示登录框中的版本信息
     */
    private boolean showLoginVersion = true;

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isVerifyIdCardAlterVisible() {
        return verifyIdCardAlterVisible;
    }

    public void setVerifyIdCardAlterVisible(boolean verifyIdCardAlterVisible) {
        this.verifyIdCardAlterVisible = verifyIdCardAlterVisible;
    }

    public boolean isToastLoginSuccess() {
        return toastLoginSuccess;
    }

    public void setToastLoginSuccess(boolean toastLoginSuccess) {
        this.toastLoginSuccess = toastLoginSuccess;
    }

    public int getLoginThemeType() {
        return loginThemeType;
    }

    /**
     *
     * @param loginThemeType 0默认仿qq登录界面显示布局，1 仿微信登录界面
     */
    public void setLoginThemeType(int loginThemeType) {
        // Any int is stored; values other than 0 and 1 are not rejected here.
        this.loginThemeType = loginThemeType;
    }

    public boolean isShowFastRegister() {
        return showFastRegister;
    }

    public void setShowFastRegister(boolean showFastRegister) {
        this.showFastRegister = showFastRegister;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getWbAppKey() {
        return wbAppKey;
    }

    public void setWbAppKey(String wbAppKey) {
        this.wbAppKey = wbAppKey;
    }

    public int getDebugMode() {
        return debugMode;
    }

    /**
     * SDK的调试模式
     *
     * @param debugMode  0无调试，1未知，2日志输出到控制台
     */
    public void setDebugMode(int debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isPhoneBindAlterVisible() {
        return phoneBindAlterVisible;
    }

    /**
     * 是否显示绑定手机弹窗
     * @param phoneBindAlterVisible 默认显示
     */
    public void setPhoneBindAlterVisible(boolean phoneBindAlterVisible) {
        this.phoneBindAlterVisible = phoneBindAlterVisible;
    }

    public boolean isThirdPlatformLoginVisible() {
        return thirdPlatformLoginVisible;
    }

    /**
     *
     * @param thirdPlatformLoginVisible true 显示第三方登录， false 不显示第三方登录
     */
    public void setThirdPlatformLoginVisible(boolean thirdPlatformLoginVisible) {
        this.thirdPlatformLoginVisible = thirdPlatformLoginVisible;
    }

    public boolean isShowLoginDialogBg() {
        return showLoginDialogBg;
    }

    /**
     *
     * @param showLoginDialogBg 设置横屏界面登录窗口背景色
     */
    public void setShowLoginDialogBg(boolean showLoginDialogBg) {
        this.showLoginDialogBg = showLoginDialogBg;
    }

    public boolean isShowLoginDialogCloseIcon() {
        return showLoginDialogCloseIcon;
    }

    /**
     *
     * @param showLoginDialogCloseIcon  是否显示登录窗口右上角的关闭小图标，默认显示
     */
    public void setShowLoginDialogCloseIcon(boolean showLoginDialogCloseIcon) {
        this.showLoginDialogCloseIcon = showLoginDialogCloseIcon;
    }

    public boolean isShowInitProcessBar() {
        return showInitProcessBar;
    }

    /**
     * 初始化过程中是否展示进度条
     * @param showInitProcessBar true 显示， false 不显示
     */
    public void setShowInitProcessBar(boolean showInitProcessBar) {
        this.showInitProcessBar = showInitProcessBar;
    }

    public boolean isShowNotch() {
        return showNotch;
    }

    /**
     * 当启动横屏的时候，设置是否展示带有留海的屏幕
     * @param showNotch true 显示，false不显示
     */
    public void setShowNotch(boolean showNotch) {
        this.showNotch = showNotch;
    }

    public boolean isCanBack() {
        return isCanBack;
    }

    /**
     * 设置是否可以返回按钮，默认不能按返回按钮
     * @param canBack  true可以按回返回按钮 false 不可以按返回按钮
     */
    public void setCanBack(boolean canBack) {
        isCanBack = canBack;
    }

    public boolean isShowLoginVersion() {
        return showLoginVersion;
    }

    /**
     * 设置是否在登录框中显示版本信息
     * @param showLoginVersion  true 显示，false 不显示
     */
    public void setShowLoginVersion(boolean showLoginVersion) {
        this.showLoginVersion = showLoginVersion;
    }

    /**
     * 登录框展示哪种第三方登录方式，需要主要声明顺序
     * @param list 第三方登录方式
     */
    public void setDefaultThirdLoginList(List<Platform> list){
        // Keeps the caller's list object itself, so later changes to that list, including appends
        // from addDefaultThirdLoginList, show up here; a null list is accepted and makes the next
        // add start a fresh one. Clearing the flag lets an explicit list override an earlier
        // setAllDefaultThirdLoginList call.
        this.mDefaultLoginList = list;
        this.showAllLoginList = false;
    }

    public void addDefaultThirdLoginList(Platform... platforms){
        // A null or empty argument returns before anything changes, so showAllLoginList keeps
        // whatever value it had.
        if(null == platforms || platforms.length == 0){
            return;
        }
        // Created lazily on the first add; if a list came from setDefaultThirdLoginList, entries
        // go into that same object, and an unmodifiable list there would make add throw.
        if(mDefaultLoginList == null){
            mDefaultLoginList = new ArrayList<Platform>();
        }
        // Entries are appended in argument order with no duplicate check, so adding A and B and
        // then B again leaves [A, B, B].
        for(int i = 0; i < platforms.length; i++){
            mDefaultLoginList.add(platforms[i]);
        }
        // Any add that got past the early return switches back to the explicit list, undoing an
        // earlier setAllDefaultThirdLoginList.
        this.showAllLoginList = false;
    }

    /**
     * 登录框显示所有第三方登录方式
     */
    public void setAllDefaultThirdLoginList(){
        // Only the flag changes and mDefaultLoginList is kept, so a later set or add call reuses
        // the list and clears this flag again.
        this.showAllLoginList = true;
    }

    public List<Platform> getDefaultLoginList() {
        // May be null if nothing was ever set or added, and is still returned while
        // showAllLoginList is true, so the flag has to be read alongside it.
        return mDefaultLoginList;
    }

    public boolean isShowAllLoginList() {
        return showAllLoginList;
    }

    public void setShowAllLoginList(boolean showAllLoginList) {
        // Writes the flag directly, without the list-side effects of the three methods above.
        this.showAllLoginList = showAllLoginList;
    }

    public int getMainLoginType() {
        return mMainLoginType;
    }

    /**
     * 设置登录方式
     */
    public void setMainLoginType(int mainLoginType) {
        this.mMainLoginType = mainLoginType;
    }

    public boolean isCancelAutoLogin() {
        return cancelAutoLogin;
    }

    public void setCancelAutoLogin(boolean cancelAutoLogin) {
        this.cancelAutoLogin = cancelAutoLogin;
    }

    /**
     * Stored as given; nothing here checks that the path is absolute or writable.
     */
    public void setLogFile(String logFile) {
        this.logFile = logFile;
    }

    public String getLogFile() {
        return logFile;
    }
}
