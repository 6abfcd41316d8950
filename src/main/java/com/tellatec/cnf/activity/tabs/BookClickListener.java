/*
 * Handles taps in the book tab. Each instance holds the activity and one row index, and onClick
 * picks an action by the tapped view's id: refresh the page, reset the list for a new search, or
 * open that row's book link.
 */
package com.tellatec.cnf.activity.tabs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.tellatec.cnf.R;

final class BookClickListener implements OnClickListener {

	final BookDisplayActivity activity;
	private int position;
	
    public BookClickListener(final BookDisplayActivity activity, final int position){
    	this.activity = activity;
    	this.position = position;
    }

	public final void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.submitButton:
			this.activity.refreshPage();
			break;

		case R.id.search_button:
			// The reset is skipped while a page is still loading or when the activity is not in
			// search mode.
			if(!this.activity.loading && this.activity.searching){
				//清空原数据
				this.activity.books.clear();
				this.activity.adapter.notifyDataSetChanged();
				//回滚到顶部
				this.activity.listView.scrollTo(0, 0);
				

				this.activity.searchInput.setText(R.string.default_search);		            

				// Set back to 0 because the page loader increments before it sends its request, so
				// the next request asks for page=1.
				this.activity.pageIndex = 0;
		        this.activity.resetList();
		        // 列表只剩底部，滚动监听器随即加载第一页

		        this.activity.hideKeyboard(this.activity.searchInput);
			}
            break;

		case R.id.button:
	    	// Uses the index captured when the listener was made, so the books list must still
	    	// hold an entry at that position.
	    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.books.get(position).getUrl()));
	    	this.activity.startActivity(intent);
			break;
    	}
    }

}
