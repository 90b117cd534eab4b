/*
 * Once this class is registered, Res$ResourceManager.load sets each field to the id of the string
 * resource with the same name; a field stays 0 until then, or if that resource is missing.
 */
package com.nd.paysdk.r;

public class Res$string {
    public static int nd_pay_not_support_payment;
    public static int nd_pay_charge_data_invalid;
    public static int nd_pay_result_success;
    public static int nd_pay_result_cancel;
    public static int nd_pay_result_failed;
    public static int nd_error_pay_params_invalid;
    public static int nd_dialog_tip;
    public static int nd_union_pay_plugin_tips;
    public static int nd_pay_ok;
    public static int nd_pay_cancel;
    public static int nd_error_network_error;
}
