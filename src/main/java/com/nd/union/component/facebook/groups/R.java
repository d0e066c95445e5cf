package com.nd.union.component.facebook.groups;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int nd_union_dialog_loading = 2131099931;
        public static final int nd_union_loading_bg = 2131099932;
        public static final int nd_union_toast_bg = 2131099933;

        private drawable() {
        }
    }

    public static final class id {
        public static final int dialog_loading_view = 2131165296;
        public static final int nd_union_text = 2131165430;
        public static final int progressBar1 = 2131165454;

        private id() {
        }
    }

    public static final class layout {
        public static final int nd_union_dialog_loading = 2131361864;
        public static final int nd_union_toast_layout = 2131361865;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ni_union_dialog_loading_img = 2131427328;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131558427;
        public static final int nd_uin_cancel = 2131558672;
        public static final int nd_uin_confirm = 2131558673;
        public static final int nd_uin_group_id_require = 2131558675;
        public static final int nd_uin_not_bind_facebook_content = 2131558676;
        public static final int nd_uin_not_install_facebook_content = 2131558677;
        public static final int nd_uin_not_login = 2131558678;
        public static final int nd_uin_not_run_facebook = 2131558679;
        public static final int nd_union_error_account_id_incorrect = 2131558684;
        public static final int nd_union_error_common = 2131558685;
        public static final int nd_union_error_create_order = 2131558686;
        public static final int nd_union_error_pay_fail = 2131558687;
        public static final int nd_union_net_error = 2131558688;

        private string() {
        }
    }

    public static final class style {
        public static final int nd_union_dialog_style = 2131624317;

        private style() {
        }
    }
}
