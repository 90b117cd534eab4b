/*
 * Resolves Android resource IDs at runtime by reflection and stores them in the static int fields
 * of the nested classes string, style, drawable, id and layout. SdkR.init builds a ResourceManager
 * that holds the context's Resources and package name. It passes each nested class to
 * initResource, which uses the class name as the resource type and each field name as the resource
 * name. It then writes the looked-up ID back into the field. Resolution runs once per process,
 * guarded by the initialized flag, and every field reads 0 until init has run.
 */
package com.lh.cn.resource;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

/**
 * The simple name of each nested class is used as the resource type. The class names must
 * therefore stay exactly string, style, drawable, id and layout, and each int field name must
 * match a resource name in the context's package.
 */
public final class SdkR {

    /**
     * These fields resolve against string resources. A field whose name has no matching resource
     * is given 0, which Resources.getIdentifier returns when nothing is found.
     */
    public final static class string {

        public static int nd_bind_account_title;

        public static int nd_bind_phone_title;

        public static int nd_bind_phone_number_success;

        public static int nd_bind_xg_account_register_failed;

        public static int nd_bind_xg_account_data_parsed_failed;

        public static int nd_bind_xg_account_account_id_null;

        public static int nd_bind_xg_account_account_name_null;

        public static int nd_bind_xg_account_account_sign_error;

        public static int nd_bind_xg_account_screenshot_tip;

        public static int nd_bind_xg_account_screenshot_tip_content;

        public static int nd_bind_xg_account_screenshot_cancel;

        public static int nd_bind_xg_account_screenshot_ok;

        public static int nd_bind_xg_account_screenshot_success;

        public static int nd_bind_xg_account_screenshot_failed;


        public static int nd_my_str_net_work_error;

        public static int nd_my_str_request_connect_fail;

        public static int nd_my_str_bing_account_save_album_title;

        public static int nd_my_str_bind_account_save_album_confirm;

        public static int nd_my_str_bind_account_save_no;

        public static int nd_my_str_bind_account_save_yes;

        public static int nd_my_str_bind_91acount_check;

        public static int nd_my_str_bind_password_check;

        public static int nd_my_str_bind_confirm_password_check;

        public static int nd_my_str_bind_name_check;

        public static int nd_my_str_bind_id_no_check;

        public static int nd_my_str_bind_verify_code_check;

        public static int nd_my_str_inner_req_error_10001;

        public static int nd_my_str_inner_req_error_10003;

        public static int nd_my_str_inner_req_error_11007;

        public static int nd_my_str_inner_req_error_11009;

        public static int nd_my_str_inner_req_error_11010;

        public static int nd_my_str_inner_req_error_20004;

        public static int nd_my_str_inner_req_error_20005;

        public static int nd_my_str_inner_req_error_20006;

        public static int nd_my_str_inner_req_error_20007;

        public static int nd_my_str_inner_req_error_20051;

        public static int nd_my_str_inner_req_error_20052;

        public static int nd_my_str_inner_req_error_20053;

        public static int nd_my_str_inner_req_error_20054;

        public static int nd_my_str_inner_req_error_20082;

        public static int nd_my_str_inner_req_error_20089;

        public static int nd_my_str_inner_req_error_20090;

        public static int nd_my_str_inner_req_error_20091;

        public static int nd_my_str_inner_req_error_20092;

        public static int nd_my_str_inner_req_error_20093;

        public static int nd_my_str_inner_req_error_20095;

        public static int nd_my_str_inner_req_error_20096;

        public static int nd_my_str_inner_req_error_20097;

        public static int nd_my_str_inner_req_error_20098;

        public static int nd_my_str_inner_req_error_20099;

        public static int nd_my_str_inner_req_error_20101;

        public static int nd_my_str_inner_req_error_20102;

        public static int nd_my_str_inner_req_error_20103;

        public static int nd_my_str_inner_req_error_20104;

        public static int nd_my_str_inner_req_error_20105;

        public static int nd_my_str_inner_req_error_20183;

