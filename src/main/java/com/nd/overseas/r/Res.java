/*
 * Holds the SDK's resource ids as mutable static ints, so the SDK code does not depend on the
 * app's generated R class. init fills these ints by reflection from the host app's resources.
 * Until init runs, every field is 0, so it has to be called with the app's context before any
 * dialog uses a layout, id or string from here.
 */
package com.nd.overseas.r;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

/**
 * The SDK's resource ids. init looks each field up by its name in the app's resources, under its
 * class's name as the type; a name the app lacks stays 0.
 */
public final class Res {

    /**
     * The class's simple name, string, is the resource type. Each field name must match a string
     * resource of the app exactly; nd_net_error, for example, is looked up as string/nd_net_error.
     */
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
        public static int nd_bind_platform;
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
        public static int nd_login_with_platform;
        public static int nd_message_delete_login_record;
        public static int nd_net_error;
        public static int nd_no_bind_facebook;
        public static int nd_password_null;
        public static int nd_pay_bind;
        public static int nd_pay_continue;
        public static int nd_pay_later_bind;
        public static int nd_platform_bound;
        public static int nd_platform_unavailable;
        public static int nd_screenshot_account;
        public static int nd_screenshot_password;
        public static int nd_share_failed;
        public static int nd_share_not_supported;
        public static int nd_success_login;
        public static int nd_third_login_timeout_guest_login;
        public static int nd_third_login_timeout_guide;
        public static int nd_third_login_timeout_try_again;
    }

    /**
     * Looked up under the type id: the view ids found in the SDK's dialog layouts.
     */
    public static final class id {
        public static int nd_account_list;
        public static int nd_account_panel;
        public static int nd_auto_login;
        public static int nd_btn_bind_mail;
        public static int nd_btn_cancel;
        public static int nd_btn_confirm;
        public static int nd_btn_forget;
        public static int nd_btn_get_fb_profile;
        public static int nd_btn_guest;
        public static int nd_btn_login;
        public static int nd_btn_other;
        public static int nd_btn_query;
        public static int nd_btn_register;
        public static int nd_btn_switch;
        public static int nd_btn_third;
        public static int nd_btn_unbind;
        public static int nd_btn_verify;
        public static int nd_close;
        public static int nd_content;
        public static int nd_et_account;
        public static int nd_et_password;
        public static int nd_iv_gift;
        public static int nd_platforms;
        public static int nd_title;
        public static int nd_tv_account;
        public static int nd_tv_confirm_btn_cancel;
        public static int nd_tv_password;
        public static int nd_web;
    }

    /**
     * Looked up under the type layout: the layouts passed to the BaseDialog constructors.
     */
    public static final class layout {
        public static int nd_dialog_alert;
        public static int nd_dialog_bind_third_platform_list;
        public static int nd_dialog_confirm;
        public static int nd_dialog_fast_login_list;
        public static int nd_dialog_guest_login_with_account;
        public static int nd_dialog_loading;
        public static int nd_dialog_login;
        public static int nd_dialog_profile_photo_method;
        public static int nd_dialog_register;
        public static int nd_dialog_screenshot_user_info;
        public static int nd_dialog_third_bind_info;
        public static int nd_dialog_third_login;
        public static int nd_dialog_user_center;
        public static int nd_dialog_web_token;
    }

    /**
     * Looked up under the type style.
     */
    public static final class style {
        public static int nd_bottom_dialog;
    }

    /**
     * Looked up under the type raw.
     */
    public static final class raw {
        public static int third_platform_info;
    }

    /**
     * Walks every nested class of Res and every field in each, so a new nested class named after a
     * resource type, or a new field named after a resource, is picked up without changing this
     * method.
     */
    public static void init(Context context) {
        Resources resources = context.getResources();
        // Names are resolved in the app's own package, so the SDK's resources must be present
        // there under these exact names.
        String packageName = context.getPackageName();
        for (Class<?> type : Res.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                try {
                    // The fields are static, so the target is null. getIdentifier returns 0 for a
                    // name it cannot find, which leaves that id as 0 instead of failing.
                    field.setInt(null, resources.getIdentifier(field.getName(), type.getSimpleName(), packageName));
                } catch (IllegalAccessException e) {
                    // An inaccessible field is logged and skipped, and the remaining fields are
                    // still filled.
                    e.printStackTrace();
                }
            }
        }
    }
}
