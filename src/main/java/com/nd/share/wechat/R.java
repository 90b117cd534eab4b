package com.nd.share.wechat;

public final class R {
    public static final class drawable {
        public static final int nd_icon_share_wechat = 2130837746;
        public static final int nd_icon_share_wxcircle = 2130837747;
    }

    public static final class string {
        /**
         * 参数不正确
         */
        public static final int nd_error_arg_incorrect = 2131230720;
        /**
         * 平台暂时不支持
         */
        public static final int nd_error_platform_no_support = 2131230721;
        /**
         * 未安装微信
         */
        public static final int nd_error_not_installed_wx = 2131230722;
        /**
         * 未安装QQ
         */
        public static final int nd_error_not_installed_qq = 2131230723;
        /**
         * 未安装微博
         */
        public static final int nd_error_not_installed_weibo = 2131230724;
        /**
         * 分享失败,请检测网络是否正常
         */
        public static final int nd_share_error_failed = 2131230725;
        /**
         * 图片信息错误
         */
        public static final int nd_share_error_params_image = 2131230726;
        /**
         * 分享文本不能为空
         */
        public static final int nd_share_error_params_text = 2131230727;
        /**
         * title信息错误
         */
        public static final int nd_share_error_params_title = 2131230728;
        /**
         * url为空或者错误
         */
        public static final int nd_share_error_params_url = 2131230729;
        /**
         * weibo迷你化缩略图信息错误
         */
        public static final int nd_share_error_params_weibo_thumb = 2131230730;
        /**
         * QQ空间缩略图信息错误
         */
        public static final int nd_share_error_params_qzone_thumb = 2131230731;
        /**
         * 分享QQ,QQ空间不能仅仅只有文字信息
         */
        public static final int nd_share_error_qq_share_text = 2131230732;
    }

    public static final class raw {
        public static final int share_platform_info = 2131165189;
    }
}