        public static int nd_my_str_inner_req_error_20185;

        public static int nd_my_str_inner_req_error_20240;

        public static int nd_my_str_inner_req_error_20241;

        public static int nd_sdk_error_phoneno_invalid;

        public static int nd_phone_register_hint;

        public static int nd_phone_verifycode_hint;

        public static int nd_phone_verifycode_invalid;

        public static int nd_send_success;

        public static int nd_send_timer;

        public static int nd_send_verifycode;

        public static int nd_my_str_default_app_name;

        public static int nduni_download_error_failed;

        public static int nduni_share_error_cancel;

        public static int nduni_share_success;

        public static int nduni_share_copy_link;

        public static int nduni_input_invite_code;

        public static int nduni_extension_title;
    }

    /**
     * These are resolved with the type "style", so their names must match style resources.
     */
    public final static class style{
        public static int nd_my_style_dialog_full;

        public static int nd_dialog_btn_send;
    }

    


    /**
     * These are resolved as drawable resources and, like all the other nested classes, hold 0
     * until SdkR.init has run.
     */
    public final static class drawable {
        public static int nd_btn_send_bg;
        /**
         * 正在刷新验证码的进度条
         */
        public static int nd_my_drawable_dialog_progress_large;

        public static int nd_input_base_line;

        public static int nd_input_base_line_error;

        public static int nd_login_input_bg;

        public static int nd_login_input_error_bg;

        public static int nd_my_drawable_input_error_border;

        public static int nd_my_drawable_input_normal_border;
        /**
         * 分享链接图标
         */
        public static int nd_icon_share_link;
    }

    /**
     * View IDs are resolved as "id" resources. A value of 0 here means either the name was not
     * found or init has not run.
     */
    public final static class id {

        public static int nd_et_mobile_no;

        public static int nd_et_verify_code;

        public static int nd_et_invite_code;

        public static int nd_btn_send;

        public static int nd_tv_scan_tips;
        /**
         * 显示消息内容的控键值
         */
        public static int nd_tv_alert_content;

        public static int nd_tv_toast_message;

        public static int nd_my_et_bind_account_input_account;
        /**
         * 绑定帐号界面的输入密码
         */
        public static int nd_my_et_bind_account_input_password;
        /**
         * 绑定帐号界面的密码确认
         */
        public static int nd_my_et_bind_account_input_confirm_password;
        /**
         * 绑定帐号界面的姓名
         */
        public static int nd_my_et_bind_account_input_name;
        /**
         * 绑定帐号界面的身份证号
         */
        public static int nd_my_et_bind_account_input_id_no;
        /**
         * 绑定帐号界面的验证码
         */
        public static int nd_my_et_bind_account_input_verify_code;
        /**
         * 绑定帐号界面的立即绑定按钮
         */
        public static int nd_my_btn_bind_account_action;

        public static int nd_my_lly_bind_account_verify_code;
        /**
         * 绑定帐号验证码刷新界面的进度条
         */
        public static int nd_my_pb_bind_account_verify_code_refreshing;
        /**
         * 绑定帐号验证码加载失败
         */
        public static int nd_my_tv_bind_account_verify_code_failed;

        public static int nd_my_iv_bind_account_verify_code;

        public static int nd_my_lly_bind_account_user_message_form;
        /**
         * 分享gridview
         */
        public static int gv_share;

        public static int nd_btn_dialog_title_back;

        public static int nd_dialog_webview;

        // 提示框title显示
        public static int nd_tv_dialog_title;

        /**
         * 二维码扫描界面的击屏切换按钮
         */
        public static int nd_layout_scanner_menu_camera;
        /**
         * 二维码扫描界面的填写邀请码按钮
         */
        public static int nd_layout_scanner_menu_invite;

        public static int nd_btn_confirm;

        /**
         * 显示提示消息的布局控键
         */
        public static int rl_dialog_main;

    }

    /**
     * 获取布局ID
     */
    public final static class layout {
       
