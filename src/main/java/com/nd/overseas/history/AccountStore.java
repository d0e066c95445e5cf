/*
 * Keeps the saved logins in one private preferences entry, as a JSON array of objects with name,
 * password, type and lastLoginTime, and builds LoginAccount objects from it on each read. Every
 * public method reads the whole array again through read, and every write replaces the whole
 * string, so nothing is cached between calls. saveAccount first removes any entry with the same
 * name and then appends, so names stay unique. getAccounts sorts by time and does not rely on the
 * array's order.
 */
package com.nd.overseas.history;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The saved logins, kept as a JSON array in the SDK's preferences.
 */
public class AccountStore {

    private static final String PREFS = "nd_login_history";
    private static final String KEY_ACCOUNTS = "accounts";

    /**
     * A new list each call, the last logged in first.
     */
    public static List<LoginAccount> getAccounts(Context context) {
        List<LoginAccount> accounts = new ArrayList<>();
        JSONArray array = read(context);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped. Missing fields come back from the opt
            // getters as empty text, 0 or 0L.
            if (item != null) {
                accounts.add(new LoginAccount(item.optString("name"), item.optString("password"),
                        item.optInt("type"), item.optLong("lastLoginTime")));
            }
        }
        Collections.sort(accounts, new Comparator<LoginAccount>() {
            @Override
            public int compare(LoginAccount lhs, LoginAccount rhs) {
                // The arguments are swapped to sort newest first: times 100, 300, 200 come out as
                // 300, 200, 100. The sort is stable, so equal times keep their array order.
                return Long.compare(rhs.getLastLoginTime(), lhs.getLastLoginTime());
            }
        });
        return accounts;
    }

    /**
     * Null when no login is saved.
     */
    public static LoginAccount getLastAccount(Context context) {
        List<LoginAccount> accounts = getAccounts(context);
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    /**
     * Saves a login, replacing the saved one of the same name.
     */
    public static void saveAccount(Context context, LoginAccount account) {
        // The removal is applied before the read below, and apply updates the in-memory
        // preferences at once, so the array read next already lacks the old entry.
        removeAccount(context, account.getName());
        JSONArray array = read(context);
        try {
            array.put(new JSONObject().put("name", account.getName()).put("password", account.getPassword())
                    .put("type", account.getType()).put("lastLoginTime", account.getLastLoginTime()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs(context).edit().putString(KEY_ACCOUNTS, array.toString()).apply();
    }

    public static void removeAccount(Context context, String name) {
        JSONArray array = read(context);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // optString gives empty text for a missing name, so a nameless entry is dropped only
            // when name is empty; a null name keeps every entry.
            if (item != null && !item.optString("name").equals(name)) {
                kept.put(item);
            }
        }
        prefs(context).edit().putString(KEY_ACCOUNTS, kept.toString()).apply();
    }

    private static JSONArray read(Context context) {
        try {
            // Stored text that is not a JSON array gives an empty array, so readers see no
            // accounts and the next write replaces it.
            return new JSONArray(prefs(context).getString(KEY_ACCOUNTS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
