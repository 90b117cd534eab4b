package com.nd.lh.promoter;

public final class R {
    public static final class attr {
        /** 装load的View
         */
        public static final int load_layout=0x7f010000;
        /** 上拉,下拉以及释放的自定义文字
         */
        public static final int load_text=0x7f010001;
        public static final int load_indeterminate_drawable=0x7f010002;
        /** 完成的自定义文字
         */
        public static final int load_completed_text=0x7f010003;
        public static final int load_animator=0x7f010004;
        /** 空页面显示的自定义文字
         */
        public static final int empty_text=0x7f010005;
    }
    public static final class color {
        public static final int nd_text_color_75=0x7f0b0000;
        public static final int nd_white=0x7f0b0001;
        public static final int nd_dialog_bg_black=0x7f0b0002;
        public static final int nd_my_color_white=0x7f0b0003;
        public static final int nd_my_color_black=0x7f0b0004;
        public static final int nd_my_color_gray=0x7f0b0005;
        public static final int nd_my_color_input_error_border=0x7f0b0006;
        public static final int nd_my_color_input_normal_border=0x7f0b0007;
        public static final int nd_my_color_bind_account_main_bg=0x7f0b0008;
        public static final int nd_my_color_bind_account_btn_disable=0x7f0b0009;
        public static final int nd_my_color_bind_account_btn_normal_end=0x7f0b000a;
        public static final int nd_my_color_bind_account_btn_normal_start=0x7f0b000b;
        public static final int nd_my_color_bind_account_btn_pressed_end=0x7f0b000c;
        public static final int nd_my_color_bind_account_btn_pressed_start=0x7f0b000d;
        public static final int nd_my_color_bind_account_tip_message_border=0x7f0b000e;
        public static final int nd_dialog_modal_bg=0x7f0b000f;
        public static final int nd_dialog_extension_bg=0x7f0b0010;
    }
    public static final class dimen {
        /** 按钮高度 
         */
        public static final int nd_button_default_height=0x7f090013;
        /** 按钮文字大小 
         */
        public static final int nd_button_default_text_size=0x7f090014;
        /** 忘记密码按钮宽度 
         */
        public static final int nd_dialog_forget_password_text_width=0x7f090015;
        /** 登录历史记录弹出列表下方图标宽度  
         */
        public static final int nd_login_history_pull_down_width=0x7f090016;
        /** 登录历史记录弹出列表下方图标高度  
         */
        public static final int nd_login_history_pull_down_height=0x7f090017;
        public static final int nd_dialog_titile_close_view_size=0x7f090079;
        /** 登录历史记录弹出关闭按钮大小 
         */
        public static final int nd_dialog_close_width=0x7f090018;
        public static final int nd_dialog_close_height=0x7f090019;
        /** 快速注册链接文字大小 
         */
        public static final int nd_fast_register_link_text_size=0x7f09001a;
        /** 登录界面下方高度 
         */
        public static final int nd_login_bottom_height=0x7f09001e;
        public static final int nd_text_10sp=0x7f09001f;
        public static final int nd_text_11sp=0x7f090020;
        public static final int nd_text_12sp=0x7f090021;
        public static final int nd_text_14sp=0x7f090022;
        public static final int nd_dialog_agreement_checkbox_width=0x7f090023;
        public static final int nd_dialog_agreement_checkbox_height=0x7f090024;
        public static final int nd_login_history_item_height=0x7f090025;
        public static final int nd_iv_clear_width=0x7f090026;
        public static final int nd_iv_clear_height=0x7f090027;
        public static final int nd_dialog_btn_send_height=0x7f090028;
        public static final int nd_dialog_agreement_main_height=0x7f09001d;
        public static final int nd_icon_alert_width=0x7f090029;
        public static final int nd_icon_alert_height=0x7f09002a;
        public static final int nd_save_album_bottom_height=0x7f09002b;
        public static final int nd_dialog_confirm_width=0x7f09002c;
        public static final int nd_dialog_confirm_height=0x7f09002d;
        public static final int nd_dialog_confirm_bottom_height=0x7f09002e;
        public static final int nd_dialog_container_third_height_port=0x7f09002f;
        public static final int nd_dialog_main_third_height_port=0x7f090030;
        public static final int nd_login_third_login_label_margin_left=0x7f090031;
        public static final int nd_login_third_login_label_margin_top=0x7f090032;
        public static final int nd_dialog_container_width_port=0x7f090033;
        public static final int nd_dialog_main_width_port=0x7f090034;
        public static final int nd_dialog_container_login_height_port=0x7f090035;
        public static final int nd_dialog_main_login_height_port=0x7f090036;
        public static final int nd_dialog_container_height_port=0x7f090039;
        public static final int nd_dialog_main_height_port=0x7f09003a;
        public static final int nd_dialog_container_third_height=0x7f090037;
        public static final int nd_dialog_main_third_height=0x7f090038;
        public static final int nd_dialog_bind_alert_container_width_port=0x7f09003b;
        public static final int nd_dialog_bind_alert_container_height_port=0x7f09003c;
        public static final int nd_dialog_bind_alert_main_width_port=0x7f09003d;
        public static final int nd_dialog_bind_alert_main_height_port=0x7f09003e;
        public static final int nd_dialog_find_pwd_container_height_port=0x7f09003f;
        public static final int nd_dialog_find_pwd_main_height_port=0x7f090040;
        public static final int nd_dialog_login_history_width_port=0x7f090041;
        public static final int nd_dialog_login_history_height_port=0x7f090042;
        public static final int nd_dialog_login_bottom_padding_left_port=0x7f090043;
        public static final int nd_dialog_login_bottom_padding_right_port=0x7f090044;
        public static final int nd_layout_login_history_margin_top_port=0x7f090045;
        public static final int nd_layout_login_history_margin_left_port=0x7f090046;
        public static final int nd_login_logo_height_port=0x7f090047;
        public static final int nd_dialog_input_box_height=0x7f09000f;
        public static final int nd_dialog_input_text=0x7f090010;
        public static final int nd_idcard_verify_height_container_port=0x7f090049;
        public static final int nd_idcard_verify_height_main_port=0x7f09004a;
        public static final int nd_idcard_verify_height=0x7f090048;
        public static final int nd_idcard_alter_height=0x7f09004b;
        public static final int nd_idcard_alter_height_port=0x7f09004c;
        public static final int nd_idcard_alter_height_main_port=0x7f09004d;
        public static final int nd_idcard_alter_width_port=0x7f09004e;
        public static final int nd_init_logo_width=0x7f09004f;
        public static final int nd_init_logo_height=0x7f090050;
        public static final int nd_init_progress_bg_width=0x7f090051;
        public static final int nd_init_loading_height=0x7f090053;
        public static final int nd_init_loading_text_size=0x7f090054;
        public static final int nd_init_loading_marin_bottom_port=0x7f090052;
        public static final int nd_init_loading_bg_padding=0x7f090055;
        public static final int nd_consumes_list_height_port=0x7f090056;
        public static final int nd_consumes_list_height_land=0x7f090058;
        public static final int nd_consumes_list_divider_height=0x7f090057;
        public static final int nd_sanrio_dialog_main_third_height_port=0x7f090059;
        public static final int nd_sanrio_box_width=0x7f09005a;
        public static final int nd_sanrio_dialog_input_box_height=0x7f09005b;
        public static final int nd_sanrio_input_line_margin_right=0x7f09005c;
        public static final int nd_sanrio_dialog_input_text=0x7f09005d;
        public static final int nd_sanrio_button_default_text_size=0x7f09005e;
        public static final int nd_sanrio_login_third_logo_width_port=0x7f09005f;
        public static final int nd_sanrio_login_third_logo_height_port=0x7f090060;
        public static final int nd_sanrio_layout_login_history_margin_top_port=0x7f090061;
        public static final int nd_sanrio_layout_login_history_margin_left_port=0x7f090062;
        public static final int nd_sanrio_dialog_login_history_width_port=0x7f090063;
        public static final int nd_sanrio_dialog_main_width_port=0x7f090064;
        public static final int nd_sanrio_dialog_main_height_port=0x7f090065;
        public static final int nd_sanrio_dialog_main_register_height_port=0x7f090066;
        public static final int nd_sanrio_dialog_find_pwd_main_height_port=0x7f090067;
        public static final int nd_sanrio_dialog_bind_alert_main_height_port=0x7f090068;
        public static final int nd_sanrio_dialog_bind_main_height_port=0x7f090069;
        public static final int nd_sanrio_idcard_alter_height_main_port=0x7f09006a;
        public static final int nd_sanrio_idcard_verify_height_main_port=0x7f09006b;
        public static final int nd_sanrio_web_dialog_padding_top=0x7f09006c;
        public static final int nd_sanrio_web_dialog_padding_left=0x7f09006d;
        public static final int nd_sanrio_web_dialog_padding_right=0x7f09006e;
        public static final int nd_sanrio_web_dialog_padding_bottom=0x7f09006f;
        public static final int nd_dialog_port_width=0x7f090070;
        public static final int nd_dialog_land_width=0x7f090071;
        public static final int nd_dialog_item_margin_land=0x7f090072;
        public static final int nd_dialog_item_margin_port=0x7f090073;
        public static final int nd_dialog_item_heigth=0x7f090074;
        public static final int nd_dialog_padding=0x7f090075;
        public static final int nd_dialog_bg_radius=0x7f090076;
        public static final int nd_dialog_titile_back_view_padding=0x7f090078;
        public static final int nd_dialog_title_back_view_size=0x7f090077;
        public static final int nd_btn_radius=0x7f09007a;
        public static final int nd_dialog_container_width=0x7f090000;
        public static final int nd_dialog_container_height=0x7f090001;
        public static final int nd_dialog_main_width=0x7f090002;
        public static final int nd_dialog_main_height=0x7f090003;
        public static final int nd_dialog_bind_alert_container_width=0x7f090004;
        public static final int nd_dialog_bind_alert_container_height=0x7f090005;
        public static final int nd_dialog_bind_alert_main_width=0x7f090006;
        public static final int nd_dialog_bind_alert_main_height=0x7f090007;
        public static final int nd_dialog_save_album_confirm_main_width=0x7f090008;
        public static final int nd_dialog_save_album_confirm_main_height=0x7f090009;
        public static final int nd_dialog_login_history_width=0x7f09000a;
        public static final int nd_dialog_login_history_height=0x7f09000b;
        public static final int nd_dialog_login_bottom_padding_left=0x7f09000c;
        public static final int nd_dialog_login_bottom_padding_right=0x7f09000d;
        public static final int nd_dialog_find_pwd_height=0x7f09000e;
        public static final int nd_dialog_login_logo_width=0x7f090011;
        public static final int nd_dialog_login_logo_height=0x7f090012;
        public static final int nd_layout_login_history_margin_top=0x7f09001b;
        public static final int nd_layout_login_history_margin_left=0x7f09001c;
        public static final int nd_account_login_history_item_height=0x7f09007b;
        public static final int nd_account_login_password_margin_top_land=0x7f09007c;
        public static final int nd_account_login_password_margin_top_port=0x7f09007d;
        public static final int nd_account_login_close_icon_size=0x7f09007e;
        public static final int nd_account_login_drop_down_size=0x7f09007f;
        public static final int nd_account_login_drop_down_padding=0x7f090080;
        public static final int nd_account_login_logo_size=0x7f090081;
        public static final int nd_ver_code_width=0x7f090082;
        public static final int nd_ver_code_height=0x7f090083;
        public static final int nd_placeholder_width_port=0x7f090084;
        public static final int nd_placeholder_width_land=0x7f090085;
        public static final int nd_dialog_content_font_size_normal=0x7f090087;
        public static final int nd_dialog_content_font_size_small=0x7f090088;
        public static final int nd_dialog_content_font_size_small_dp=0x7f090089;
        public static final int nd_dialog_content_font_tip_dp=0x7f09008a;
        public static final int nd_dialog_title_font_size=0x7f090086;
        public static final int nd_toast_text_font_size=0x7f09008b;
        public static final int nd_web_view_dialog_padding=0x7f09008c;
        public static final int nd_button_radius=0x7f09008d;
        public static final int nd_dialog_black_width=0x7f09008e;
        public static final int nd_dialog_black_height=0x7f09008f;
        public static final int nd_actionBarSize=0x7f090090;
        public static final int nd_my_size_bind_account_action_btn_padding=0x7f090094;
        public static final int nd_my_size_bind_account_action_btn_radius=0x7f090095;
        public static final int nd_my_size_bind_account_action_height=0x7f090096;
        public static final int nd_my_size_bind_account_dialog_diver=0x7f090097;
        public static final int nd_my_size_bind_account_dialog_btn_margion=0x7f090098;
        public static final int nd_my_size_bind_account_dialog_radius=0x7f090093;
        public static final int nd_my_size_bind_account_input_width=0x7f090091;
        public static final int nd_my_size_bind_account_input_height=0x7f090092;
        public static final int nd_my_size_bind_account_tip_diver=0x7f090099;
        public static final int nd_my_size_bind_account_input_padding=0x7f09009a;
        public static final int nd_my_font_bind_account_title=0x7f09009b;
        public static final int nd_my_font_bind_account_sub_title=0x7f09009c;
        public static final int nd_my_font_bind_account_action_font=0x7f09009d;
        public static final int nd_my_font_bind_account_tip_message_font=0x7f09009e;
        public static final int nd_my_font_bind_account_tip_font=0x7f09009f;
        public static final int nd_my_font_bind_account_input_font=0x7f0900a0;
    }

