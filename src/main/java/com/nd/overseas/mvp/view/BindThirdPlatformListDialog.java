package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.nd.overseas.core.SdkController;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.third.login.entity.Platform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platforms the user can bind. A bind reports 105 with {"thirdType", "activityReceipt"}
 * (the receipt the server gave for the game's activityExtra); closing reports -12. The query
 * button opens the game's page (url) with its gameParam, with the gift icon of the config.
 */
public class BindThirdPlatformListDialog extends BaseDialog {

    public BindThirdPlatformListDialog(final Activity activity, final String url, final String gameParam,
            String activityExtra, final NdCallbackListener listener) {
        super(activity, Res.layout.nd_dialog_bind_third_platform_list);
        ThirdPlatformButtons.addBindButtons(activity, findViewById(Res.id.nd_platforms),
                activityExtra, new ThirdPlatformButtons.OnBound() {
                    @Override
                    public void onBound(Platform platform, String activityReceipt) {
                        closeDialog();
                        // listener is used without a null check here, so it must not be null.
                        listener.callback(105, result(platform, activityReceipt));
                    }
                });
        setQueryButton(this, url, gameParam);
        setCloseButton(true, listener);
    }

    /**
     * The result of a bind or verify: {"thirdType", "activityReceipt"} as text.
     */
    static String result(Platform platform, String activityReceipt) {
        try {
            // For example {"thirdType":<platform code>,"activityReceipt":"r1"}. A null receipt
            // leaves that key out.
            return new JSONObject().put("thirdType", platform.getCode()).put("activityReceipt", activityReceipt)
                    .toString();
        } catch (JSONException e) {
            // On failure the result is an empty string, not null.
            return "";
        }
    }

    /**
     * The query button opens the game's page with its gameParam; the config's gift icon follows it.
     */
    static void setQueryButton(final BaseDialog dialog, final String url, final String gameParam) {
        // The button shows whenever url is not null, even for an empty url.
        dialog.setClick(Res.id.nd_btn_query, url != null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkController.getInstance().openWebToken(dialog.getActivityContext(), url, gameParam, null);
            }
        });
        int giftRes = SdkController.getInstance().getAppInfo().getBindPlatformGiftRes();
        ImageView gift = dialog.findViewById(Res.id.nd_iv_gift);
        // A resource id of 0 means the config has no icon. The icon hides even when the query
        // button shows.
        gift.setVisibility(giftRes != 0 ? View.VISIBLE : View.GONE);
        if (giftRes != 0) {
            gift.setImageResource(giftRes);
        }
    }
}
