/*
 * Starts a background page fetch when the list is scrolled to its end.
 */
package com.tellatec.cnf.activity.tabs;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * ListView滚动事件侦听器.
 */

final class ScrollLoadListener implements OnScrollListener {

	final PictureDisplayActivity activity;
	
	ScrollLoadListener(PictureDisplayActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		//如果列表显示到最后一个后,在未达到数据尾部且没有正在加载时加载更多数据.
		if((firstVisibleItem+visibleItemCount==totalItemCount) && !activity.endReached && !activity.loading){
			activity.loading = true;
			new Thread(new PageFetchTask(activity)).start();
		}
	}

}
