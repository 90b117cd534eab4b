/*
 * Resolves named Android resources to their integer ids at run time, so other code can read them
 * as fields such as Res.string.nd_cancel instead of using compiled constants. Each nested class is
 * named after a resource type and holds one mutable static int per resource name, and all of them
 * are 0 until Res.init runs. init passes each class in turn to a ResourceManager. The manager
 * reads the class's declared int fields by reflection, looks up each field name with
 * Resources.getIdentifier in the context's package, and writes the id back into the field. The
 * calls chain because initResource returns the same manager, and destroy drops the shared instance
 * once all ten classes are filled.
 */
package com.nd.commplatform.r;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

/**
 * Holds all resource ids as static state plus the one entry point that fills them, so every caller
 * in the process shares a single set of ids once init has run.
 */
public final class Res {
    /**
     * Becomes true on the first init call and nothing in the shown code resets it, so it stays
     * true for as long as Res stays loaded.
     */
    private static boolean initialized = false;
    /**
     * Must run before any field of the nested classes is read, because every field reads 0 until
     * then. Pass a Context whose getResources and getPackageName refer to the package that owns
     * these resource names. Calls after the first return at once and ignore their context, so this
     * method cannot re-resolve the ids against another package.
     */
    public static void init(Context context) {
        // This early exit makes repeat calls cheap: no reflection runs and no new ResourceManager
        // is created.
        if (initialized) {
            return;
        }
        // The flag is set before any lookup, not after. If a lookup throws out of the chain below,
        // later calls still return early, and fields not yet reached keep the value 0.
        initialized = true;
        // Each class is resolved on its own, so the order among the initResource calls does not
        // matter. destroy comes last, so the shared manager is released only after every class is
        // filled; the chain keeps using the returned object, not the static field. A name with no
        // matching resource gets 0 from getIdentifier, the same value as a field that was never
        // resolved.
        ResourceManager.getInstance(context).initResource(anim.class)
                                            .initResource(attr.class)
                                            .initResource(color.class)
                                            .initResource(dimen.class)
                                            .initResource(drawable.class)
                                            .initResource(id.class)
                                            .initResource(layout.class)
                                            .initResource(raw.class)
                                            .initResource(string.class)
                                            .initResource(style.class)
                                            .destroy();
    }

    /**
     * Style ids, looked up with the type "style". Field names are passed exactly as written, so
     * Dialog_Fullscreen is looked up under the name "Dialog_Fullscreen".
     */
    public static final class style {
      public static int Dialog_Fullscreen;
      public static int nd_dialog_btn_send;
      public static int nd_dialog_btn_send_disabled;
      public static int nd_dialog_full;
      public static int nd_textview_0;
    }

