/*
 * Turns numeric result codes from SDK requests into user-facing text and shows it as a toast, with
 * every display path gated by the static showToast switch. showResponseToast is the main entry
 * point. A zero response counts as success and shows nothing. Otherwise a non-empty result string
 * from the callback is shown as it is, and only when that is absent does getErrorMsg look the code
 * up in its table of string resources. The two showToast overloads are thin gated wrappers around
 * NdToast, so setting showToast to false silences every message path in this class.
 */
package com.nd.commplatform.util;

import android.content.Context;
import android.text.TextUtils;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.r.Res;
import com.lh.cn.net.util.NdToast;

/**
 * 根据错误码显示错误信息
 * 
 */
public class HttpToast {
    /**
     * Global switch read on each call rather than cached, so flipping it takes effect for the next
     * toast; it defaults to showing.
     */
    public static boolean showToast = true;
    
    /**
     * 用Toast显示信息
     * 
     * @param c
     */
    public static void showToast(Context c, int errCode) {
        // The code is handed to NdToast unchanged; this overload does not go through getErrorMsg.
        if (showToast) {
            NdToast.showToast(c, errCode);
        }
    }
    
    /**
     * 用Toast显示错误信息
     */
    public static void showToast(Context ctx, String errMsg) {
        // The text is displayed as given; null or empty handling is left to NdToast.
        if (showToast) {
            NdToast.showToast(ctx, errMsg);
        }
    }
    
    public static void showWelcome(Context c) {
        if (!showToast) {
            return;
        }
    }
    
    private static void doWelcome(Context c) {
        if (!showToast) {
            return;
        }
    }

