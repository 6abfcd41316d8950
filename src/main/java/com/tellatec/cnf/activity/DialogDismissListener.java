/*
 * Dialog click handler that ignores the dialog and the button pressed, and only resets the shared
 * static ReadingSession.noticeShown flag to false.
 */
package com.tellatec.cnf.activity;

import android.content.DialogInterface;

import com.tellatec.config.ReadingSession;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	DialogDismissListener(BaseActivity activity) {
		this.activity = activity;
	}
	public final void onClick(DialogInterface dialog, int which) {
		ReadingSession.noticeShown = false;
	}
}