    /**
     * String ids, looked up with the type "string". Each field gets whatever getIdentifier returns
     * for its exact name in the context's package. For example, nd_cancel becomes the id of the
     * string resource named nd_cancel there, or stays 0 if that package has none.
     */
    public static final class string {
      public static int nd_91acount_check;
      public static int nd_account_bind_button_right;
      public static int nd_account_bind_register_already_bind;
      public static int nd_account_bind_register_button_right;
      public static int nd_account_bind_register_title;
      public static int nd_account_bind_title;
      public static int nd_account_login_cancel;
      public static int nd_account_login_title;
      public static int nd_account_login_ver_code_tip;
      public static int nd_account_no_third_login;
      public static int nd_account_other_login_other_format;
      public static int nd_account_other_login_title;
      public static int nd_account_register_agreement;
      public static int nd_account_register_agreement_title;
      public static int nd_account_register_button_right;
      public static int nd_account_register_hint_phone;
      public static int nd_account_register_title;
      public static int nd_account_set_bind_phone;
      public static int nd_account_set_modify_phone;
      public static int nd_account_set_title;
      public static int nd_account_sina_button_right;
      public static int nd_account_sina_title;
      public static int nd_account_sina_title_format;
      public static int nd_account_third_login_load_failed;
      public static int nd_activity_action_btn_txt_1;
      public static int nd_activity_action_btn_txt_2;
      public static int nd_activity_dispose;
      public static int nd_add_friend_default_request_1;
      public static int nd_add_friend_default_request_2;
      public static int nd_add_friend_default_request_3;
      public static int nd_add_friend_default_request_4;
      public static int nd_add_friend_default_request_5;
      public static int nd_add_friend_default_request_6;
      public static int nd_age_unit;
      public static int nd_agreement_unchecked_tips;
      public static int nd_agreement_verify_label;
      public static int nd_apksize_tip;
      public static int nd_app_download_confirm;
      public static int nd_app_download_progress_1;
      public static int nd_app_download_progress_2;
      public static int nd_app_download_progress_3;
      public static int nd_app_download_title_tip;
      public static int nd_app_download_too_big_tip;
      public static int nd_app_download_too_big_tip_1;
      public static int nd_app_feedback_input_tip;
      public static int nd_app_feedback_service_app;
      public static int nd_app_feedback_service_app_1;
      public static int nd_app_feedback_success_tip;
      public static int nd_app_feedback_title;
      public static int nd_balance_not_enough_recharge;
      public static int nd_balance_pre;
      public static int nd_bean91;
      public static int nd_bean91_unit;
      public static int nd_beyond_pay_max_count;
      public static int nd_beyond_pay_max_money;
      public static int nd_bind_phone_account_tips;
      public static int nd_bind_phone_failure;
      public static int nd_bind_phone_number_enter_code_tip;
      public static int nd_bind_phone_number_success;
      public static int nd_bind_phone_number_wait_format;
      public static int nd_bind_phone_result_confirm;
      public static int nd_bind_phone_result_format_2;
      public static int nd_bind_phone_result_success_format;
      public static int nd_bind_phone_text;
      public static int nd_bind_phone_title;
      public static int nd_bind_phone_wait_sms;
      public static int nd_btn_bind_phone_no;
      public static int nd_btn_bind_phone_yes;
      public static int nd_btn_complete;
      public static int nd_btn_edit;
      public static int nd_btn_next;
      public static int nd_btn_tip_confirm_delete;
      public static int nd_call;
      public static int nd_call_phone;
      public static int nd_cancel;
      public static int nd_cancel_modify_phone_success;
      public static int nd_change_account_tis;
      public static int nd_change_account_tis_no_exit;
      public static int nd_check_account_security;
      public static int nd_check_verify_code_success;
      public static int nd_checkupdate;
      public static int nd_clear;
      public static int nd_company;
      public static int nd_complete;
      public static int nd_date;
      public static int nd_down_lastversion;
      public static int nd_downapp_failure;
      public static int nd_downapp_finish_instant;
      public static int nd_downapp_install_confirm_title;
      public static int nd_error_account_empty;
      public static int nd_error_arg_incorrect;
      public static int nd_error_author_failed;
      public static int nd_error_code_10000;
      public static int nd_error_code_5000;
      public static int nd_error_newpsw_empty;
      public static int nd_error_newpsw_invalid;
      public static int nd_error_no_password_code_5000;
      public static int nd_error_no_password_newpsw_invalid;
      public static int nd_error_no_password_no_equal;
      public static int nd_error_not_install_alipay;
      public static int nd_error_not_installed_qq;
      public static int nd_error_not_installed_weibo;
      public static int nd_error_not_installed_wx;
      public static int nd_error_oldpsw_empty;
      public static int nd_error_password_empty;
      public static int nd_error_platform_no_support;
      public static int nd_error_send_message_content_invalid;
      public static int nd_fast_register_link;
      public static int nd_find_password_error_empty_code;
      public static int nd_find_password_error_empty_number;
      public static int nd_find_password_error_invalid_number;
      public static int nd_find_password_max_error;
      public static int nd_find_password_no_bind_tips;
      public static int nd_find_password_reset_success;
      public static int nd_find_password_title;
      public static int nd_find_password_wait_format;
      public static int nd_get_account_info_failed;
      public static int nd_goods_buy_count_invalid;
      public static int nd_goods_count_limit_fmt;
      public static int nd_goods_count_limit_min_fmt;
      public static int nd_goods_desc_buy_limit_fmt;
      public static int nd_goods_desc_use_limit_fmt;
      public static int nd_goods_desc_use_no_limit;
      public static int nd_goods_desc_valid_limit_fmt;
      public static int nd_goods_list_title;
      public static int nd_goods_no_record;
      public static int nd_goods_price_fmt;
      public static int nd_idcard_alter_cancle;
      public static int nd_idcard_alter_confirm;
      public static int nd_idcard_alter_message;
      public static int nd_idcard_alter_my_award_tip;
      public static int nd_idcard_verify_title;
      public static int nd_identity_verify;
      public static int nd_img_verifycode_hint;
      public static int nd_img_verifycode_invalid;
      public static int nd_importance_tis;
      public static int nd_instant;
      public static int nd_is_update_now;
      public static int nd_laster_version;
      public static int nd_list_item_loading;
      public static int nd_load_img_verify_failed_toast;
      public static int nd_loaddown;
      public static int nd_login_history;
      public static int nd_login_success;
      public static int nd_login_timestamp_format_day;
      public static int nd_login_timestamp_format_hour;
      public static int nd_login_timestamp_format_minuter;
      public static int nd_login_timestamp_just_now;
      public static int nd_login_timestamp_month_ago;
      public static int nd_login_timestamp_unknown;
      public static int nd_logout_success;
      public static int nd_message_delete_login_record;
      public static int nd_message_delete_login_record_failed;
      public static int nd_message_delete_login_record_success;
      public static int nd_modify_password_success;
      public static int nd_modify_pay_password_success;
      public static int nd_modify_pay_password_title;
      public static int nd_modify_phone_text;
      public static int nd_modify_phone_title;
      public static int nd_month;
      public static int nd_more_account_account_format;
      public static int nd_more_account_bind;
      public static int nd_more_account_bind_hasactivity_label;
      public static int nd_more_account_bind_label;
      public static int nd_more_account_has_bind;
      public static int nd_more_account_no_set_password;
      public static int nd_more_account_not_bind;
      public static int nd_more_account_other_login;
      public static int nd_more_account_password;
      public static int nd_more_account_set_other_login;
      public static int nd_more_account_set_other_login_binded;
      public static int nd_more_account_set_other_login_sina;
      public static int nd_more_account_set_other_login_success;
      public static int nd_more_account_title;
      public static int nd_more_consume_detail_button_left;
      public static int nd_more_consume_detail_title;
      public static int nd_more_consumes_item_number;
      public static int nd_more_consumes_item_title;
      public static int nd_more_consumes_no_consume_tip;
      public static int nd_more_consumes_title;
      public static int nd_more_info_button_right;
      public static int nd_more_info_error_code_12000;
      public static int nd_more_info_error_code_8000;
      public static int nd_more_info_error_nickname_empty;
      public static int nd_more_info_portrait_cancel;
      public static int nd_more_info_sex_female;
      public static int nd_more_info_sex_male;
      public static int nd_more_info_sex_secret;
      public static int nd_more_info_title;
      public static int nd_more_more_about;
      public static int nd_more_more_records_consume;
      public static int nd_more_more_records_recharge;
      public static int nd_more_more_title;
      public static int nd_more_no_password_title;
      public static int nd_more_password_button_right;
      public static int nd_more_password_title;
      public static int nd_more_permission_title;
      public static int nd_more_permission_verify_password;
      public static int nd_more_permission_verify_password_empty;
      public static int nd_more_recharge_detail_title;
      public static int nd_more_recharges_button_right;
      public static int nd_more_recharges_item_title;
      public static int nd_more_recharges_item_unit;
      public static int nd_more_recharges_month_cancel;
      public static int nd_more_recharges_month_records_view_by_format;
      public static int nd_more_recharges_no_recharge_tip;
      public static int nd_more_recharges_title;
      public static int nd_more_records_title;
      public static int nd_newapp_desc;
      public static int nd_no_more_data;
      public static int nd_no_sys_message_tip;
      public static int nd_normal_find_password_confirm;
      public static int nd_not_installed_wx;
      public static int nd_notify;
      public static int nd_null_account;
      public static int nd_null_msg;
      public static int nd_password_check;
      public static int nd_password_null;
      public static int nd_pay_button_view_consumes;
      public static int nd_pay_check_set_password;
      public static int nd_pay_check_set_password_empty;
      public static int nd_pay_failure_tips;
      public static int nd_pay_label_check_pay_no_password;
      public static int nd_pay_password_null;
      public static int nd_pay_reguid_tips;
      public static int nd_pay_success;
      public static int nd_pay_success_tips;
      public static int nd_pay_timeout_tips;
      public static int nd_pay_title_buy;
      public static int nd_pay_value_current_balance_91_format;
      public static int nd_pay_value_current_balance_virtual_format;
      public static int nd_pay_value_money_format;
      public static int nd_phone_change_str;
      public static int nd_phone_modify_cancel;
      public static int nd_phone_modify_success_text;
      public static int nd_phone_phone_invalid;
      public static int nd_phone_register_hint;
      public static int nd_phone_register_title;
      public static int nd_phone_verifycode_hint;
      public static int nd_phone_verifycode_invalid;
      public static int nd_pull_to_refresh_from_bottom_pull_label;
      public static int nd_pull_to_refresh_from_bottom_refreshing_label;
      public static int nd_pull_to_refresh_from_bottom_release_label;
      public static int nd_pull_to_refresh_pull_label;
      public static int nd_pull_to_refresh_refreshing_label;
      public static int nd_pull_to_refresh_release_label;
      public static int nd_rank_share_btn_txt;
      public static int nd_register_success;
      public static int nd_request_serial_fail;
      public static int nd_restart;
      public static int nd_sanrio_login_account_hint;
      public static int nd_save_album_confirm;
      public static int nd_save_no;
      public static int nd_save_to_ablum_success;
      public static int nd_save_yes;
      public static int nd_sdk_error_account_has_exist;
      public static int nd_sdk_error_account_invalid;
      public static int nd_sdk_error_account_not_exist;
      public static int nd_sdk_error_account_password_error;
      public static int nd_sdk_error_achive_unexist;
      public static int nd_sdk_error_activity_type_invalid;
      public static int nd_sdk_error_already_be_your_friend;
      public static int nd_sdk_error_app_id_invalid;
      public static int nd_sdk_error_app_key_invalid;
      public static int nd_sdk_error_app_not_exist;
      public static int nd_sdk_error_app_unpass_checked;
      public static int nd_sdk_error_arrive_max_friend_num;
      public static int nd_sdk_error_balance_not_enough;
      public static int nd_sdk_error_binded_91account;
      public static int nd_sdk_error_binded_other_91account;
      public static int nd_sdk_error_binded_thirdplatform;
      public static int nd_sdk_error_can_not_send_msg_to_self;
      public static int nd_sdk_error_can_not_unbind;
      public static int nd_sdk_error_cancel;
      public static int nd_sdk_error_cancel_pay;
      public static int nd_sdk_error_client_app_id_invalid;
      public static int nd_sdk_error_client_tag;
      public static int nd_sdk_error_content_length_invalid;
      public static int nd_sdk_error_contloginbyguest;
      public static int nd_sdk_error_custom_tag_arg_not_enough;
      public static int nd_sdk_error_custom_tag_arg_not_invalid;
      public static int nd_sdk_error_emotion_content_invalid;
      public static int nd_sdk_error_emotion_length_too_long;
      public static int nd_sdk_error_fee_type_invalid;
      public static int nd_sdk_error_feedback_id_invalid;
      public static int nd_sdk_error_friend_not_exist;
      public static int nd_sdk_error_game_sign_invalid;
      public static int nd_sdk_error_goods_id_valid;
      public static int nd_sdk_error_has_bind;
      public static int nd_sdk_error_has_not_login;
      public static int nd_sdk_error_has_set_phone_num;
      public static int nd_sdk_error_icon_not_changed;
      public static int nd_sdk_error_icon_unexist;
      public static int nd_sdk_error_ignore_upload;
      public static int nd_sdk_error_image_data_invalid;
      public static int nd_sdk_error_image_size_too_large;
      public static int nd_sdk_error_info_unexists;
      public static int nd_sdk_error_invalid_command_tag;
      public static int nd_sdk_error_invalid_content_tag;
      public static int nd_sdk_error_leadbroad_list_unexist;
      public static int nd_sdk_error_leadbroad_unexist;
      public static int nd_sdk_error_login_fail;
      public static int nd_sdk_error_login_verify_code_check_failed;
      public static int nd_sdk_error_lotteryed;
      public static int nd_sdk_error_mPhoto_too_large;
      public static int nd_sdk_error_miss_third_login_info;
      public static int nd_sdk_error_mode_param_invalid;
      public static int nd_sdk_error_modeid_invalid;
      public static int nd_sdk_error_msg_not_exist;
      public static int nd_sdk_error_network_error;
      public static int nd_sdk_error_network_fail;
      public static int nd_sdk_error_new_password_invalid;
      public static int nd_sdk_error_nickname_invalid;
      public static int nd_sdk_error_no_custom_app_icon;
      public static int nd_sdk_error_no_custom_photo;
      public static int nd_sdk_error_no_phone_num;
      public static int nd_sdk_error_no_sim;
      public static int nd_sdk_error_nonfriend;
      public static int nd_sdk_error_nonfriend_thirdaccount;
      public static int nd_sdk_error_not_allowed_to_send_msg;
      public static int nd_sdk_error_not_found;
      public static int nd_sdk_error_not_match_account;
      public static int nd_sdk_error_not_verified;
      public static int nd_sdk_error_note_length_invalid;
      public static int nd_sdk_error_old_password_error;
      public static int nd_sdk_error_old_password_invalid;
      public static int nd_sdk_error_order_serial_duplicate;
      public static int nd_sdk_error_package_invalid;
      public static int nd_sdk_error_page_required_not_valid;
      public static int nd_sdk_error_param;
      public static int nd_sdk_error_param_invalid;
      public static int nd_sdk_error_password_invalid;
      public static int nd_sdk_error_pay_account_not_actived;
      public static int nd_sdk_error_pay_failure;
      public static int nd_sdk_error_pay_password_error;
      public static int nd_sdk_error_pay_password_not_set;
      public static int nd_sdk_error_pay_password_not_verify;
      public static int nd_sdk_error_permission_not_enough;
      public static int nd_sdk_error_phone_has_registed;
      public static int nd_sdk_error_phone_send_repeated;
      public static int nd_sdk_error_phone_verify_code_invalid;
      public static int nd_sdk_error_phoneno_before;
      public static int nd_sdk_error_phoneno_inconstistent;
      public static int nd_sdk_error_phoneno_invalid;
      public static int nd_sdk_error_photo_not_changed;
      public static int nd_sdk_error_product_cate_invalid;
      public static int nd_sdk_error_rebind;
      public static int nd_sdk_error_recharge_card_number_error;
      public static int nd_sdk_error_recharge_card_password_error;
      public static int nd_sdk_error_recharge_card_type_not_support;
      public static int nd_sdk_error_recharge_money_invalid;
      public static int nd_sdk_error_regist_fail;
      public static int nd_sdk_error_repeat_share_content;
      public static int nd_sdk_error_request_timeout;
      public static int nd_sdk_error_resend;
      public static int nd_sdk_error_sdk_valid;
      public static int nd_sdk_error_send_too_more;
      public static int nd_sdk_error_server_return_error;
      public static int nd_sdk_error_sessionid_invalid;
      public static int nd_sdk_error_sms_recharge_account_invalid;
      public static int nd_sdk_error_smscode_error;
      public static int nd_sdk_error_smscode_expired;
      public static int nd_sdk_error_substitue_uncurrent_user;
      public static int nd_sdk_error_third_bind_91acc_exception;
      public static int nd_sdk_error_third_login_failed;
      public static int nd_sdk_error_time_out;
      public static int nd_sdk_error_too_much_account_logined;
      public static int nd_sdk_error_too_much_account_registed;
      public static int nd_sdk_error_true_name_invalid;
      public static int nd_sdk_error_uin_token_unvalid;
      public static int nd_sdk_error_uin_unvalid;
      public static int nd_sdk_error_uin_unvalid_account;
      public static int nd_sdk_error_un_condition;
      public static int nd_sdk_error_un_login;
      public static int nd_sdk_error_unabled_check_thirdacc_password;
      public static int nd_sdk_error_unbind_phone;
      public static int nd_sdk_error_unbind_thirdaccount;
      public static int nd_sdk_error_unexist_order;
      public static int nd_sdk_error_unknown;
      public static int nd_sdk_error_unneet_official;
      public static int nd_sdk_error_unplay_friend;
      public static int nd_sdk_error_url_invalid;
      public static int nd_sdk_error_use_valid;
      public static int nd_sdk_error_user_not_exist;
      public static int nd_sdk_error_verify_account_fail;
      public static int nd_sdk_error_vip_cant_find;
      public static int nd_sdk_error_wx_login_failed;
      public static int nd_sdkcompany;
      public static int nd_sdkname;
      public static int nd_send_message_exceed_len;
      public static int nd_send_sms_failure;
      public static int nd_send_success;
      public static int nd_send_timer;
      public static int nd_send_verify_again;
      public static int nd_send_verify_code_timer;
      public static int nd_send_verifycode;
      public static int nd_sendmsge_tisp;
      public static int nd_service_phone;
      public static int nd_set_new_phone;
      public static int nd_set_password_title;
      public static int nd_share_cancel;
      public static int nd_share_concernedmicblog;
      public static int nd_share_concernedmicblog_success;
      public static int nd_share_concernedmicblog_tips;
      public static int nd_share_error_failed;
      public static int nd_share_error_params_image;
      public static int nd_share_error_params_qzone_thumb;
      public static int nd_share_error_params_text;
      public static int nd_share_error_params_title;
      public static int nd_share_error_params_url;
      public static int nd_share_error_params_weibo_thumb;
      public static int nd_share_error_qq_share_text;
      public static int nd_share_item_name;
      public static int nd_share_success;
      public static int nd_sms_had_send_tip;
      public static int nd_submit;
      public static int nd_sys_message_detail_title;
      public static int nd_third_login_save_album_confirm;
      public static int nd_tip_login_timestamp;
      public static int nd_tips;
      public static int nd_topbar_ret;
      public static int nd_unbind_phone_number_error_empty_code;
      public static int nd_unbind_phone_number_error_empty_number;
      public static int nd_unbind_phone_number_error_invalid_number;
      public static int nd_unbind_phone_number_title;
      public static int nd_unbind_phone_result_success_format;
      public static int nd_unbind_phone_tips;
      public static int nd_unmounted_sdcard;
      public static int nd_update;
      public static int nd_update_now;
      public static int nd_update_tip;
      public static int nd_use_other_account;
      public static int nd_version;
      public static int nd_version_download_progress;
      public static int nd_version_download_progress_2;
      public static int nd_version_force_91helper;
      public static int nd_version_force_91helper_2;
      public static int nd_version_force_normal;
      public static int nd_version_force_normal_2;
      public static int nd_version_intro_91helper;
      public static int nd_version_intro_91helper_2;
      public static int nd_version_intro_normal;
      public static int nd_version_intro_normal_2;
      public static int nd_version_size;
      public static int nd_version_update_download_percent;
      public static int nd_version_update_loaded;
      public static int nd_version_update_loading;
      public static int nd_version_update_tips;
      public static int nd_year;
      public static int nd_yes;
    }

