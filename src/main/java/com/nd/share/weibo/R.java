package com.nd.share.weibo;

public final class R {
	public static final class drawable {
		public static final int nd_icon_share_sina = 0x7f0200f1;
	}
	
	public static final class raw {
        public static final int share_platform_info                 = 0x7f070005;
	}

	public static final class string {
        public static final int nd_error_arg_incorrect              = 0x7f080000;
        public static final int nd_error_platform_no_support        = 0x7f080001;
        public static final int nd_error_not_installed_wx           = 0x7f080002;
        public static final int nd_error_not_installed_qq           = 0x7f080003;
        public static final int nd_error_not_installed_weibo        = 0x7f080004;
        public static final int nd_share_error_failed               = 0x7f080005;
        public static final int nd_share_error_params_image         = 0x7f080006;
        public static final int nd_share_error_params_text          = 0x7f080007;
        public static final int nd_share_error_params_title         = 0x7f080008;
        public static final int nd_share_error_params_url           = 0x7f080009;
        public static final int nd_share_error_params_weibo_thumb   = 0x7f08000a;
        public static final int nd_share_error_params_qzone_thumb   = 0x7f08000b;
        public static final int nd_share_error_qq_share_text        = 0x7f08000c;
	}
}
