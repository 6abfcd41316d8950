/*
 * From the catalog, opens the bookmark list with source 1 and -1 for position and scroll.
 */
package com.tellatec.cnf.activity;

import android.view.View;

final class OpenBookMarksListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		activity.openBookMarks(false, activity.bookIndex,-1,-1,1);
	}
	OpenBookMarksListener(CatalogActivity activity){
		this.activity=activity;
	}
	final CatalogActivity activity;
}