    /**
     * Raw resource ids for nd_res and third_platform_info, looked up with the type "raw". The
     * class's simple name supplies that type string, so renaming the class would change which
     * resource type is searched.
     */
    public static final class raw {
      public static int nd_res;
      public static int third_platform_info;
    }

    /**
     * Layout ids, looked up with the type "layout". Each field name has to match a layout resource
     * name in the context's package; otherwise the field stays 0 after init.
     */
    public static final class layout {
      public static int nd_account_bind_register;
      public static int nd_account_fast_login_list;
      public static int nd_account_login;
      public static int nd_account_login_new;
      public static int nd_account_register_agreement;
      public static int nd_account_set;
      public static int nd_account_third_login;
      public static int nd_agreement;
      public static int nd_bind_phone_lottery;
      public static int nd_bind_phone_new;
      public static int nd_consumes_month_list_item;
      public static int nd_dialog_confirm;
      public static int nd_dialog_consumes;
      public static int nd_dialog_consumes_detail;
      public static int nd_dialog_webview;
      public static int nd_fast_login_item;
      public static int nd_fast_register;
      public static int nd_find_password_step1;
      public static int nd_find_password_step2;
      public static int nd_frame;
      public static int nd_init;
      public static int nd_listview_template;
      public static int nd_login_history_list_item;
      public static int nd_login_phone_verify;
      public static int nd_modify_password;
      public static int nd_modify_pay_password;
      public static int nd_modify_phone;
      public static int nd_more_bean_recharge;
      public static int nd_more_records_item;
      public static int nd_network_error;
      public static int nd_phone_login;
      public static int nd_pull_to_refresh_header_horizontal;
      public static int nd_pull_to_refresh_header_vertical;
      public static int nd_sanrio_account_login;
      public static int nd_sanrio_bind_phone_alert_new;
      public static int nd_sanrio_bind_phone_new;
      public static int nd_sanrio_dialog_verify_alter;
      public static int nd_sanrio_find_password_step0;
      public static int nd_sanrio_find_password_step1;
      public static int nd_sanrio_phone_register;
      public static int nd_share_sina;
      public static int nd_third_login_screen;
      public static int nd_toast_layout;
      public static int nd_unbind_phone_number;
      public static int nd_web_activity;
    }

