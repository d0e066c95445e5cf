package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.overseas.r.Res;
import com.nd.overseas.util.WebViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A web page of the game in the SDK's frame: the URL (with its web token) is loaded after the
 * extra data's cookies (a JSON object) are set for it. Links stay in the frame.
 */
public class WebTokenDialog extends BaseDialog {

    public WebTokenDialog(Activity activity, String url, String extraData) {
        super(activity, Res.layout.nd_dialog_web_token);
        WebView webView = findViewById(Res.id.nd_web);
        WebViewUtil.disableFileAccess(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links in this view.
        webView.setWebViewClient(new WebViewClient());
        // Empty extra data sets no cookies; extra data that isn't a JSON object is logged, and the
        // page loads without them.
        if (!TextUtils.isEmpty(extraData)) {
            try {
                JSONObject cookies = new JSONObject(extraData);
                Map<String, String> cookieMap = new HashMap<>();
                for (Iterator<String> keys = cookies.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Every value is taken as its string form.
                    cookieMap.put(key, cookies.optString(key));
                }
                // Cookies are set before the URL loads, so the first request carries them.
                WebViewUtil.syncCookies(activity, url, cookieMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        webView.loadUrl(url);
        setClick(Res.id.nd_close, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
    }
}
