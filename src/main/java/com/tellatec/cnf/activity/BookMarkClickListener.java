/*
 * Handles taps on the two text views of one bookmark row. The left one sends a broadcast carrying
 * the bookmark's chapter and percent, then closes the bookmark screen. The right one deletes the
 * bookmark.
 */
package com.tellatec.cnf.activity;

import android.content.Intent;
import android.view.View;

import com.tellatec.cnf.R;
import com.tellatec.cnf.model.Bookmark;

final class BookMarkClickListener implements View.OnClickListener {

	final BookMarkAdapter owner;
	private int position;
	
	public BookMarkClickListener(BookMarkAdapter owner,int position){
		this.owner=owner;
		this.position=position;
	}
	@Override
	public final void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.book_left_textview:
			// The source value picks which broadcast goes out: 0, 1 or 2. Any other source sends
			// nothing, but the screen still finishes.
			Bookmark bookmark=owner.activity.bookMarks.get(position);
			intent=new Intent();
			intent.putExtra("chapter", bookmark.getChapter());
			intent.putExtra("percent", bookmark.getPercent());
			//按打开书签页的来源发送对应的广播
			switch(owner.activity.source){
			case 0:
				intent.setAction("com.tellatec.cnf.action.introduction_bookMarkClicked");
				intent.putExtra("source", 0);
				owner.activity.sendBroadcast(intent);
				break;
			case 1:
				intent.setAction("com.tellatec.cnf.action.catalog_bookMarkClicked");
				intent.putExtra("source", 1);
				owner.activity.sendBroadcast(intent);
				break;
			case 2:
				intent.setAction("com.tellatec.cnf.action.content_bookMarkClicked");
				intent.putExtra("source", 2);
				owner.activity.sendBroadcast(intent);
				break;
			}
			owner.activity.finish();
			break;
		case R.id.book_right_textview:
			// Deletion goes by the index captured at construction, so it only hits the intended
			// entry while the list has not shifted since this listener was made.
			owner.activity.bookMarks.remove(position);
			owner.activity.adapter.notifyDataSetChanged();
			break;
		}
	}
}