    public static final class drawable {
        public static final int nd_icon_phone=0x7f0200e7;
        public static final int nd_icon_lock=0x7f0200dd;
        public static final int nd_btn_send_bg_selector=0x7f020098;
        public static final int nd_btn_send_bg=0x7f020096;
        public static final int nd_btn_send_bg_pressed=0x7f020097;
        public static final int nd_btn_send_disabled_bg=0x7f020099;
        public static final int nd_dialog_bg_shape=0x7f0200b2;
        public static final int nd_login_input_bg=0x7f020118;
        public static final int nd_btn_title_back=0x7f02009b;
        public static final int nd_dialog_bg_shape_black=0x7f0200b3;
        public static final int nd_icon_share_link=0x7f0200ee;
        public static final int nd_input_base_line=0x7f0200ff;
        public static final int nd_input_base_line_error=0x7f020100;
        public static final int nd_btn_confirm_disable=0x7f02008c;
        public static final int nd_btn_confirm_normal=0x7f02008d;
        public static final int nd_btn_confirm_pressed=0x7f02008e;
        public static final int nd_btn_confirm_selector=0x7f02008f;
        public static final int nd_ty_dialog_bg=0x7f020178;
        public static final int nd_my_action_btn_confirm_disable=0x7f02011f;
        public static final int nd_my_action_btn_confirm_normal=0x7f020120;
        public static final int nd_my_action_btn_confirm_pressed=0x7f020121;
        public static final int nd_my_drawable_action_btn_confirm_selector=0x7f020122;
        public static final int nd_my_drawable_dialog_bg_shape=0x7f020123;
        public static final int nd_my_drawable_dialog_border_shape=0x7f020124;
        public static final int nd_my_drawable_dialog_progress_large=0x7f020125;
        public static final int nd_my_drawable_input_error_border=0x7f020126;
        public static final int nd_my_drawable_input_normal_border=0x7f020127;
        public static final int nd_toast_bg=0x7f020176;
    }

