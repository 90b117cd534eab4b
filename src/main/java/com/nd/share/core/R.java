package com.nd.share.core;

public final class R {
    public static final class string {
        public static final int nd_error_arg_incorrect = 2131230720;
        public static final int nd_error_not_installed_qq = 2131230723;
        public static final int nd_error_not_installed_weibo = 2131230724;
        public static final int nd_error_not_installed_wx = 2131230722;
        public static final int nd_error_platform_no_support = 2131230721;
        public static final int nd_share_error_failed = 2131230725;
        public static final int nd_share_error_params_image = 2131230726;
        public static final int nd_share_error_params_qzone_thumb = 2131230731;
        public static final int nd_share_error_params_text = 2131230727;
        public static final int nd_share_error_params_title = 2131230728;
        public static final int nd_share_error_params_url = 2131230729;
        public static final int nd_share_error_params_weibo_thumb = 2131230730;
        public static final int nd_share_error_qq_share_text = 2131230732;

        public string() {
        }
    }

    public static final class raw {
        public static final int share_platform_info = 2131165189;

        public raw() {
        }
    }
}
