/*
 * Focuses the comment input and toggles the soft keyboard when its view is clicked.
 */
package com.dordenia.travelbj.ui.image;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardListener implements View.OnClickListener {

	ShowKeyboardListener(CommentActivity activity) {
		this.activity = activity;
	}

	final CommentActivity activity;

	@Override
	public void onClick(View v) {
		// Focus comes first so the keyboard attaches to the comment field; because the call
		// toggles, a click while the keyboard shows hides it.
		activity.commentInput.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.commentInput
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}
}