    /**
     * View ids, looked up with the type "id". A name that also appears in another class, such as
     * nd_listview_template here and in layout, is resolved separately, because each lookup pairs
     * the name with its own class's type. The two fields can therefore hold different ids.
     */
    public static final class id {
      public static int btn_modify_password;
      public static int layout_login_list;
      public static int layout_nd_add_new_account;
      public static int layout_nd_delete_login_record;
      public static int layout_nd_extra_action;
      public static int lv_nd_fast_login_list;
      public static int nd_91bean_manage_layout;
      public static int nd_account_bind_register_agreement;
      public static int nd_account_login_account;
      public static int nd_account_login_autologin;
      public static int nd_account_login_clear;
      public static int nd_account_login_forget_password;
      public static int nd_account_login_is_autologin;
      public static int nd_account_login_log;
      public static int nd_account_login_more;
      public static int nd_account_login_other;
      public static int nd_account_login_other_layout;
      public static int nd_account_login_password;
      public static int nd_account_login_reg;
      public static int nd_account_login_reg_tips;
      public static int nd_account_register_account;
      public static int nd_account_register_agreement;
      public static int nd_account_register_is_agree;
      public static int nd_account_register_nickname;
      public static int nd_account_register_password;
      public static int nd_account_type_value_tv;
      public static int nd_app_name;
      public static int nd_bind_phone_ll;
      public static int nd_bind_phone_lottery;
      public static int nd_bind_phone_number_bind;
      public static int nd_bind_phone_tip;
      public static int nd_bind_phone_tv;
      public static int nd_btn_confirm;
      public static int nd_btn_delete;
      public static int nd_btn_dialog_title_back;
      public static int nd_btn_login;
      public static int nd_btn_next;
      public static int nd_btn_register;
      public static int nd_btn_send;
      public static int nd_btn_send_old;
      public static int nd_btn_send_ver_code;
      public static int nd_btn_third_login_qq;
      public static int nd_btn_third_login_weixin;
      public static int nd_consumes_space;
      public static int nd_content;
      public static int nd_count_text;
      public static int nd_curren_account;
      public static int nd_dialog_agreement_label;
      public static int nd_dialog_agreement_link;
      public static int nd_dialog_cb_agreement;
      public static int nd_dialog_close;
      public static int nd_dialog_container;
      public static int nd_dialog_main;
      public static int nd_dialog_modal_bg;
      public static int nd_dialog_title;
      public static int nd_empty_listview_no_data_txt;
      public static int nd_empty_listview_txt;
      public static int nd_error_desc;
      public static int nd_et_confirm_password;
      public static int nd_et_img_verify_code;
      public static int nd_et_login_account;
      public static int nd_et_login_password;
      public static int nd_et_login_ver_code;
      public static int nd_et_mobile_no;
      public static int nd_et_mobile_no_old;
      public static int nd_et_password;
      public static int nd_et_verify_code;
      public static int nd_et_verify_code_old;
      public static int nd_fast_register_divider;
      public static int nd_fl_inner;
      public static int nd_footer_more_loading;
      public static int nd_goods_content;
      public static int nd_goods_flag_image;
      public static int nd_goods_image;
      public static int nd_goods_name_txt;
      public static int nd_goods_price_txt;
      public static int nd_guest_regist;
      public static int nd_idcard_alter_my_award_tip;
      public static int nd_init_pb;
      public static int nd_iv_clear;
      public static int nd_iv_confirm_password_eye;
      public static int nd_iv_extra_action;
      public static int nd_iv_login_common;
      public static int nd_iv_login_vercode;
      public static int nd_iv_password_eye;
      public static int nd_iv_platform_icon;
      public static int nd_iv_pull_down;
      public static int nd_iv_vefify_code;
      public static int nd_iv_verify_code;
      public static int nd_laster_version;
      public static int nd_layout_account;
      public static int nd_layout_confirm_password;
      public static int nd_layout_login_history;
      public static int nd_layout_login_ver_code;
      public static int nd_layout_login_ver_code_margin;
      public static int nd_layout_login_ver_code_margin2;
      public static int nd_layout_mobile_no;
      public static int nd_layout_password;
      public static int nd_layout_privacy_link;
      public static int nd_layout_verify_code;
      public static int nd_layout_web_view;
      public static int nd_leave;
      public static int nd_left_btn_id;
      public static int nd_listview_template;
      public static int nd_login;
      public static int nd_login_third_login;
      public static int nd_login_tv_version;
      public static int nd_lv_login_history;
      public static int nd_message_content;
      public static int nd_message_time_txt;
      public static int nd_modify_password_view;
      public static int nd_modify_phone_home_stub;
      public static int nd_modify_phone_one_stub;
      public static int nd_modify_phone_two_stub;
      public static int nd_modify_pwd_tv;
      public static int nd_money_text;
      public static int nd_month_lable_tv;
      public static int nd_month_list;
      public static int nd_month_list_layout;
      public static int nd_more_account_bind_layout;
      public static int nd_more_account_cannot_bind_layout;
      public static int nd_more_account_cannot_bind_title;
      public static int nd_more_account_other_binded_title;
      public static int nd_more_account_password;
      public static int nd_more_consume_detail_item_app;
      public static int nd_more_consume_detail_item_date;
      public static int nd_more_consume_detail_item_money;
      public static int nd_more_consume_detail_item_number;
      public static int nd_more_consume_detail_item_order;
      public static int nd_more_consume_detail_item_product;
      public static int nd_more_info_portrait_add;
      public static int nd_more_info_portrait_edit;
      public static int nd_more_info_portrait_layout;
      public static int nd_more_more_about;
      public static int nd_more_more_account;
      public static int nd_more_more_info;
      public static int nd_more_more_layout_list;
      public static int nd_more_more_permission;
      public static int nd_more_more_recharge;
      public static int nd_more_more_records;
      public static int nd_more_more_sys_msg;
      public static int nd_more_password_new;
      public static int nd_more_password_old;
      public static int nd_more_permission_check;
      public static int nd_more_permission_no;
      public static int nd_more_permission_yes;
      public static int nd_more_recharge_detail_item_date;
      public static int nd_more_recharge_detail_item_money;
      public static int nd_more_recharge_detail_item_type;
      public static int nd_more_records_consumes;
      public static int nd_more_records_recharges;
      public static int nd_nd_iv_icon;
      public static int nd_new_message_flag;
      public static int nd_pay_pass_exit;
      public static int nd_pay_success_tips;
      public static int nd_pb_verify_code_refreshing;
      public static int nd_phone_change;
      public static int nd_phone_content_view;
      public static int nd_phone_set_tv;
      public static int nd_pull_to_refresh_image;
      public static int nd_pull_to_refresh_progress;
      public static int nd_pull_to_refresh_sub_text;
      public static int nd_pull_to_refresh_text;
      public static int nd_right_btn_id;
      public static int nd_sdkcompany;
      public static int nd_sdkname;
      public static int nd_share_account_switch;
      public static int nd_share_account_txt;
      public static int nd_sysmessage_head_layout;
      public static int nd_sysmessge_content;
      public static int nd_sysmessge_time;
      public static int nd_thridplatform_image;
      public static int nd_time_text;
      public static int nd_tips;
      public static int nd_title_bar_button_left;
      public static int nd_title_bar_button_right;
      public static int nd_title_bar_title;
      public static int nd_title_txt_id;
      public static int nd_titlepanel;
      public static int nd_tv_account;
      public static int nd_tv_confirm_content;
      public static int nd_tv_confirm_no;
      public static int nd_tv_confirm_yes;
      public static int nd_tv_dialog_title;
      public static int nd_tv_fast_register_has_account;
      public static int nd_tv_fast_register_link;
      public static int nd_tv_last_login_timestamp;
      public static int nd_tv_login_forget_password;
      public static int nd_tv_login_history_no_content;
      public static int nd_tv_login_qq;
      public static int nd_tv_login_wx;
      public static int nd_tv_nick;
      public static int nd_tv_normal_find_password;
      public static int nd_tv_phone_register_link;
      public static int nd_tv_toast_message;
      public static int nd_tv_verify_code_failed;
      public static int nd_type_text;
      public static int nd_unbind_phone_number_bind;
      public static int nd_unbind_phone_number_bind_edit_code;
      public static int nd_unbind_phone_number_bind_edit_phone_number;
      public static int nd_unbind_phone_number_gain;
      public static int nd_unbind_phone_number_gain_text;
      public static int nd_unbind_phone_number_tips;
      public static int nd_user_action_btn;
      public static int nd_user_content;
      public static int nd_user_image;
      public static int nd_user_name_txt;
      public static int nd_version_size;
      public static int nd_web_load_progress;
      public static int nd_webview;
      public static int tv_agreement_content;
      public static int tv_nd_extra_action_done;
      public static int tv_nd_other_login;
    }

