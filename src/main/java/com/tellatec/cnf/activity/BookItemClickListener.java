/*
 * Opens the introduction screen for a tapped book, passing that book's URL as the "url" extra; any
 * exception while doing so is caught and ignored.
 */
package com.tellatec.cnf.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class BookItemClickListener implements AdapterView.OnItemClickListener {

	final OnlineBookActivity activity;

	BookItemClickListener(OnlineBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Positions at or past the list size open nothing, so with 20 books a tap at position
			// 20 is ignored.
			if (position < activity.books.size()) {
				Intent intent = new Intent();
				intent.putExtra("url", activity.books.get(position).getUrl());
				intent.setClass(activity, OnlineIntroductionActivity.class);
				activity.startActivity(intent);
			}
		} catch (Exception ex) {
		}
	}

}
