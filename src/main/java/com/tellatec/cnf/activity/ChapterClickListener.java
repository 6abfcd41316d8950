/*
 * Opens ContentActivity at the start of the tapped chapter, passing the chapter index and the
 * catalog's book index.
 */
package com.tellatec.cnf.activity;

import android.content.Intent;
import android.view.View;

final class ChapterClickListener implements View.OnClickListener {

	public ChapterClickListener(CatalogAdapter adapter,int position){
		this.adapter=adapter;
		this.position=position;
	}
	@Override
	public final void onClick(View v) {
		Intent intent=new Intent();
		intent.putExtra("position", position);//在ReadingSession章节列表中对应的位置(从0开始)
		intent.putExtra("bookIndex", adapter.activity.bookIndex);//书籍在列表中的位置
		intent.putExtra("percent", 0);//加载此章节的起始位置
		intent.setClass(adapter.activity, ContentActivity.class);
		adapter.activity.startActivity(intent);
	}
	final CatalogAdapter adapter;
	/**
	 * Fixed when getView makes the listener, and already mapped for reverse order.
	 */
	private int position;
}