    /**
     * Drawable ids, looked up with the type "drawable". The ten fields nd_number_0 to nd_number_9
     * are separate resources, each resolved by its own name; none is computed from another.
     */
    public static final class drawable {
      public static int nd_3rd_platform_icon;
      public static int nd_bk1;
      public static int nd_btn_mobile;
      public static int nd_btn_send_bg;
      public static int nd_btn_send_disabled_bg;
      public static int nd_close;
      public static int nd_default_portrait;
      public static int nd_default_ptr_flip;
      public static int nd_default_ptr_rotate;
      public static int nd_horizontal_line;
      public static int nd_icon_delete_record;
      public static int nd_icon_eye;
      public static int nd_icon_eye_on;
      public static int nd_icon_pull_up;
      public static int nd_indicator_arrow;
      public static int nd_indicator_bg_bottom;
      public static int nd_indicator_bg_top;
      public static int nd_input_base_line;
      public static int nd_input_base_line_error;
      public static int nd_login_btn_99;
      public static int nd_login_btn_qq;
      public static int nd_login_btn_weixin;
      public static int nd_login_input_bg;
      public static int nd_login_input_error_bg;
      public static int nd_number_0;
      public static int nd_number_1;
      public static int nd_number_2;
      public static int nd_number_3;
      public static int nd_number_4;
      public static int nd_number_5;
      public static int nd_number_6;
      public static int nd_number_7;
      public static int nd_number_8;
      public static int nd_number_9;
      public static int nd_number_line;
      public static int nd_progress_large;
      public static int nd_sanrio_pull_down;
      public static int nd_sanrio_pull_up;
      public static int nd_switch_image;
      public static int nd_title_bar_action_btn2_xml;
      public static int nd_title_bar_bg;
      public static int nd_title_bar_return_btn2_xml;
      public static int nd_title_bar_return_btn_xml;
    }