    public static final class id {
        public static final int nd_dialog_main=0x7f0d00de;
        public static final int nd_dialog_title=0x7f0d00df;
        public static final int nd_dialog_form=0x7f0d00e0;
        public static final int nd_layout_mobile_no=0x7f0d0108;
        public static final int nd_icon_phone_iv=0x7f0d0109;
        public static final int nd_et_mobile_no=0x7f0d00b1;
        public static final int nd_btn_send=0x7f0d010a;
        public static final int nd_icon_lock_iv=0x7f0d010c;
        public static final int nd_et_verify_code=0x7f0d010d;
        public static final int nd_layout_verify_code=0x7f0d010b;
        public static final int nd_btn_confirm=0x7f0d0100;
        public static final int nd_tv_alert_content=0x7f0d00ff;
        public static final int rl_dialog_main=0x7f0d024d;
        public static final int nd_et_invite_code=0x7f0d014e;
        public static final int gv_share=0x7f0d024e;
        public static final int nd_dialog_webview=0x7f0d01f8;
        public static final int nd_dialog_layout_extension=0x7f0d01f9;
        public static final int nd_my_lly_bind_account_user_message_form=0x7f0d01ec;
        public static final int nd_my_et_bind_account_input_account=0x7f0d01ed;
        public static final int nd_my_et_bind_account_input_password=0x7f0d01ee;
        public static final int nd_my_et_bind_account_input_confirm_password=0x7f0d01ef;
        public static final int nd_my_et_bind_account_input_name=0x7f0d01f0;
        public static final int nd_my_et_bind_account_input_id_no=0x7f0d01f1;
        public static final int nd_my_lly_bind_account_verify_code=0x7f0d01f2;
        public static final int nd_my_et_bind_account_input_verify_code=0x7f0d01f3;
        public static final int nd_my_pb_bind_account_verify_code_refreshing=0x7f0d01f4;
        public static final int nd_my_tv_bind_account_verify_code_failed=0x7f0d01f5;
        public static final int nd_my_iv_bind_account_verify_code=0x7f0d01f6;
        public static final int nd_my_btn_bind_account_action=0x7f0d01f7;
        public static final int nd_btn_dialog_title_back=0x7f0d0071;
        public static final int nd_tv_dialog_title=0x7f0d014d;
        public static final int pick_picture_total_listView=0x7f0d00f2;
        public static final int child_grid=0x7f0d00f0;
        public static final int activity_pick_picture_grid_item_image=0x7f0d00f1;
        public static final int pick_picture_total_list_item_group_image=0x7f0d00f3;
        public static final int pick_picture_total_list_item_group_title=0x7f0d00f4;
        public static final int pick_picture_total_list_item_group_count=0x7f0d00f5;
        public static final int scanner_view=0x7f0d00f6;
        public static final int nd_tv_scan_tips=0x7f0d00f7;
        public static final int nd_layout_scanner_menu_camera=0x7f0d00f8;
        public static final int iv_light=0x7f0d00f9;
        public static final int iv_ablum=0x7f0d00fa;
        public static final int nd_layout_scanner_menu_invite=0x7f0d00fc;
        public static final int iv_input_code=0x7f0d00fb;
        public static final int iv_btn_scan=0x7f0d00fd;
        public static final int toolbar=0x7f0d00ef;
        public static final int iv_back=0x7f0d0245;
        public static final int tv_toolbar_title=0x7f0d0246;
        public static final int nd_tv_toast_message=0x7f0d0267;
    }

