package com.nd.overseas.third.share;

import android.content.Context;

import com.nd.overseas.r.Res;

/**
 * The error codes of a share and the text shown for them.
 */
public class ShareError {

    /** No share SDK is configured for the platform. */
    public static final int NOT_SUPPORTED = 1;

    public static String getErrorDesc(Context context, int errorCode) {
        // The code is passed as a format argument; a string without a placeholder ignores it.
        return context.getString(errorCode == NOT_SUPPORTED ? Res.string.nd_share_not_supported
                : Res.string.nd_share_failed, errorCode);
    }
}