    /**
     * Dimension ids, looked up with the type "dimen". These fields hold resource ids, not sizes,
     * so a caller still has to read each one through Resources to get an actual dimension.
     */
    public static final class dimen {
      public static int nd_10;
      public static int nd_account_login_history_item_height;
      public static int nd_dialog_land_width;
      public static int nd_dialog_padding;
      public static int nd_dialog_port_width;
      public static int nd_fast_login_item_height;
      public static int nd_indicator_internal_padding;
      public static int nd_indicator_right_padding;
      public static int nd_option_item_marginLeft;
      public static int nd_platform_image_size_large;
      public static int nd_platform_padding_size;
    }

    /**
     * Color ids, looked up with the type "color". As with the other classes, these are resource
     * ids, not color values.
     */
    public static final class color {
      public static int nd_balance_color;
      public static int nd_black;
      public static int nd_dialog_modal_bg;
      public static int nd_green;
      public static int nd_list_view_item_bg_1;
      public static int nd_orchid_color;
      public static int nd_records_time_bg_color_1;
      public static int nd_records_time_bg_color_2;
      public static int nd_send_again_color;
      public static int nd_text_color_99;
    }

    /**
     * Type "attr" with no fields: getDeclaredFields returns an empty array, so initResource only
     * returns the manager for this class.
     */
    public static final class attr {
    }

