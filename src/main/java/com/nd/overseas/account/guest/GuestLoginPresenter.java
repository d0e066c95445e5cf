/*
 * Starts a guest login from an Activity context, first deciding whether storage permission must be
 * requested. ActivityView adapts the Activity to BaseLoginView so the inherited doGuestLogin can
 * show and hide the loading dialog; its other view hooks do nothing. When permission is needed,
 * lite apps first show a reminder via GuestReminderTask and GuestReminderConfirm, which call back
 * into requestStorePermission; other apps request the permission directly. The guest login runs
 * whether the permission is granted or denied.
 */
package com.nd.overseas.account.guest;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.core.SdkController;
import com.nd.overseas.mvp.view.contract.BaseLoginView;
import com.nd.overseas.permission.PermissionHelper;
import com.nd.overseas.permission.PermissionItem;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.AppUtils;
import com.nd.overseas.util.DeviceInfoUtil;

import java.util.List;

public class GuestLoginPresenter extends GuestLoginHandler {

	/**
	 * A single adapter is reused, and each startGuestLogin call replaces its activity.
	 */
	private ActivityView view = new ActivityView();

	private void showGuestReminderLater(Context context, NdCallbackListener<NdUserInfo> listener) {
		new Handler().post(new GuestReminderTask(this, context, listener));
	}

	public void startGuestLogin(Context context, NdCallbackListener<NdUserInfo> listener) {
		// The context must be an Activity, or this cast throws ClassCastException.
		view.setActivity((Activity) context);
		// A target SDK of 30 or higher skips every permission check.
		if (DeviceInfoUtil.isTargetSdk30Plus(context)) {
			doGuestLogin(view, listener, false, true, false);
		} else {
			if (PermissionHelper.hasPermission(context)) {
				doGuestLogin(view, listener, false, true, false);
				return;
			}

			if (AppUtils.needsStorePermission(context)) {
				if (SdkController.getInstance().getAppInfo().isLite()) {
					showGuestReminderLater(context, listener);
				} else {
					requestStorePermission(context, listener);
				}
			} else {
				doGuestLogin(view, listener, false, true, false);
			}
		}
	}

	final void requestStorePermission(final Context context, final NdCallbackListener<NdUserInfo> listener) {
		String message = context.getString(Res.string.nd_guest_store_permission_msg);
		// The callback re-checks the permission itself rather than reading the result items, and
		// only uses it to choose the analytics event.
		PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {

			@Override
			public void onResult(List<PermissionItem> permissions) {
				if (PermissionHelper.hasPermission(context)) {
					AnalyticsHelper.customEvent(context, "ndsdk_guest_permission_allow", "允许游客登录申请权限", "", "游客登录权限申请");
				} else {
					AnalyticsHelper.customEvent(context, "ndsdk_guest_permission_reject", "拒绝游客登录申请权限", "", "游客登录权限申请");
				}
				// 允许、拒绝 都进行游客登陆
                doGuestLogin(view, listener, false, true, false);
            }
        };
        // The third argument is true only for non-lite apps.
        PermissionHelper.requestPermission(context, message, !SdkController.getInstance().getAppInfo().isLite(), callback);
		// Records that the request was made, so later needsStorePermission checks skip the prompt.
		AppUtils.markPermissionRequested(context, false);
	}

	/**
	 * Minimal BaseLoginView backed by the Activity set in startGuestLogin. Only loading show and
	 * hide do anything.
	 */
	class ActivityView implements BaseLoginView {

		private Activity activity;

		public void setActivity(Activity activity) {
			this.activity = activity;
		}

		@Override
		public Activity getActivityContext() {
			return activity;
		}

		@Override
		public void hideLoading() {
			DialogManager.closeLoadingDialog();
		}

		@Override
		public void showLoading() {
			DialogManager.showLoadingDialog(activity);
		}

		@Override
		public void hideMainView() {
		}

		@Override
		public void closeDialog() {
		}

		@Override
		public void hide() {
		}
	}

}
