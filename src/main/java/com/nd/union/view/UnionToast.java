/*
 * Shows short toasts with a custom inflated layout; the resource overload resolves its string and
 * then takes the same path, so an empty resource string shows nothing.
 */
package com.nd.union.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.union.R;

/**
 * 统一SDK的提示框：nd_union_toast_layout中的nd_union_text显示文字
 */
public class UnionToast {

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * @param text 提示文字；为空时不显示
     */
    public static void showToast(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.nd_union_toast_layout, null);
        ((TextView) view.findViewById(R.id.nd_union_text)).setText(text);
        // The toast is tied to the application context, while the layout is inflated from the
        // given context.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
