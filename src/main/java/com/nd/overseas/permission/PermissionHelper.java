package com.nd.overseas.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.nd.overseas.widget.NdToast;

import java.util.Collections;
import java.util.List;

/**
 * The storage permission that the guest screenshot needs. A request runs through a headless
 * fragment of the activity, which receives the system's answer.
 */
public class PermissionHelper {

    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public interface PermissionCallback {
        void onResult(List<PermissionItem> permissions);
    }

    public static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The context must be an Activity. When the user refuses and showSettingTip is set, the
     * message is shown, to be followed in the settings.
     */
    public static void requestPermission(Context context, String message, boolean showSettingTip,
            PermissionCallback callback) {
        // Already granted: the callback runs at once, on the caller's thread, with no fragment
        // added.
        if (hasPermission(context)) {
            callback.onResult(Collections.singletonList(new PermissionItem(PERMISSION, true)));
            return;
        }
        // A fragment with no view, added under a tag; commitAllowingStateLoss lets it be added
        // even after the activity has saved its state.
        RequestFragment fragment = new RequestFragment();
        // The message is kept only when the setting tip is wanted, so a refusal without it shows
        // nothing.
        fragment.message = showSettingTip ? message : null;
        fragment.callback = callback;
        ((Activity) context).getFragmentManager().beginTransaction().add(fragment, "nd_permission")
                .commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        String message;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Request code 1; only the single storage permission is asked for.
            requestPermissions(new String[]{PERMISSION}, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result, as when the request is interrupted, counts as refused.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!granted && message != null) {
                NdToast.showToast(getActivity(), message);
            }
            // The fragment removes itself before the callback, so each request adds one fragment
            // and leaves none behind.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            callback.onResult(Collections.singletonList(new PermissionItem(PERMISSION, granted)));
        }
    }
}