    /**
     * 根据错误码获取相应的错误信息
     */
    public static String getErrorMsg(Context ctx, int nCode) {
        // -1 is a sentinel for "no case matched". It is compared against the resource id, not
        // against nCode, so nCode -1 itself still maps to a real message in the first case.
        int resid = -1;
        // Codes are listed in blocks by magnitude (-1 to -17, -100 to -115, -201, -301 to -303,
        // and so on up to -26003, plus -54003), ascending within each block. Any code without a
        // case, including 0 and every positive value, leaves resid at -1.
        switch (nCode) {
            case -1:
                resid = Res.string.nd_sdk_error_unknown;
                break;
            case -2:
                resid = Res.string.nd_sdk_error_network_fail;
                break;
            case -3:
                resid = Res.string.nd_sdk_error_package_invalid;
                break;
            case -4:
                resid = Res.string.nd_sdk_error_sessionid_invalid;
                break;
            case -5:
                resid = Res.string.nd_sdk_error_param;
                break;
            case -6:
                resid = Res.string.nd_sdk_error_client_app_id_invalid;
                break;
            case -7:
                resid = Res.string.nd_sdk_error_network_error;
                break;
            case -8:
                resid = Res.string.nd_sdk_error_app_key_invalid;
                break;
            case -9:
                resid = Res.string.nd_sdk_error_no_sim;
                break;
            case -10:
                resid = Res.string.nd_sdk_error_server_return_error;
                break;
            case -11:
                resid = Res.string.nd_sdk_error_has_not_login;
                break;
            case -12:
                resid = Res.string.nd_sdk_error_cancel;
                break;
            case -13:
                resid = Res.string.nd_sdk_error_app_unpass_checked;
                break;
            case -14:
                resid = Res.string.nd_sdk_error_sdk_valid;
                break;
            // -15 and -16 have no case, so getErrorMsg(ctx, -16), for example, falls through the
            // switch and returns the nd_sdk_error_not_found text.
            case -17:
                resid = Res.string.nd_sdk_error_game_sign_invalid;
                break;
            // Codes -18 to -99 are unmapped and get the not-found text.
            case -100:
                resid = Res.string.nd_sdk_error_account_invalid;
                break;
            case -101:
                resid = Res.string.nd_sdk_error_password_invalid;
                break;
            case -102:
                resid = Res.string.nd_sdk_error_login_fail;
                break;
            case -103:
                resid = Res.string.nd_sdk_error_account_not_exist;
                break;
            case -104:
                resid = Res.string.nd_sdk_error_account_password_error;
                break;
            case -105:
                resid = Res.string.nd_sdk_error_too_much_account_registed;
                break;
            case -106:
                resid = Res.string.nd_sdk_error_regist_fail;
                break;
            case -107:
                resid = Res.string.nd_sdk_error_account_has_exist;
                break;
            case -108:
                resid = Res.string.nd_sdk_error_verify_account_fail;
                break;
            case -109:
                resid = Res.string.nd_sdk_error_param_invalid;
                break;
            case -110:
                resid = Res.string.nd_sdk_error_ignore_upload;
                break;
            // -111 and -112 are skipped in the table and get the not-found text.
            case -113:
                resid = Res.string.nd_sdk_error_uin_unvalid_account;
                break;
            case -114:
                resid = Res.string.nd_sdk_error_uin_token_unvalid;
                break;
            case -115:
                resid = Res.string.nd_sdk_error_login_verify_code_check_failed;
                break;
            // Nothing between -116 and -200 has a case.
            case -201:
                resid = Res.string.nd_sdk_error_nickname_invalid;
                break;
            case -301:
                resid = Res.string.nd_sdk_error_new_password_invalid;
                break;
            case -302:
                resid = Res.string.nd_sdk_error_old_password_invalid;
                break;
            case -303:
                resid = Res.string.nd_sdk_error_old_password_error;
                break;
            case -401:
                resid = Res.string.nd_sdk_error_has_set_phone_num;
                break;
            case -402:
                resid = Res.string.nd_sdk_error_phone_has_registed;
                break;
            case -403:
                resid = Res.string.nd_sdk_error_phone_send_repeated;
                break;
            case -404:
                resid = Res.string.nd_sdk_error_phone_verify_code_invalid;
                break;
            // -408 sits in the -400 block even though -405 to -407 have no case.
            case -408:
                resid = Res.string.nd_sdk_error_request_timeout;
                break;
            case -501:
                resid = Res.string.nd_sdk_error_true_name_invalid;
                break;
            case -601:
                resid = Res.string.nd_sdk_error_emotion_length_too_long;
                break;
            case -602:
                resid = Res.string.nd_sdk_error_emotion_content_invalid;
                break;
            case -701:
                resid = Res.string.nd_sdk_error_permission_not_enough;
                break;
            case -801:
                resid = Res.string.nd_sdk_error_image_size_too_large;
                break;
            case -802:
                resid = Res.string.nd_sdk_error_image_data_invalid;
                break;
            case -1001:
                resid = Res.string.nd_sdk_error_photo_not_changed;
                break;
            case -1002:
                resid = Res.string.nd_sdk_error_no_custom_photo;
                break;
            case -2001:
                resid = Res.string.nd_sdk_error_app_not_exist;
                break;
            case -2002:
                resid = Res.string.nd_sdk_error_icon_not_changed;
                break;
            case -2003:
                resid = Res.string.nd_sdk_error_no_custom_app_icon;
                break;
            case -2004:
                resid = Res.string.nd_sdk_error_icon_unexist;
                break;
            case -3001:
                resid = Res.string.nd_sdk_error_pay_password_error;
                break;
            case -3002:
                resid = Res.string.nd_sdk_error_pay_account_not_actived;
                break;
            case -3003:
                resid = Res.string.nd_sdk_error_pay_password_not_set;
                break;
            case -4001:
                resid = Res.string.nd_sdk_error_pay_password_not_verify;
                break;
            case -4002:
                resid = Res.string.nd_sdk_error_balance_not_enough;
                break;
            case -4003:
                resid = Res.string.nd_sdk_error_order_serial_duplicate;
                break;
            case -5001:
                resid = Res.string.nd_sdk_error_page_required_not_valid;
                break;
            case -6001:
                resid = Res.string.nd_sdk_error_recharge_money_invalid;
                break;
            case -6002:
                resid = Res.string.nd_sdk_error_sms_recharge_account_invalid;
                break;
            case -6003:
                resid = Res.string.nd_sdk_error_no_phone_num;
                break;
            case -7001:
                resid = Res.string.nd_sdk_error_recharge_card_number_error;
                break;
            case -7002:
                resid = Res.string.nd_sdk_error_recharge_card_password_error;
                break;
            case -7003:
                resid = Res.string.nd_sdk_error_recharge_card_type_not_support;
                break;
            // The five-digit codes start here. -10012 is followed directly by -11002, so -11001 is
            // unmapped.
            case -10011:
                resid = Res.string.nd_sdk_error_user_not_exist;
                break;
            case -10012:
                resid = Res.string.nd_sdk_error_friend_not_exist;
                break;
            case -11002:
                resid = Res.string.nd_sdk_error_already_be_your_friend;
                break;
            case -11003:
                resid = Res.string.nd_sdk_error_note_length_invalid;
                break;
            case -11004:
                resid = Res.string.nd_sdk_error_arrive_max_friend_num;
                break;
            case -13001:
                resid = Res.string.nd_sdk_error_app_id_invalid;
                break;
            case -13002:
                resid = Res.string.nd_sdk_error_activity_type_invalid;
                break;
            case -14001:
                resid = Res.string.nd_sdk_error_msg_not_exist;
                break;
            case -15001:
                resid = Res.string.nd_sdk_error_content_length_invalid;
                break;
            case -15002:
                resid = Res.string.nd_sdk_error_not_allowed_to_send_msg;
                break;
            case -15003:
                resid = Res.string.nd_sdk_error_can_not_send_msg_to_self;
                break;
            case -16001:
                resid = Res.string.nd_sdk_error_client_tag;
                break;
            case -16002:
                resid = Res.string.nd_sdk_error_invalid_command_tag;
                break;
            case -16003:
                resid = Res.string.nd_sdk_error_invalid_content_tag;
                break;
            case -16004:
                resid = Res.string.nd_sdk_error_custom_tag_arg_not_enough;
                break;
            case -16005:
                resid = Res.string.nd_sdk_error_custom_tag_arg_not_invalid;
                break;
            case -17001:
                resid = Res.string.nd_sdk_error_feedback_id_invalid;
                break;
            case -17002:
                resid = Res.string.nd_sdk_error_too_much_account_logined;
                break;
            case -18001:
                resid = Res.string.nd_sdk_error_modeid_invalid;
                break;
            case -18002:
                resid = Res.string.nd_sdk_error_mode_param_invalid;
                break;
            case -18003:
                resid = Res.string.nd_sdk_error_pay_failure;
                break;
            case -18004:
                resid = Res.string.nd_sdk_error_cancel_pay;
                break;
            case -19001:
                resid = Res.string.nd_sdk_error_leadbroad_unexist;
                break;
            case -19002:
                resid = Res.string.nd_sdk_error_leadbroad_list_unexist;
                break;
            case -19003:
                resid = Res.string.nd_sdk_error_unplay_friend;
                break;
            case -19004:
                resid = Res.string.nd_sdk_error_achive_unexist;
                break;
            case -19030:
                resid = Res.string.nd_sdk_error_unbind_thirdaccount;
                break;
            case -19031:
                resid = Res.string.nd_sdk_error_repeat_share_content;
                break;
            case -19032:
                resid = Res.string.nd_sdk_error_unexist_order;
                break;
            case -19033:
                resid = Res.string.nd_sdk_error_substitue_uncurrent_user;
                break;
            case -19034:
                resid = Res.string.nd_sdk_error_nonfriend;
                break;
            // -19035 to -19039 have no case between these two entries.
            case -19040:
                resid = Res.string.nd_sdk_error_nonfriend_thirdaccount;
                break;
            case -19041:
                resid = Res.string.nd_sdk_error_binded_thirdplatform;
                break;
            case -19042:
                resid = Res.string.nd_sdk_error_binded_other_91account;
                break;
            case -19043:
                resid = Res.string.nd_sdk_error_binded_91account;
                break;
            case -19044:
                resid = Res.string.nd_sdk_error_miss_third_login_info;
                break;
            case -19045:
                resid = Res.string.nd_sdk_error_unabled_check_thirdacc_password;
                break;
            case -19046:
                resid = Res.string.nd_sdk_error_third_bind_91acc_exception;
                break;
            case -21001:
                resid = Res.string.nd_sdk_error_product_cate_invalid;
                break;
            case -21002:
                resid = Res.string.nd_sdk_error_fee_type_invalid;
                break;
            case -22001:
                resid = Res.string.nd_sdk_error_info_unexists;
                break;
            case -22002:
                resid = Res.string.nd_sdk_error_can_not_unbind;
                break;
            case -22003:
                resid = Res.string.nd_sdk_error_not_match_account;
                break;
            case -23001:
                resid = Res.string.nd_sdk_error_resend;
                break;
            case -23002:
                resid = Res.string.nd_sdk_error_time_out;
                break;
            case -23003:
                resid = Res.string.nd_sdk_error_use_valid;
                break;
            case -23004:
                resid = Res.string.nd_sdk_error_goods_id_valid;
                break;
            case -25001:
                resid = Res.string.nd_sdk_error_phoneno_invalid;
                break;
            case -25002:
                resid = Res.string.nd_sdk_error_rebind;
                break;
            case -25003:
                resid = Res.string.nd_sdk_error_has_bind;
                break;
            case -25004:
                resid = Res.string.nd_sdk_error_unbind_phone;
                break;
            case -25005:
                resid = Res.string.nd_sdk_error_phoneno_inconstistent;
                break;
            case -25006:
                resid = Res.string.nd_sdk_error_smscode_error;
                break;
            case -25007:
                resid = Res.string.nd_sdk_error_smscode_expired;
                break;
            case -25008:
                resid = Res.string.nd_sdk_error_not_verified;
                break;
            case -25009:
                resid = Res.string.nd_sdk_error_un_condition;
                break;
            case -25010:
                resid = Res.string.nd_sdk_error_lotteryed;
                break;
            case -25011:
                resid = Res.string.nd_sdk_error_send_too_more;
                break;
            case -25012:
                resid = Res.string.nd_sdk_error_vip_cant_find;
                break;
            case -25013:
                resid = Res.string.nd_sdk_error_phoneno_before;
                break;
            case -26001:
                resid = Res.string.nd_sdk_error_contloginbyguest;
                break;
            case -26002:
                resid = Res.string.nd_sdk_error_unneet_official;
                break;
            case -26003:
                resid = Res.string.nd_sdk_error_uin_unvalid;
                break;
            // -54003 is the only code below -26003 in the table.
            case -54003:
                resid = Res.string.nd_sdk_error_third_login_failed;
                break;
        }
        // ctx is dereferenced on both branches below, so a null Context fails here whatever the
        // code.
        String errorMsg;
        // The lookup comes after the switch so that one getString call serves both paths. For
        // example, nCode -4002 yields the nd_sdk_error_balance_not_enough string and nCode 5
        // yields the nd_sdk_error_not_found string.
        if (-1 == resid) {
            errorMsg = ctx.getString(Res.string.nd_sdk_error_not_found);
        } else {
            errorMsg = ctx.getString(resid);
        }
        return errorMsg;
    }
    
    /**
     * response错误显示提示
     */
    public static void showResponseToast(NdCallbackListener<?> callback,
            Context ctx, int response) {
        // When the switch is off, nothing is computed, not even the table lookup.
        if (showToast) {
            // 0 is the only success value; any other response, positive or negative, takes the
            // error path. There, text from callback.getResult() takes precedence over the local
            // table, which is used only when the callback is null or its result is empty.
            if (0 == response) {
                // 成功
                return;
            } else {
                // 错误
                if (null != callback
                        && !TextUtils.isEmpty(callback.getResult())) {
                    // 服务器返回提示
                    showToast(ctx, callback.getResult());
                } else {
                    // 客户端错误信息提示
                    String errorMsg = getErrorMsg(ctx, response);
                    // Guards against an empty resource string. The server-text branch above goes
                    // through showToast, which re-checks the same switch, while this branch calls
                    // NdToast directly, already inside the outer showToast check.
                    if (!TextUtils.isEmpty(errorMsg)) {
                        NdToast.showToast(ctx, errorMsg);
                    }
                }
            }
        }
    }
}
