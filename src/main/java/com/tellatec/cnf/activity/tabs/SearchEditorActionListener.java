/*
 * Starts a new book search when Enter is pressed in the search box. It resets the result list and
 * the search page index, then runs BookSearchLoader on a worker thread.
 */
package com.tellatec.cnf.activity.tabs;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tellatec.cnf.R;

import java.util.ArrayList;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final BookDisplayActivity activity;

	SearchEditorActionListener(BookDisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
		// Stays false when there is no Enter key event, so other editor actions are left to the
		// default handling.
		boolean handled = false;
		// 软键盘的动作键不带 KeyEvent
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			// The search_tip hint text, blank text or a load already running starts nothing, but
			// the Enter is still consumed.
			if (!activity.searchInput.getText().toString().trim().equals(activity.getResources().getString(R.string.search_tip))
					&& activity.searchInput.getText().toString().trim().length() != 0 && !activity.loading) {
				// loading is claimed before the thread starts, so the scroll listener cannot start
				// a second load in the meantime.
				activity.loading = true;
				activity.footerText.setText(R.string.loading);
				activity.footerProgress.setVisibility(View.VISIBLE);
				activity.searching = true;
				// Search starts over: a new list replaces the old one and the search page index goes
				// back to 0.
				activity.books = new ArrayList(20);
				activity.searchPageIndex = 0;
				activity.adapter.notifyDataSetChanged();
				activity.hideKeyboard(activity.searchInput);
				new Thread(new BookSearchLoader(activity)).start();
			}
			handled = true;
		}
		return handled;
	}

}
