/*
 * Fills the static int fields of the nested classes with resource ids from the host app at
 * runtime, so SDK code can use them like generated R constants. init creates a ResourceManager
 * from the given Context and passes each nested class to initResource. initResource looks up every
 * field by its own name, using the class's simple name as the resource type. The manager's
 * singleton is then dropped with destroy. Until init has run, every field reads 0, and a field
 * whose resource is missing from the host package also stays 0.
 */
package com.nd.lh.promoter.resources;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

/**
 * SDK中使用的资源id引用。
 * 初始化时通过反射，按字段名和所在内部类名从宿主包中查找资源id，并写入对应的静态字段。
 */
public final class SdkR {
    /**
     * Set before any lookup, so later calls to init return at once without touching the context
     * again, whatever context they pass.
     */
    private static boolean initialized = false;

    /**
     * Must run before any field here is read, for example before a dialog calls setContentView
     * with a layout id. The Context's package name decides which package the resources are
     * searched in.
     */
    public static void init(Context context) {
        if(!initialized) {
            initialized = true;
            // Each initResource returns the same manager, which lets the six classes be chained.
            // destroy clears the static singleton at the end so it does not outlive this one pass.
            ResourceManager.getInstance(context)
                    .initResource(color.class)
                    .initResource(drawable.class)
                    .initResource(id.class)
                    .initResource(layout.class)
                    .initResource(string.class)
                    .initResource(style.class)
                    .destroy();
        }
    }

    /**
     * The simple names of these nested classes must match Android resource type names (color,
     * drawable, id, layout, string, style), because the simple name is passed as the type to
     * getIdentifier.
     */
    public static final class color {
        public static int nd_dialog_extension_bg;
    }

    public static final class drawable {
        /**
         * Each field name must equal the resource name exactly; for example nd_btn_send_bg
         * resolves to the drawable named nd_btn_send_bg, or stays 0 if no such drawable exists.
         */
        public static int nd_btn_send_bg;

        public static int nd_my_drawable_dialog_progress_large;
        public static int nd_my_drawable_input_error_border;
        public static int nd_my_drawable_input_normal_border;

        //分享icon
        public static int nd_icon_share_link;

        public static int nd_ty_dialog_bg;

        public static int nd_login_input_bg; //输入框基本背景资源

        public static int nd_login_input_error_bg;

        public static int nd_input_base_line;

        public static int nd_input_base_line_error;


    }

    public static final class id {
        /**
         * Filled with view ids looked up as type id, so findViewById calls that use them only work
         * after init.
         */
        public static int nd_btn_send;
        public static int nd_et_mobile_no;
        public static int nd_et_verify_code;
        public static int nd_et_invite_code;

        //对话框
        public static int nd_dialog_main;
        public static int rl_dialog_main;
        //对话框标题
        public static int nd_dialog_title;
        public static int nd_tv_dialog_title;
        public static int nd_btn_dialog_title_back;
        //对话框的WebView
        public static int nd_dialog_webview;
        public static int nd_tv_toast_message;

        //专属推广码对话框
        public static int nd_dialog_layout_extension;

        public static int gv_share;

        //绑定用户的message form
        public static int nd_my_btn_bind_account_action;

        public static int nd_my_et_bind_account_input_account;
        public static int nd_my_et_bind_account_input_name;
        public static int nd_my_et_bind_account_input_id_no;
        public static int nd_my_et_bind_account_input_password;
        public static int nd_my_et_bind_account_input_confirm_password;
        public static int nd_my_et_bind_account_input_verify_code;
        public static int nd_my_pb_bind_account_verify_code_refreshing;
        public static int nd_my_iv_bind_account_verify_code;
        public static int nd_my_tv_bind_account_verify_code_failed;

        public static int nd_my_lly_bind_account_verify_code;
        public static int nd_my_lly_bind_account_user_message_form;

        public static int nd_layout_scanner_menu_invite;
        public static int nd_layout_scanner_menu_camera;
        public static int nd_tv_scan_tips;
        //AlertDialog
        public static int nd_tv_alert_content;
        public static int nd_btn_confirm;


    }

    public static final class layout {

        public static int nd_bind_phone;
        public static int nd_extension_bind_code_dialog;
        public static int nd_share_dialog;

        public static int nd_loading_layout;
        public static int nd_toast_layout;

        //绑定91账号对话框布局
        public static int nd_my_layout_bind_account_dialog;

        public static int nd_alert_dialog;

        public static int nd_my_layout_bind_xg_account;
        public static int nd_my_layout_extension;
    }

