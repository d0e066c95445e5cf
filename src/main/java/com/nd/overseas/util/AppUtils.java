package com.nd.overseas.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.overseas.history.AccountStore;
import com.nd.overseas.history.LoginAccount;

/**
 * The SDK's saved settings on this device.
 */
public class AppUtils {

    /**
     * Every key here lives in this preferences file; renaming it loses all saved values.
     */
    private static final String PREFS = "nd_overseas_sdk";

    public static void saveLanguage(Context context, String language) {
        // apply writes in the background; reads in this process see the value at once.
        prefs(context).edit().putString("language", language).apply();
    }

    /**
     * The saved NdLanguage name, or "" when none is saved.
     */
    public static String getLanguage(Context context) {
        return prefs(context).getString("language", "");
    }

    public static void saveUserName(Context context, String userName) {
        prefs(context).edit().putString("userName", userName).apply();
    }

    /**
     * The name of the last saved guest login, or "" when there is none.
     */
    public static String getLastGuestId(Context context) {
        // The first type-0 account in the order AccountStore returns is taken.
        for (LoginAccount account : AccountStore.getAccounts(context)) {
            if (account.getType() == 0) {
                return account.getName();
            }
        }
        return "";
    }

    public static boolean isChinaCheckEnabled(Context context) {
        // False when the key was never written.
        return prefs(context).getBoolean("chinaCheck", false);
    }

    /**
     * True until the guest login has asked for the storage permission once.
     */
    public static boolean needsStorePermission(Context context) {
        return prefs(context).getBoolean("needsStorePermission", true);
    }

    public static void markPermissionRequested(Context context, boolean needsStorePermission) {
        // Pass false once the guest login has asked; true makes it ask again.
        prefs(context).edit().putBoolean("needsStorePermission", needsStorePermission).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
