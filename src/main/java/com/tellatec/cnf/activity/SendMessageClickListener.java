/*
 * Sends the typed message on a worker thread through SendMessageTask, using activity.busy so that
 * only one send runs at a time.
 */
package com.tellatec.cnf.activity;

import android.view.View;

import com.tellatec.cnf.R;

final class SendMessageClickListener implements View.OnClickListener {

	final MessageManActivity activity;

	SendMessageClickListener(MessageManActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.messageInput.getText().length() != 0) {
			activity.hideKeyboard(activity.messageInput);
			String content = activity.messageInput.getText().toString().trim();
			// The trimmed text must be non-empty and at most 600 bytes in the default charset;
			// otherwise nothing is sent and the input stays as typed.
			if (content.length() != 0 && content.getBytes().length <= 600) {
				if (activity.busy) {
					activity.postMessage(7, R.string.tip_sending_msg);
					return;
				}
				activity.messageInput.setText("");
				activity.titleText.setText(R.string.tip_sending);
				activity.busy = true;
				new Thread(new SendMessageTask(activity, content)).start();
			}
		}
	}

}
