/*
 * Opens the web address of one list row in an outside viewer when that row's button is clicked.
 * The row's item is looked up by its position in the activity's items when the click happens, not
 * when the listener is created.
 */
package com.tellatec.cnf.activity.tabs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 打开连接事件侦听器.
 */

final class OpenUrlClickListener implements OnClickListener {

	final PictureDisplayActivity activity;
	
	/** 显示的网址在列表中的位置. */
	private int position;
	
	public OpenUrlClickListener(PictureDisplayActivity activity, int position){
		this.activity = activity;
		this.position = position;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.items.get(position).getUrl()));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		activity.startActivity(intent);
	}

}
