/*
 * Opens a Facebook group for the signed-in player when the "openFbGroup" message arrives. The work
 * runs through nested asynchronous callbacks: it checks for a group id and a signed-in user, asks
 * the SDK for the player's bound third-party platforms, optionally requires a Facebook binding,
 * then opens the group in the Facebook app or, if that app is missing, offers its store page after
 * a confirmation dialog. Outcomes go to the optional caller callback as UnionStateCode values, and
 * problems the player must act on also show a toast. No state is kept between calls.
 */
package com.nd.union.component.facebook.groups;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.component.IComponent;
import com.nd.union.model.UnionStateCode;
import com.nd.union.util.UnionTool;
import com.nd.union.view.UnionToast;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookGroupsComponent implements IComponent {

    private static final String TAG = "FacebookAdsComponent";

    @Override
    public <T> boolean sendMessage(Context context, String type, Bundle bundle, UnionCallback<T> callback) {
        // The type must be non-null, because a switch on a null String throws. Only "openFbGroup"
        // is handled; the callback is cast to UnionCallback<String> unchecked, and false is
        // returned in all cases.
        switch (type) {
            case "openFbGroup":
                openFbGroup(context, bundle, (UnionCallback<String>) callback);
                break;
            default:
                break;
        }
        return false;
    }

    private void openFbGroup(final Context context, Bundle bundle, final UnionCallback<String> callback) {
        final String groupId = bundle.getString("groupId");
        // bindFb defaults to true when the key is absent, so by default the group opens only for
        // accounts that have a Facebook binding.
        final boolean bindFb = bundle.getBoolean("bindFb", true);
        // A missing or empty group id ends the flow before any SDK call, with a toast and
        // PARAM_INVALID.
        if (TextUtils.isEmpty(groupId)) {
            UnionToast.showToast(context, R.string.nd_uin_group_id_require);
            if (callback != null) {
                callback.callback(UnionStateCode.PARAM_INVALID, null);
            }
            return;
        }

        // The bound-platform lookup is made only when user info is present. A null value is
        // treated as not signed in.
        if (UnionGameSDK.getUserInfo() != null) {
            UnionGameSDK.extraAction(context, new Intent("GET_HAS_BIND_THIRD_PLATFORM_LIST"), new UnionCallback<String>() {
                @Override
                public void callback(int code, String thirdPlatforms) {
                    if (code == UnionStateCode.SUCCESS) {
                        // With bindFb false the binding check is skipped. With it true,
                        // isHasBindFb must find a Facebook entry in the returned list.
                        if (bindFb ? isHasBindFb(thirdPlatforms) : true) {
                            if (UnionTool.isPkgInstalled(context, "com.facebook.katana")) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("fb://group/" + groupId));
                                    context.startActivity(intent);
                                    if (callback != null) {
                                        callback.callback(UnionStateCode.SUCCESS, null);
                                    }
                                } catch (Exception e) {
                                    UnionToast.showToast(context, R.string.nd_uin_not_run_facebook);
                                    if (callback != null) {
                                        callback.callback(UnionStateCode.PARAM_INVALID, null);
                                    }
                                }
                            } else {
                                // Without the app, the player is asked to confirm before the flow
                                // leaves the game for a store page. The dialog strings come from
                                // this module's resources.
                                Bundle data = new Bundle();
                                data.putString("content", context.getString(R.string.nd_uin_not_install_facebook_content));
                                data.putString("cancelText", context.getString(R.string.nd_uin_cancel));
                                data.putString("confirmText", context.getString(R.string.nd_uin_confirm));
                                UnionGameSDK.sendMessage(context, "show_confirm_dialog", data, new UnionCallback<String>() {
                                    @Override
                                    public void callback(int code, String result) {
                                        // A confirmed dialog tries the Play Store app first, by
                                        // pinning its package, then a browser URL for the same
                                        // listing. Each intent is checked with resolveActivity, so
                                        // startActivity runs only when some activity can handle
                                        // it.
                                        if (code == UnionStateCode.SUCCESS) {
                                            try {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(Uri.parse("market://details?id=com.facebook.katana"));
                                                intent.setPackage("com.android.vending");
                                                if (intent.resolveActivity(context.getPackageManager()) != null) {
                                                    context.startActivity(intent);
                                                    if (callback != null) {
                                                        // INSTALL_THIRD_PLATFORM_FB means a store page was
                                                        // opened, not that Facebook is now installed.
                                                        callback.callback(UnionStateCode.INSTALL_THIRD_PLATFORM_FB, null);
                                                    }
                                                } else {
                                                    Intent webIntent = new Intent(Intent.ACTION_VIEW);
                                                    webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana"));
                                                    if (webIntent.resolveActivity(context.getPackageManager()) != null) {
                                                        context.startActivity(webIntent);
                                                        if (callback != null) {
                                                            callback.callback(UnionStateCode.INSTALL_THIRD_PLATFORM_FB, null);
                                                        }
                                                    } else {
                                                        // When neither the store app nor a browser can
                                                        // handle the listing, PARAM_INVALID is reported.
                                                        if (callback != null) {
                                                            callback.callback(UnionStateCode.PARAM_INVALID, null);
                                                        }
                                                    }
                                                }
                                            } catch (ActivityNotFoundException e) {
                                                if (callback != null) {
                                                    callback.callback(UnionStateCode.PARAM_INVALID, null);
                                                }
                                            }
                                        } else {
                                            if (callback != null) {
                                                // Dismissing the install dialog reports CANCEL.
                                                callback.callback(UnionStateCode.CANCEL, null);
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            // When a binding is required but absent, the dialog only asks.
                            // Confirming reports BIND_THIRD_PLATFORM_FB, and this method performs
                            // no binding itself; dismissing reports CANCEL.
                            Bundle data = new Bundle();
                            data.putString("content", context.getString(R.string.nd_uin_not_bind_facebook_content));
                            data.putString("cancelText", context.getString(R.string.nd_uin_cancel));
                            data.putString("confirmText", context.getString(R.string.nd_uin_confirm));
                            UnionGameSDK.sendMessage(context, "show_confirm_dialog", data, new UnionCallback<String>() {
                                @Override
                                public void callback(int code, String result) {
                                    if (code == UnionStateCode.SUCCESS) {
                                        if (callback != null) {
                                            callback.callback(UnionStateCode.BIND_THIRD_PLATFORM_FB, null);
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.callback(UnionStateCode.CANCEL, null);
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        // On a failed lookup, the returned string is treated as an error message
                        // and shown only when non-empty; the caller receives COMMON_FAILED.
                        if (!TextUtils.isEmpty(thirdPlatforms)) {
                            UnionToast.showToast(context, thirdPlatforms);
                        }
                        if (callback != null) {
                            callback.callback(UnionStateCode.COMMON_FAILED, null);
                        }
                    }
                }
            });
        } else {
            // Not signed in: a toast and PARAM_INVALID, with no SDK request made.
            UnionToast.showToast(context, R.string.nd_uin_not_login);
            if (callback != null) {
                callback.callback(UnionStateCode.PARAM_INVALID, null);
            }
        }
    }

    /**
     * Parses the list as a JSON array and returns true at the first element whose thirdType is 1;
     * optInt gives 0 for a missing field. An empty array, a parse error, or a non-object element
     * reached before a match all yield false. For example, [{"thirdType":2},{"thirdType":1}]
     * returns true at the second element.
     */
    private boolean isHasBindFb(String thirdPlatforms) {
        try {
            JSONArray jsonArray = new JSONArray(thirdPlatforms);
            if (jsonArray.length() == 0) return false;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int thirdType = jsonObject.optInt("thirdType");
                if (thirdType == 1) return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
