package com.nd.union.component.gme;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int nd_union_dialog_loading = 0x7f06011b;
        public static final int nd_union_loading_bg = 0x7f06011c;
        public static final int nd_union_toast_bg = 0x7f06011d;

        private drawable() {}
    }

    public static final class id {
        public static final int dialog_loading_view = 0x7f070070;
        public static final int nd_union_text = 0x7f0700f6;
        public static final int progressBar1 = 0x7f07010e;

        private id() {}
    }

    public static final class layout {
        public static final int nd_union_dialog_loading = 0x7f0a0048;
        public static final int nd_union_toast_layout = 0x7f0a0049;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ni_union_dialog_loading_img = 0x7f0b0000;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 0x7f0d001b;
        public static final int nd_union_error_account_id_incorrect = 0x7f0d011c;
        public static final int nd_union_error_common = 0x7f0d011d;
        public static final int nd_union_error_create_order = 0x7f0d011e;
        public static final int nd_union_error_pay_fail = 0x7f0d011f;
        public static final int nd_union_net_error = 0x7f0d0120;

        private string() {}
    }

    public static final class style {
        public static final int nd_union_dialog_style = 0x7f0e017d;

        private style() {}
    }
}
