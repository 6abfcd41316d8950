package com.tellatec.cnf.activity;

import android.widget.AbsListView;

final class OnlineBookScrollListener implements AbsListView.OnScrollListener {

	final OnlineBookActivity activity;

	OnlineBookScrollListener(OnlineBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last row is visible. Search and browse loads check and set the loading
		// flag before starting a thread.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			if (activity.searching) {
				if (!activity.searchExhausted && !activity.loading) {
					activity.loading = true;
					new Thread(new SearchBookLoader(activity)).start();
				}
			} else if (!activity.browseExhausted && !activity.loading) {
				activity.loading = true;
				new Thread(new BookListLoader(activity)).start();

			}
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
