/*
 * Handles a dialog button; the button index and the prompt code it was built with choose what to
 * do. It can exit the app, confirm to IntroductionActivity, or reset the shared update flags in
 * ReadingSession. When the confirming button resets those flags, it also posts message 11 to the
 * handler.
 */
package com.tellatec.cnf.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.tellatec.cnf.activity.IntroductionActivity;
import com.tellatec.cnf.loader.VersionChecker;
import com.tellatec.config.ReadingSession;

public final class DialogClickListener implements DialogInterface.OnClickListener {
	private int promptCode;
	private int button = 0;
	private Activity activity = null;
	private Handler handler = null;

	public DialogClickListener(int button, int promptCode, Activity activity, Handler handler) {
		this.promptCode = promptCode;
		this.button = button;
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The which argument is ignored, so each button needs its own listener; other button
		// values or unlisted prompt codes do nothing.
		switch (button) {
			case 0:
				switch (promptCode) {
					case 0: // 退出
						// State is cleared before System.exit(0) ends the process, so nothing
						// after the exit call runs.
						VersionChecker.updateChecked = 0;
						activity.finish();
						ReadingSession.getInstance().setCurrentBook(null);
						ReadingSession.getInstance().setChapters(null);
						System.gc();
						System.exit(0);
						break;
					case 1:
						((IntroductionActivity) activity).onDialogConfirmed();
						break;
					case 2:
						Message msg = new Message();
						msg.what = 11;
						// Flags are cleared before sending, so the handler sees them already
						// reset.
						ReadingSession.updatePromptShown = false;
						ReadingSession.updateCheckPending = false;
						handler.sendMessage(msg);
						break;
				}
				break;

			// Declining the update prompt also clears updateCheckRunning, which the confirming
			// branch leaves unchanged.
			case 1: 
				switch (promptCode) {
					case 2:
						ReadingSession.updateCheckRunning = false;
						ReadingSession.updatePromptShown = false;
						ReadingSession.updateCheckPending = false;
						break;
				}
				break;
		}
	}
}
