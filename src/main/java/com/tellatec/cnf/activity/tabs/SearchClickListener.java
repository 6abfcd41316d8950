/*
 * Each tap on the search box clears its text and shows the keyboard, just as gaining focus does.
 */
package com.tellatec.cnf.activity.tabs;

import android.view.View;
import android.widget.EditText;

final class SearchClickListener implements View.OnClickListener {

	final BookDisplayActivity activity;

	SearchClickListener(BookDisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		((EditText) v).setText("");
		activity.showKeyboard(activity.searchInput);
	}

}