        /**
         * Layout IDs are resolved as "layout" resources, for use wherever a layout ID is expected
         * after init.
         */
        public static int nd_bind_phone;

       
        /**
         * 绑定帐号对话框式的界面文件
         */
        public static int nd_my_layout_bind_account_dialog;

        public static int nd_alert_dialog;

        public static int nd_share_dialog;

        public static int nd_loading_layout;

        public static int nd_toast_layout;
        /**
         * 分享送码界面（扫一扫）
         */
        public static int nd_my_layout_extension;
        /**
         * 小号绑定
         */
        public static int nd_my_layout_bind_xg_account;
        /**
         * 纯输入邀请码界面
         */
        public static int nd_extension_bind_code_dialog;
    }

    /**
     * Holds the Resources and package name of the context passed when it is built. init creates
     * it, runs initResource once per nested class, then drops the singleton.
     */
    private static class ResourceManager {

        private static ResourceManager instance;

        /**
         * Uses double-checked locking. The outer null test skips the lock once the instance
         * exists, and the inner one stops two threads from both constructing it. While an instance
         * exists, the context argument is ignored.
         */
        static ResourceManager getInstance(Context context) {

            if (instance == null) {
                synchronized (ResourceManager.class) {
                    if (instance == null) {
                        instance = new ResourceManager(context);
                    }
                }
            }

            return instance;
        }

        private String packageName;

        private Resources resources;

        /**
         * Lookups use this context's package name, so resources are resolved in the package the
         * context belongs to.
         */
        private ResourceManager(Context context) {
            resources = context.getResources();
            packageName = context.getPackageName();
        }

        /**
         * Reorders the arguments into the Resources.getIdentifier(name, type, package) form. The
         * result is 0 when no resource of that name and type exists.
         */
        int getIdentifier(String defType, String resName) {

            return resources.getIdentifier(resName, defType, packageName);
        }

        /**
         * Returns this so init can chain one call per nested class.
         */
        ResourceManager initResource(Class<?> clz) {

            Field[] fields = clz.getDeclaredFields();
            if (fields == null || fields.length <= 0) {
                return this;
            }

            // The class's simple name becomes the resource type, so "string" looks up string
            // resources. If the name holds a '$', only the text after the first '$' is kept, so
            // "SdkR$string" would also give "string".
            String defType = clz.getSimpleName();
            int index = defType.indexOf("$");
            if (index >= 0 && defType.length() - index >= 1) {
                defType = defType.substring(index + 1);
            }

            for (Field field : fields) {

                // Only fields of primitive int type are filled; a field of any other type is
                // skipped.
                if (field.getType() == int.class) {
                    try {
                        int value = field.getInt(null);
                        // A nonzero value is left as it is, so an ID that is already set is never
                        // overwritten.
                        if (value == 0) {
                            String resName = field.getName();
                            // The int from getIdentifier is boxed for Field.set. If no resource
                            // matches, 0 is written, so the field stays unresolved.
                            field.set(null, getIdentifier(defType, resName));
                        }
                    } catch (IllegalAccessException e) {
                        // A field that cannot be accessed keeps its old value, and the loop goes
                        // on with the next field.
                        e.printStackTrace();
                    }
                }
            }

            return this;
        }

        /**
         * Clears only the singleton. The values already written into the static fields remain.
         */
        void destroy() {
            instance = null;
        }
    }

    /**
     * Resolves the fields of every nested class on the first call. Later calls return at once, so
     * a later context has no effect.
     */
    public static void init(Context context) {

        if (!initialized) {

            // The flag is set before resolution starts, so even if resolution throws, later calls
            // will not retry.
            initialized = true;

            ResourceManager.getInstance(context)
                    .initResource(drawable.class)
                    .initResource(id.class)
                    .initResource(layout.class)
                    .initResource(string.class)
                    .initResource(style.class)
                    .destroy();
        }
    }

    /**
     * Set by the first init call and never reset.
     */
    private static boolean initialized = false;
}
