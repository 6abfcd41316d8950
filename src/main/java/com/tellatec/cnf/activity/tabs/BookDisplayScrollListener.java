package com.tellatec.cnf.activity.tabs;

import android.widget.AbsListView;

final class BookDisplayScrollListener implements AbsListView.OnScrollListener {

	final BookDisplayActivity activity;

	BookDisplayScrollListener(BookDisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last row is visible. Search and plain loads check and set the loading
		// flag before starting a thread.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			if (activity.searching) {
				if (!activity.searchEndReached && !activity.loading) {
					activity.loading = true;
					new Thread(new BookSearchLoader(activity)).start();
				}
			} else if (!activity.endReached && !activity.loading) {
				activity.loading = true;
				new Thread(new BookPageLoader(activity)).start();

			}
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
