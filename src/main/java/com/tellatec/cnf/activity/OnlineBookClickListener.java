/*
 * Handles the two header buttons of the online book screen. Search starts a search. The action
 * button opens MessageManActivity, or, during an idle search, clears the results and resets
 * browsing to its first page.
 */
package com.tellatec.cnf.activity;

import android.content.Intent;
import android.view.View;

import com.tellatec.cnf.R;

final class OnlineBookClickListener implements View.OnClickListener{
	final OnlineBookActivity activity;

	
	OnlineBookClickListener(OnlineBookActivity activity) {
		this.activity = activity;

	}
	
	
	@Override
	public final void onClick(View v) {

		switch (v.getId()) {
		case R.id.yuedu_bookmalllayoutheadderviewtwo_searchbutton:
	
			activity.startSearch();

			break;
		case R.id.yuedu_bookmalllayoutheadderviewtwo_actionbutton:
			// While loading, or when not searching, the action button only opens
			// MessageManActivity.
			if(activity.loading || !activity.searching){
				final Intent intent = new Intent();
				intent.setClass(activity, MessageManActivity.class);
				activity.startActivity(intent);
				return;
			}
			activity.books.clear();
			activity.adapter.notifyDataSetChanged();
			activity.bookList.scrollTo(0,0);
			activity.searchInput.setText(R.string.blank);
			activity.browseOffset = 0;
			OnlineBookActivity.resetBookList(activity);
			// 列表只剩底部，滚动监听器随即加载第一页
			activity.hideKeyboard(activity.searchInput);
			break;
		}

	}
}
