/*
 * Starts a worker thread with a page loader when the extras list is scrolled to its last row, and
 * allows only one load at a time.
 */
package com.tellatec.cnf.activity.tabs;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class OtherScrollListener implements OnScrollListener{

	final OtherDisplayActivity activity;
	
	OtherScrollListener(final OtherDisplayActivity activity){
		this.activity = activity;
	}
	
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// True when the last row is visible. For example, with 20 rows, first visible row 15 and 5
		// visible, 15+5 equals 20. An empty list also matches, since 0+0 equals 0, which starts
		// the first load.
		if(firstVisibleItem+visibleItemCount == totalItemCount){ // 判断是不是到底部
        	if(!this.activity.endReached && !this.activity.loading){ // 判断“已经到底了”界面是否显示，上一页是否还在加载
        		// Set on the UI thread before the thread starts, so further scroll events skip
        		// starting a second loader until the loader clears the flag.
        		this.activity.loading = true;

            	new Thread(new OtherPageLoader(this.activity)).start();
			}
		}
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {}

}
