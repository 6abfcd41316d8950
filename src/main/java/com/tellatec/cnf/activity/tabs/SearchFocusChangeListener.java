/*
 * Gaining focus clears the search box and shows the keyboard. Losing focus puts the search_tip
 * text back, and SearchEditorActionListener refuses to search for that text.
 */
package com.tellatec.cnf.activity.tabs;

import android.view.View;
import android.widget.EditText;

import com.tellatec.cnf.R;

final class SearchFocusChangeListener implements View.OnFocusChangeListener {

	final BookDisplayActivity activity;

	SearchFocusChangeListener(BookDisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			((EditText) v).setText("");
			activity.showKeyboard(activity.searchInput);
		} else {
			((EditText) v).setText(R.string.search_tip);
		}
	}

}
