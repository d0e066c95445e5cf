/*
 * Completion listener for the Facebook picture request. If the finished request is still the
 * latest one in ProfilePhotoManager.fbRequestId, it passes the stored result and task to
 * handleFbProfileResponse and then closes the loading dialog; completions of older requests are
 * ignored.
 */
package com.nd.overseas.avatar;

import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.network.HttpResult;
import com.nd.overseas.network.HttpTask;

class FbRequestCallback implements HttpTask.OnCompleteListener {

    final AvatarDialogClickListener clickListener;
    final HttpResult result;
    final HttpTask task;

    FbRequestCallback(AvatarDialogClickListener clickListener, HttpResult result, HttpTask task) {
      this.clickListener = clickListener;
      this.result = result;
      this.task = task;
  }

  @Override
  public void onComplete(int rid, int resultCode) {
      if (rid != ProfilePhotoManager.fbRequestId) {
          return;
      }
      ProfilePhotoManager.handleFbProfileResponse(clickListener.activity, result, rid, task, clickListener.listener);
      DialogManager.closeLoadingDialog();
  }
}