    public static final class layout {
        public static final int nd_alert_dialog=0x7f040041;
        public static final int nd_bind_phone=0x7f040043;
        public static final int nd_dialog_title_layout=0x7f040052;
        public static final int nd_loading_layout=0x7f040063;
        public static final int nd_extension_bind_code_dialog=0x7f040055;
        public static final int nd_activity_pick_picture=0x7f04003b;
        public static final int nd_activity_pick_picture_grid_item=0x7f04003c;
        public static final int nd_activity_pick_picture_total=0x7f04003d;
        public static final int nd_activity_pick_picture_total_list_item=0x7f04003e;
        public static final int nd_activity_scanner=0x7f04003f;
        public static final int nd_scanner_toolbar=0x7f040097;
        public static final int nd_my_layout_bind_account_dialog=0x7f04007c;
        public static final int nd_my_layout_bind_xg_account=0x7f04007d;
        public static final int nd_share_dialog=0x7f04009a;
        public static final int nd_my_layout_extension=0x7f04007e;
        public static final int nd_toast_layout=0x7f0400a3;
    }

    public static final class style {
        public static final int nd_dialog_main_port=0x7f0c0000;
        public static final int nd_dialog_main_land=0x7f0c0001;
        public static final int nd_dialog_main_black=0x7f0c0002;
        public static final int nd_dialog_btn_send=0x7f0c0003;
        public static final int nd_dialog_btn_send_disabled=0x7f0c0004;
        public static final int nd_my_style_dialog_full=0x7f0c0005;
    }

