/*
 * Runs UI actions on its looper thread when other code sends it a Message, picking the action by
 * msg.what. The two dialog codes read their settings from msg.obj, which must be a DialogMessage
 * or an EditBoxMessage to match the code. The other codes act through the CQ2ClientActivity
 * singleton. The activity is held only weakly, so a queued message can find it gone.
 */
package com.Tq.CQ2ClientAndroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.Tq.C3Engine.Cocos2dxEditBoxDialog;

import java.lang.ref.WeakReference;

public class Cocos2dxHandler extends Handler {
	// ===========================================================
	// Constants
	// ===========================================================

	public final static int HANDLER_SHOW_DIALOG = 1;
	public final static int HANDLER_SHOW_EDITBOX_DIALOG = 2;
	public final static int HANDLER_INITRENDER = 3;
	public final static int HANDLER_COPY_FAIL = 4;
	/**
	 * Each code matches one case in handleMessage, and 23 is used as it stands.
	 */
	public final static int HANDLER_REFRESH_LOAD_BAR = 23;

	// ===========================================================
	// Fields
	// ===========================================================

	private WeakReference<Activity> mActivity;

	// ===========================================================
	// Constructors
	// ===========================================================

	public Cocos2dxHandler(Activity activity) {
		// A weak reference keeps messages still waiting in the queue from holding a finished
		// activity in memory.
		mActivity = new WeakReference<Activity>(activity);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void handleMessage(Message msg) {
		// Codes without a case are ignored.
		switch (msg.what) {
		case HANDLER_SHOW_DIALOG:
			showDialog(msg);
			break;
			
		case HANDLER_SHOW_EDITBOX_DIALOG:
			showEditBoxDialog(msg);
			break;
			
		case HANDLER_INITRENDER:
			// This case and the two after it act on the singleton, not on mActivity, so they run
			// even after the weak reference is cleared.
			CQ2ClientActivity.Instance().InitRender();
			break;
			
		case HANDLER_COPY_FAIL:
		    CQ2ClientActivity.Instance().showDialog("Copy", "Copy fail!" );
            // Besides the dialog, the failure is sent to the log server on a background thread.
            BaseCode.logToHttp("----+++ Copy fail! +----");
            break;
		case HANDLER_REFRESH_LOAD_BAR:
			CQ2ClientActivity.Instance().updateLoadView();
			break;
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void showDialog(Message msg) {
		Activity theActivity = mActivity.get();
		// An activity already collected has no window to show a dialog in, so it is skipped.
		if (theActivity == null) return;
		// The cast throws if the sender attached anything other than a DialogMessage.
		DialogMessage dialogMessage = (DialogMessage) msg.obj;

		AlertDialog.Builder builder = new AlertDialog.Builder(theActivity);
		builder.setTitle(dialogMessage.titile).setMessage(dialogMessage.message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					// The listener does nothing, so OK only closes the dialog.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog alert = builder.create();
		
		// A dialog shown for a finishing activity can fail with a window error, so it is built but
		// not shown.
		if( !theActivity.isFinishing() ) {
			alert.show();
		}
	}

	private void showEditBoxDialog(Message msg) {
		final Activity theActivity = mActivity.get();
		// Same check as in showDialog: an activity already collected has no window for the edit
		// box.
		if (theActivity == null) return;
		EditBoxMessage editBoxMessage = (EditBoxMessage) msg.obj;

		Cocos2dxEditBoxDialog dialog = new Cocos2dxEditBoxDialog(
				theActivity, 
				editBoxMessage.title, 
				editBoxMessage.content, 
				editBoxMessage.inputMode, 
				editBoxMessage.inputFlag,
				editBoxMessage.returnType, 
				editBoxMessage.maxLength);

		if( !theActivity.isFinishing() ) {
			dialog.show();
		}
	}

	


	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	
	public static class DialogMessage {
		public String message;
		/**
		 * Holds the title, under the field name as it stands.
		 */
		public String titile;

		public DialogMessage(final String pTitle, final String pMessage) {
			this.titile = pTitle;
			this.message = pMessage;
		}
	}

	public static class EditBoxMessage {
		public String content;
		public String title;
		/**
		 * Passed unchanged, with the three int settings below, to the Cocos2dxEditBoxDialog
		 * constructor.
		 */
		public int maxLength;
		public int inputMode;
		public int inputFlag;
		public int returnType;

		public EditBoxMessage(final String pTitle, final String pContent,
				final int inputMode, final int inputFlag, final int returnType,
				final int maxLength) {
			this.content = pContent;
			this.title = pTitle;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
		}
	}
}
