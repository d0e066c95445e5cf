package com.nd.overseas.r;

import android.content.Context;
import android.text.TextUtils;

/**
 * The SDK's theme: the style that the config's "theme" names, looked up in the app's resources at
 * init; 0 when there is none.
 */
public final class ThemeRes {

    public static int style;

    public static void init(Context context, String theme) {
        // getIdentifier returns 0 for a name the app does not define, so style stays 0 then.
        style = TextUtils.isEmpty(theme) ? 0
                : context.getResources().getIdentifier(theme, "style", context.getPackageName());
    }
}