    public static final class string {
        /**
         * Filled with ids of type string; callers pass these ids to APIs that take a string
         * resource id, not the text itself.
         */
        public static int nd_phone_register_hint;
        public static int nd_phone_verifycode_hint;
        public static int nd_phone_verifycode_invalid;
        public static int nd_bind_phone_title;
        public static int nd_send_verifycode;
        public static int nd_send_success;
        public static int nd_send_timer;
        public static int nd_bind_phone_number_success;
        public static int nd_sdk_error_phoneno_invalid;

        public static int nduni_input_invite_code;

        public static int nd_my_str_net_work_error;
        public static int nd_my_str_request_connect_fail;
        //---------	服务端接口的错误代码	start------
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



        // -------	服务端接口的错误代码	end-------
        public static int nd_my_str_default_app_name;
        public static int nd_my_str_bind_account_save_yes;
        public static int nd_my_str_bind_account_save_no;
        public static int nd_my_str_bind_account_save_album_confirm;

        public static int nd_my_str_bind_name_check;
        public static int nd_my_str_bind_id_no_check;
        public static int nd_my_str_bind_password_check;
        public static int nd_my_str_bind_confirm_password_check;
        public static int nd_my_str_bind_verify_code_check;
        public static int nd_my_str_bind_91acount_check;
        public static int nd_my_str_bing_account_save_album_title;
        public static int nd_bind_account_title;

        public static int nd_bind_xg_account_account_id_null;
        public static int nd_bind_xg_account_account_name_null;

        public static int nd_bind_xg_account_account_sign_error;

        public static int nd_bind_xg_account_register_failed;

        public static int nd_bind_xg_account_data_parsed_failed;
        public static int nd_bind_xg_account_screenshot_failed;
        public static int nd_bind_xg_account_screenshot_tip;

        public static int nd_bind_xg_account_screenshot_tip_content;

        public static int nd_bind_xg_account_screenshot_ok;

        public static int nd_bind_xg_account_screenshot_cancel;

        public static int nduni_share_error_cancel;
        public static int nduni_share_copy_link;
        public static int nduni_share_success;
        public static int nduni_extension_title;
        public static int nduni_download_error_failed;

        public static int nd_bind_xg_account_screenshot_success;
    }

    public static final class style {
        /**
         * Looked up as type style; a missing style leaves 0 here, just like any other type.
         */
        public static int nd_my_style_dialog_full;
        public static int nd_dialog_btn_send;
    }

    /**
     * Holds the Resources and package name of the Context used to create it, and performs the
     * name-to-id lookups for init.
     */
    private static class ResourceManager {
        private static ResourceManager instance;

        private Resources resources;
        private String packageName;

        /**
         * The context argument is only used when no instance exists yet; while one exists, later
         * contexts are ignored until destroy clears it.
         */
        static ResourceManager getInstance(Context context) {
            if(instance == null) {
                synchronized (ResourceManager.class) {
                    if(instance == null) {
                        instance = new ResourceManager(context);
                    }
                }
            }
            return instance;
        }

        private ResourceManager(Context context) {
            this.resources = context.getResources();
            this.packageName = context.getPackageName();
        }

        /**
         * Takes type and name in the reverse order from Resources.getIdentifier, which expects
         * name, type, package. It returns 0 when nothing matches.
         */
        int getIdentifier(String type, String name) {
            return resources.getIdentifier(name, type, this.packageName);
        }

        /**
         * Walks the declared fields of one nested class and fills only int fields that still hold
         * 0, so a value that is already set is never overwritten. Returns this so calls can be
         * chained.
         */
        ResourceManager initResource(Class clazz) {
            Field[] classFields = clazz.getDeclaredFields();
            if(classFields != null && classFields.length > 0) {
                // For SdkR.color this gives "color", which becomes the resource type for all of
                // that class's fields.
                String resType = clazz.getSimpleName();

                // Keeps only the text after the first "$"; for example "id$style" becomes "style".
                int inner = resType.indexOf("$");
                if(inner >= 0 && (resType.length() - inner) >= 1) {
                    resType = resType.substring(inner + 1);// 防止出现id$style这类使用内部类的情况
                }

                for(Field field : classFields) {
                    // Only primitive int fields are handled; fields of any other type, including
                    // Integer, are skipped.
                    if(field.getType() == int.class) {
                        try {
                            // The null receiver works because the fields read here are static.
                            int initValue = field.getInt(null);
                            if(initValue == 0) {
                                String resName = field.getName();
                                // Stores the looked-up id; a name that is not found stores 0, so
                                // the field looks the same as one that was never initialised.
                                field.set(null, getIdentifier(resType, resName));
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return this;
        }

        /**
         * After this, the next getInstance call builds a new manager from whatever context it is
         * given.
         */
        void destroy() {
            instance = null;
        }
    }

}
