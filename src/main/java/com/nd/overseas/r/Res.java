package com.nd.overseas.r;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

/**
 * The SDK's resource ids. init looks each field up by its name in the app's resources, under its
 * class's name as the type; a name the app lacks stays 0.
 */
public final class Res {

    public static final class string {
        public static int nd_account_check;
        public static int nd_account_password_save_to_album;
        public static int nd_alert_bind_mail_cancel_tip;
        public static int nd_alert_bind_mail_confirm_tip;
        public static int nd_alert_bind_mail_content;
        public static int nd_alert_default_cancel_tip;
        public static int nd_alert_default_confirm_tip;
        public static int nd_alert_pay_content;
        public static int nd_alert_tourist_password_error_guide_content_tip;
        public static int nd_alert_tourist_password_error_guide_create_new_tip;
        public static int nd_alert_tourist_password_error_guide_ok_tip;
        public static int nd_btn_tip_confirm_delete;
        public static int nd_can_no_bind;
        public static int nd_cancel;
        public static int nd_change_login_account_content;
        public static int nd_confirm;
        public static int nd_customer_post_profile_closed;
        public static int nd_error_cancel;
        public static int nd_error_login_failed;
        public static int nd_error_pay_with_guest;
        public static int nd_error_pay_without_login;
        public static int nd_get_fb_profile_exception;
        public static int nd_geuest_login_fail_result;
        public static int nd_guest_account_info_title;
        public static int nd_guest_login_fail_msg;
        public static int nd_guest_login_reminder;
        public static int nd_guest_store_permission_msg;
        public static int nd_link_account;
        public static int nd_message_delete_login_record;
        public static int nd_net_error;
        public static int nd_no_bind_facebook;
        public static int nd_password_null;
        public static int nd_pay_bind;
        public static int nd_pay_continue;
        public static int nd_pay_later_bind;
        public static int nd_success_login;
        public static int nd_third_login_timeout_guest_login;
        public static int nd_third_login_timeout_guide;
        public static int nd_third_login_timeout_try_again;
    }

    public static final class id {
        public static int nd_btn_get_fb_profile;
        public static int nd_tv_confirm_btn_cancel;
    }

    public static final class layout {
        public static int nd_dialog_profile_photo_method;
    }

    public static final class style {
        public static int nd_bottom_dialog;
    }

    public static final class raw {
        public static int third_platform_info;
    }

    public static void init(Context context) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        for (Class<?> type : Res.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                try {
                    field.setInt(null, resources.getIdentifier(field.getName(), type.getSimpleName(), packageName));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