    /**
     * Animation ids, looked up with the type "anim"; this is the first class init resolves.
     */
    public static final class anim {
      public static int nd_slide_in_from_bottom;
      public static int nd_slide_in_from_top;
      public static int nd_slide_out_to_bottom;
      public static int nd_slide_out_to_top;
    }

    /**
     * Performs the reflective lookups for init. It keeps only the Resources and package name taken
     * from the context, and a single instance is shared through a static field until destroy
     * clears it.
     */
    private static class ResourceManager {
        /**
         * The shared manager. It is null before the first getInstance call and again after
         * destroy, so a later getInstance builds a fresh manager from whatever context it is
         * given.
         */
        private static ResourceManager instance;
        /**
         * Resources of the context used to build this manager; every getIdentifier call goes
         * through it.
         */
        private Resources resources;
        /**
         * Package searched by every lookup. It comes from the context, so ids are resolved in the
         * context's application package, not in the package that declares Res.
         */
        private String packageName;

        /**
         * Returns the shared manager, creating it from context on first use. When an instance
         * already exists, the context argument is not used at all.
         */
        static ResourceManager getInstance(Context context) {
            // The first check runs without the lock, so calls made after the manager exists skip
            // synchronization entirely.
            if (instance == null) {
                // Locks on the class object, so two threads that both saw null enter the creation
                // step one at a time.
                synchronized (ResourceManager.class) {
                    // This second check inside the lock lets a thread that waited find the
                    // instance built by the thread before it, instead of replacing it with
                    // another.
                    if (instance == null) {
                        instance = new ResourceManager(context);
                    }
                }
            }
            // Returns whichever manager now sits in the static field, whether new or existing.
            return instance;
        }

