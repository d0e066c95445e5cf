/*
 * Dialog the engine opens to edit a text. It builds an EditText whose input type, IME action and
 * length come from the engine's indexes into three tables. On confirm it deletes the old text in
 * the engine one character at a time, then inserts the whole new text through the activity's GL
 * view. Both an editor action and the OK button confirm and dismiss.
 */
package com.Tq.C3Engine;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 引擎请求的文本输入框：确认后用输入的文字替换引擎中正在编辑的文字
 */
public class Cocos2dxEditBoxDialog extends Dialog {

	// inputMode: any, e-mail, numeric, phone, URL, decimal, single line
	private static final int[] INPUT_MODES = {
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
			InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED,
			InputType.TYPE_CLASS_PHONE,
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
			InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED,
			InputType.TYPE_CLASS_TEXT };
	// inputFlag: password, sensitive, initial caps word / sentence / all characters
	private static final int[] INPUT_FLAGS = {
			InputType.TYPE_TEXT_VARIATION_PASSWORD,
			InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
			InputType.TYPE_TEXT_FLAG_CAP_WORDS,
			InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
			InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS };
	// returnType: default, done, send, search, go
	private static final int[] RETURN_TYPES = {
			EditorInfo.IME_NULL, EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_SEND,
			EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_GO };

	private final Activity mActivity;
	private final String mContent;
	private final EditText mInput;

	public Cocos2dxEditBoxDialog(Activity activity, String title, String content, int inputMode,
			int inputFlag, int returnType, int maxLength) {
		super(activity);
		mActivity = activity;
		mContent = content == null ? "" : content;
		setTitle(title);

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);

		mInput = new EditText(activity);
		// Out-of-range modes are clamped, not rejected: -1 gives entry 0 (multi-line text) and 9
		// gives the last entry (plain text).
		int type = INPUT_MODES[Math.max(0, Math.min(inputMode, INPUT_MODES.length - 1))];
		// Unlike mode and return type, an out-of-range flag is not clamped and adds nothing.
		if (inputFlag >= 0 && inputFlag < INPUT_FLAGS.length) {
			type |= INPUT_FLAGS[inputFlag];
		}
		mInput.setInputType(type);
		mInput.setImeOptions(RETURN_TYPES[Math.max(0, Math.min(returnType, RETURN_TYPES.length - 1))]);
		// Zero or a negative length sets no limit.
		if (maxLength > 0) {
			mInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		mInput.setText(mContent);
		mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Every editor action confirms, whatever its id.
				confirm();
				return true;
			}
		});
		layout.addView(mInput);

		Button ok = new Button(activity);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}

	private void confirm() {
		C3SurfaceView view = mActivity instanceof C3Activity ? ((C3Activity) mActivity).mGLView : null;
		if (view != null) {
			// One deletion is queued per character of the content the dialog opened with, not the
			// engine's current text. For "abc", three deleteBackward calls are queued and then the
			// new text, all run in order on the GL thread.
			for (int i = 0; i < mContent.length(); i++) {
				view.deleteBackward();
			}
			view.insertText(mInput.getText().toString());
		}
		// The dialog closes even when there is no GL view; the typed text is then dropped.
		dismiss();
	}
}
