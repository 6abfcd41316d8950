package com.tellatec.cnf.activity;

import android.widget.AbsListView;

final class MessageScrollListener implements AbsListView.OnScrollListener {
    final MessageManActivity activity;

    MessageScrollListener(MessageManActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Starts a fetch once the last item is visible, unless allLoaded says the last page is
        // in or a fetch or send is running. An empty list also matches (0 + 0 == 0), so a fetch
        // starts then.
        if ((firstVisibleItem + visibleItemCount == totalItemCount) && !activity.allLoaded && !activity.busy) {
            activity.busy = true;
            new Thread(new MessageFetchTask(activity)).start();
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    	
    }
}
