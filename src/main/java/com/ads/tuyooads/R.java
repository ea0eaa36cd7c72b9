package com.ads.tuyooads;

/**
 * 项目中的资源文件引用
 *
 */
public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131230752;
        private string() {
        }
    }

    public static final class id {
        public static final int content = 2131034148;
        public static final int image = 2131034184;
        public static final int left = 2131034196;
        public static final int right = 2131034302;
        public static final int title = 2131034323;

        private id() {
        }
    }
}