    public static final class mipmap {
        public static final int nd_arrow_hover=0x7f030000;
        public static final int nd_pictures_failure=0x7f030001;
        public static final int nd_scan_line=0x7f030002;
        public static final int nduni_btn_ablum=0x7f030003;
        public static final int nduni_btn_back=0x7f030004;
        public static final int nduni_btn_input_code=0x7f030005;
        public static final int nduni_btn_light=0x7f030006;
        public static final int nduni_btn_scan=0x7f030007;
    }

    public static final class raw {
        public static final int nd_scan_beep=0x7f070002;
        public static final int share_platform_info=0x7f070005;
    }

    public static final class string {
        public static final int nd_error_arg_incorrect=0x7f080000;
        public static final int nd_error_platform_no_support=0x7f080001;
        public static final int nd_error_not_installed_wx=0x7f080002;
        public static final int nd_error_not_installed_qq=0x7f080003;
        public static final int nd_error_not_installed_weibo=0x7f080004;
        public static final int nd_share_error_failed=0x7f080005;
        public static final int nd_share_error_params_image=0x7f080006;
        public static final int nd_share_error_params_text=0x7f080007;
        public static final int nd_share_error_params_title=0x7f080008;
        public static final int nd_share_error_params_url=0x7f080009;
        public static final int nd_share_error_params_weibo_thumb=0x7f08000a;
        public static final int nd_share_error_params_qzone_thumb=0x7f08000b;
        public static final int nd_share_error_qq_share_text=0x7f08000c;
        public static final int nd_send_verifycode=0x7f08000d;
        public static final int nd_btn_bind_phone=0x7f08000f;
        public static final int nd_phone_verifycode_hint=0x7f08000e;
        public static final int nd_bind_phone_title=0x7f080010;
        public static final int nd_phone_register_title=0x7f080011;
        public static final int nd_phone_register_hint=0x7f080012;
        public static final int nd_send_timer=0x7f080013;
        public static final int nd_confirm_verifycode=0x7f080014;
        public static final int nd_send_success=0x7f080015;
        public static final int nd_phone_verifycode_invalid=0x7f080016;
        public static final int nd_sdk_error_phoneno_invalid=0x7f080017;
        public static final int nd_bind_phone_number_success=0x7f080018;
        public static final int nd_bind_account_title=0x7f080019;
        public static final int nd_bind_xg_account_screenshot_tip=0x7f08001a;
        public static final int nd_bind_xg_account_screenshot_tip_content=0x7f08001b;
        public static final int nd_bind_xg_account_screenshot_ok=0x7f08001c;
        public static final int nd_bind_xg_account_screenshot_cancel=0x7f08001d;
        public static final int nd_bind_xg_account_screenshot_success=0x7f08001e;
        public static final int nd_bind_xg_account_screenshot_failed=0x7f08001f;
        public static final int nd_bind_xg_account_account_id_null=0x7f080020;
        public static final int nd_bind_xg_account_account_name_null=0x7f080021;
        public static final int nd_bind_xg_account_account_sign_error=0x7f080022;
        public static final int nd_bind_xg_account_register_failed=0x7f080023;
        public static final int nd_bind_xg_account_data_parsed_failed=0x7f080024;
        public static final int nd_my_str_default_app_name=0x7f08002b;
        public static final int nd_my_str_bind_account_title=0x7f08002c;
        public static final int nd_my_str_bind_account_sub_title=0x7f08002d;
        public static final int nd_my_str_bing_account_hint_account=0x7f08002f;
        public static final int nd_my_str_bind_account_tip_account=0x7f08002e;
        public static final int nd_my_str_bind_account_hint_password=0x7f080031;
        public static final int nd_my_str_bind_account_tip_password=0x7f080030;
        public static final int nd_my_str_bind_account_tip_confirm_password=0x7f080032;
        public static final int nd_my_str_bind_account_hint_name=0x7f080034;
        public static final int nd_my_str_bind_account_tip_name=0x7f080033;
        public static final int nd_my_str_bind_account_hint_id_no=0x7f080036;
        public static final int nd_my_str_bind_account_tip_id_no=0x7f080035;
        public static final int nd_my_str_bind_account_hint_verify_code=0x7f080038;
        public static final int nd_my_str_bind_account_tip_verify_code=0x7f080037;
        public static final int nd_my_str_bind_account_tip_message=0x7f080039;
        public static final int nd_my_str_bind_account_tip_message_one=0x7f08003a;
        public static final int nd_my_str_bind_account_tip_message_two=0x7f08003b;
        public static final int nd_my_str_bind_account_action=0x7f08003c;
        public static final int nd_my_str_bing_account_save_album_title=0x7f08003d;
        public static final int nd_my_str_bind_account_save_album_confirm=0x7f08003e;
        public static final int nd_my_str_bind_account_save_yes=0x7f08003f;
        public static final int nd_my_str_bind_account_save_no=0x7f080040;
        public static final int nd_my_str_bind_91acount_check=0x7f080041;
        public static final int nd_my_str_bind_password_check=0x7f080042;
        public static final int nd_my_str_bind_confirm_password_check=0x7f080043;
        public static final int nd_my_str_bind_name_check=0x7f080044;
        public static final int nd_my_str_bind_id_no_check=0x7f080045;
        public static final int nd_my_str_bind_verify_code_check=0x7f080046;
        public static final int nd_my_str_verify_code_description=0x7f080048;
        public static final int nd_my_str_bind_verify_code_load_failed=0x7f080047;
        public static final int nd_my_str_inner_req_error_10001=0x7f080049;
        public static final int nd_my_str_inner_req_error_10003=0x7f08004a;
        public static final int nd_my_str_inner_req_error_20004=0x7f08004b;
        public static final int nd_my_str_inner_req_error_20005=0x7f08004c;
        public static final int nd_my_str_inner_req_error_20006=0x7f08004d;
        public static final int nd_my_str_inner_req_error_20007=0x7f08004e;
        public static final int nd_my_str_inner_req_error_11007=0x7f08004f;
        public static final int nd_my_str_inner_req_error_11009=0x7f080050;
        public static final int nd_my_str_inner_req_error_11010=0x7f080051;
        public static final int nd_my_str_inner_req_error_20185=0x7f080052;
        public static final int nd_my_str_inner_req_error_20240=0x7f080053;
        public static final int nd_my_str_inner_req_error_20241=0x7f080054;
        public static final int nd_my_str_inner_req_error_20183=0x7f080055;
        public static final int nd_my_str_inner_req_error_20054=0x7f080056;
        public static final int nd_my_str_inner_req_error_20082=0x7f080057;
        public static final int nd_my_str_inner_req_error_20089=0x7f080058;
        public static final int nd_my_str_inner_req_error_20090=0x7f080059;
        public static final int nd_my_str_inner_req_error_20091=0x7f08005a;
        public static final int nd_my_str_inner_req_error_20092=0x7f08005b;
        public static final int nd_my_str_inner_req_error_20093=0x7f08005c;
        public static final int nd_my_str_inner_req_error_20051=0x7f08005d;
        public static final int nd_my_str_inner_req_error_20052=0x7f08005e;
        public static final int nd_my_str_inner_req_error_20053=0x7f08005f;
        public static final int nd_my_str_inner_req_error_20095=0x7f080063;
        public static final int nd_my_str_inner_req_error_20101=0x7f080061;
        public static final int nd_my_str_inner_req_error_20102=0x7f080060;
        public static final int nd_my_str_inner_req_error_20103=0x7f080062;
        public static final int nd_my_str_inner_req_error_20104=0x7f080064;
        public static final int nd_my_str_inner_req_error_20105=0x7f080065;
        public static final int nd_my_str_inner_req_error_20096=0x7f080066;
        public static final int nd_my_str_inner_req_error_20097=0x7f080067;
        public static final int nd_my_str_inner_req_error_20098=0x7f080068;
        public static final int nd_my_str_inner_req_error_20099=0x7f080069;
        public static final int nd_my_str_request_connect_fail=0x7f08006a;
        public static final int nd_my_str_net_work_error=0x7f08006b;
        public static final int nduni_share_to_tip=0x7f080025;
        public static final int nduni_download_error_failed=0x7f080027;
        public static final int nduni_share_copy_link=0x7f080026;
        public static final int nduni_share_error_cancel=0x7f080028;
        public static final int nduni_share_success=0x7f080029;
        public static final int nduni_btn_confirm=0x7f08002a;
        public static final int nduni_scan_title=0x7f080072;
        public static final int nduni_ablum=0x7f08006e;
        public static final int nduni_invite_code_label=0x7f08006f;
        public static final int nduni_input_invite_code=0x7f080070;
        public static final int nduni_input_invite_code_hint=0x7f080071;
        public static final int nduni_btn_scan=0x7f080074;
        public static final int nduni_extension_title=0x7f080073;
        public static final int nduni_scan_tips=0x7f08006c;
        public static final int nduni_open_light=0x7f08006d;
    }

    public static final class integer {
        public static final int und_verify_code_max_length=0x7f0a0001;
        public static final int nd_phone_max_length=0x7f0a0000;
        public static final int nd_my_int_input_tip_scale=0x7f0a0002;
        public static final int nd_my_int_input_edit_scale=0x7f0a0003;
        public static final int nd_my_int_account_max_leght=0x7f0a0004;
        public static final int nd_my_int_password_max_leght=0x7f0a0005;
        public static final int nd_my_int_verify_code_max_leght=0x7f0a0006;
    }

    public static final class styleable {
        public static final int[] crLayout={ 0x7f010000, 0x7f010001, 0x7f010002, 
        0x7f010003, 0x7f010004, 0x7f010005
        };
        /** 装load的View
         */
        public static final int crLayout_load_layout=0;
        /** 上拉,下拉以及释放的自定义文字
         */
        public static final int crLayout_load_text=1;
        public static final int crLayout_load_indeterminate_drawable=2;
        /** 完成的自定义文字
         */
        public static final int crLayout_load_completed_text=3;
        public static final int crLayout_load_animator=4;
        /** 空页面显示的自定义文字
         */
        public static final int crLayout_empty_text=5;
    }
}