        /**
         * The constructor is private, so getInstance is the only way to obtain a manager.
         */
        private ResourceManager(Context context) {
            // Both values are read once here and reused for every lookup. The Context object
            // itself is not stored in any field.
            resources = context.getResources();
            packageName = context.getPackageName();
        }

        /**
         * Takes the type first and the name second, while Resources.getIdentifier expects name,
         * type and package in that order. The call below swaps the first two arguments to match.
         */
        int getIdentifier(String type, String name) {
            // Resources.getIdentifier returns 0 when the package has no resource of that name and
            // type, and initResource writes that 0 into the field unchanged.
            return resources.getIdentifier(name, type, packageName);
        }

        // Fills every still-unset int field of the class with the resource id looked up
        // by the field's name, using the class's simple name as the resource type.
        ResourceManager initResource(Class clazz) {
            // getDeclaredFields returns the fields declared on this class itself, whatever their
            // access, and no inherited ones. For the nested classes here, that is exactly the
            // listed static ints.
            Field[] fields = clazz.getDeclaredFields();
            // A class with no fields, such as attr, skips both the type computation and the loop.
            if (fields.length > 0) {
                // The simple name of a nested class is its own name alone, for example "string"
                // for Res.string. That is the type string getIdentifier expects.
                String type = clazz.getSimpleName();
                // For the nested classes here getSimpleName returns a name without '$', so
                // sepIndex is -1 and type stays unchanged.
                int sepIndex = type.indexOf("$");
                // When a '$' is present, only the text after it is kept. For example, "Res$string"
                // has '$' at index 3, and substring(4) gives "string".
                if (sepIndex >= 0 && type.length() - sepIndex >= 1) {
                    type = type.substring(sepIndex + 1);
                }
                // Visits every declared field; fields of other types are passed over by the check
                // that follows.
                for (Field field : fields) {
                    // Only primitive int fields are resolved. A field of type Integer or any other
                    // type is left untouched.
                    if (field.getType() == int.class) {
                        try {
                            // A null receiver works only for static fields. Any class handed to
                            // initResource must therefore declare its ints static, as every nested
                            // class here does.
                            int value = field.getInt(null);
                            // A nonzero value marks a field that is already filled. Running
                            // initResource on the same class again leaves resolved ids alone and
                            // retries only the names still at 0.
                            if (value == 0) {
                                // The field name is used as-is as the resource name, so each field
                                // must be spelled exactly like the resource it stands for.
                                String name = field.getName();
                                // The looked-up int is boxed for Field.set and unboxed into the
                                // int field. The write succeeds because the fields are not final;
                                // a static final field cannot be set this way.
                                field.set(null, getIdentifier(type, name));
                            }
                        } catch (IllegalAccessException e) {
                            // A field that cannot be read or written is reported on standard error
                            // and keeps its value. The loop then moves on, so one failure does not
                            // stop the rest of the class.
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Returning the same manager lets init chain all ten initResource calls and end with
            // destroy.
            return this;
        }

        /**
         * Clears only the static reference. The manager this is called on keeps its Resources and
         * package name, and anyone still holding it can go on using it.
         */
        void destroy() {
            // After this, the next getInstance call creates a new manager and reads Resources and
            // the package name again from the context it is given.
            instance = null;
        }
    }
}
